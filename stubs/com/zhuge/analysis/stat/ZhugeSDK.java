/* Stand-in for Zhuge's ZhugeSDK: analytics calls that record nothing. */
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

public class ZhugeSDK {
	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	public static ZhugeSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	public void openDebug() {
	}

	public void disablePhoneNumber() {
	}

	public void disableAccounts() {
	}

	public void identify(Context context, String userId, JSONObject properties) {
	}

	public void track(Context context, String event, JSONObject properties) {
	}

	public void flush(Context context) {
	}
}
