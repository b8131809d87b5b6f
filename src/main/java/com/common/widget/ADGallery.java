/*
 * A Gallery that advances one item every 4 seconds through a self-reposting Runnable on a Handler,
 * and turns each fling into a single step.
 */
package com.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**自动轮播的广告Gallery: 每次滑动一张, destroy()停止轮播, onResume()重新开始*/
@SuppressWarnings("deprecation")
public class ADGallery extends Gallery {

	private static final long INTERVAL = 4000;

	private final Handler handler = new Handler();

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Simulates a right d-pad press to move one item; reposting itself keeps the cycle
			// going until it is removed.
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			handler.postDelayed(this, INTERVAL);
		}
	};

	public ADGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		onResume();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX steps to the previous item, a negative one to the next.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	public void onResume() {
		// Removing the Runnable first keeps repeated calls from running two cycles at once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	public void destroy() {
		handler.removeCallbacks(next);
	}
}
