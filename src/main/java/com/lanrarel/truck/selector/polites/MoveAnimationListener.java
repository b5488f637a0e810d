/*
 * Receives the offset for each step of a move animation.
 */
package com.lanrarel.truck.selector.polites;

public interface MoveAnimationListener {
	void onMove(float dx, float dy);
}
