/*
 * Stand-in for ShareSDK's Platform: no sign-in service. showUser signs in this phone's one local
 * account of the platform (kept in its PlatformDb) and answers onComplete on a background thread,
 * as the real SDK does; removeAccount signs out. share does nothing.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean valid;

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
		return valid;
	}

	public void removeAccount() {
		valid = false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in once the caller's click is done, as the real sign-in page would, then answers from another thread. */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			String phone = Settings.Secure.getString(ShareSDK.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			db.userId = name.toLowerCase() + "_" + phone;
			db.userName = name + " " + phone;
			valid = true;
			if (l != null) {
				final HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("gender", "");
				res.put("figureurl_qq_2", "");
				res.put("profile_image_url", "");
				Thread answer = new Thread(() -> l.onComplete(this, ACTION_USER_INFOR, res));
				answer.setDaemon(true);
				answer.start();
			}
		});
	}

	public void share(ShareParams params) {
	}
}
