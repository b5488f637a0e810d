/*
 * Receives each zoom step's scale and centre, then one completion call.
 */
package com.lanrarel.truck.selector.polites;

public interface ZoomAnimationListener {
	void onZoom(float scale, float centerX, float centerY);
	void onComplete();
}
