/*
 * Callback receiving a WheelView and its old and new values on change.
 */
package com.lanrarel.truck.util.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
