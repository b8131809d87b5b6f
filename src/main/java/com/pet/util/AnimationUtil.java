/*
 * Closes an activity and has the system fade between it and the screen beneath.
 */
package com.pet.util;

import android.app.Activity;

/**
 * 界面切换动画
 */
public class AnimationUtil {

	/** 淡出关闭界面 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
