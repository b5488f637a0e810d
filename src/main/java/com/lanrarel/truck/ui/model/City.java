/*
 * Write-only bean for a city number and name; it has setters but no getters.
 */
package com.lanrarel.truck.ui.model;

/**
 * 城市编号和名称
 */
public class City {

    private String CityNo;
    private String CityName;

    public void setCityNo(String CityNo) {
        this.CityNo = CityNo;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }
}
