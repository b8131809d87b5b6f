/*
 * ViewPager that catches IllegalArgumentException and ArrayIndexOutOfBoundsException thrown by the
 * base touch interception instead of crashing.
 */
package com.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BigPicViewPager extends ViewPager {

	public BigPicViewPager(Context context) {
		super(context);
	}

	public BigPicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stays false when either exception is caught, so that event is not intercepted and
		// reaches the children.
		boolean retValue = false;
		try {
			retValue = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}catch (ArrayIndexOutOfBoundsException e){
		}
		return retValue;
	}
}
