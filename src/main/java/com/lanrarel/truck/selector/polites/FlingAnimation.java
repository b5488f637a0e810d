/*
 * Drives a decaying fling for a GestureImageView. Each update moves by the current velocity times
 * the time value it is given, then scales both velocities by factor. It reports each move to the
 * listener and calls onComplete on the step where the fling stops.
 */
package com.lanrarel.truck.selector.polites;

public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
    private float threshold = 10f;
    private float factor = 0.95f;
    
    private FlingAnimationListener listener;
    
	@Override
	public boolean update(GestureImageView view, long currentTime) {
		// currentTime is treated as milliseconds, so 16 at a velocity of 500 gives dx = 500 ×
		// 0.016 = 8.
		float dt = currentTime / 1000f;
    	float dx = velocityX * dt;
    	float dy = velocityY * dt;
    	
        // Decay comes after dx and dy are found, so the first step uses the full starting
        // velocity.
        velocityX = velocityX * factor;
        velocityY = velocityY * factor;
        // Either axis above threshold keeps it going, so the fling ends once both drop to 10 or below.
        // With factor 0.95, 500 falls under 10 after 77 steps.
        boolean flinging = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
        if (listener != null) {
        	listener.onMove(dx, dy);
        	if (!flinging) {
        		listener.onComplete();
        	}
        }
        return flinging;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
