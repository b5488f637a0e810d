/*
 * Receives the image view's position, scale and touch events.
 */
package com.lanrarel.truck.selector.polites;

public interface GestureImageViewListener {
	void onPosition(float x, float y);
	void onScale(float scale);
	void onTouch(float x, float y);
}
