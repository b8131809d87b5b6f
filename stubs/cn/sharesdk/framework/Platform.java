/*
 * Stand-in for ShareSDK's Platform: never authorised, so showUser says so in a toast and answers
 * the listener with onError on the main thread, and share does nothing.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Platform {
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public static class ShareParams {
		private String text;

		public void setText(String text) {
			this.text = text;
		}
	}

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> {
				Toast.makeText(ShareSDK.context, name + " sign-in is not available", Toast.LENGTH_SHORT).show();
				l.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " is not authorised"));
			});
		}
	}

	public void share(ShareParams params) {
	}
}
