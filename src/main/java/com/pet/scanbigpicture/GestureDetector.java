/*
 * Accepts touch events, reports whether a scale is in progress, and forwards gestures to a
 * listener.
 */
package com.pet.scanbigpicture;

import android.view.MotionEvent;

public interface GestureDetector {
	
	boolean onTouchEvent(MotionEvent event);
	
	boolean isScaling();
	
	void setOnGestureListener(OnGestureListener listener);
}
