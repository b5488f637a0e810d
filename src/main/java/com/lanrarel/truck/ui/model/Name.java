/*
 * Immutable holder of one name string, set in the constructor.
 */
package com.lanrarel.truck.ui.model;

/**
 * 选择器中的一项名称
 */
public class Name {

    private String name;

    public Name(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
