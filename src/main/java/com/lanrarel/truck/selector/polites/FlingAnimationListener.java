/*
 * Receives each fling step's offset and one call when the fling ends.
 */
package com.lanrarel.truck.selector.polites;

public interface FlingAnimationListener {
	void onMove(float dx, float dy);
	void onComplete();
}
