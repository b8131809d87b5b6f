/* Stand-in for Bugly's CrashReport: crash reporting that reports nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
