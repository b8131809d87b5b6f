/*
 * Converts dp to pixels with the screen density.
 */
package com.pet.activity.widget;

import android.content.Context;

/**
 * dp与px转换
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
