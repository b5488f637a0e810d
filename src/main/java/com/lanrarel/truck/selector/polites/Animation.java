/*
 * Defines a stepwise animation whose update returns whether it should keep running.
 */
package com.lanrarel.truck.selector.polites;

public interface Animation {
    public boolean update(GestureImageView view, long currentTime);
}
