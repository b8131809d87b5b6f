/* Stand-in for ShareSDK's OnekeyShare: takes the share's text and callback; showing it shares nothing. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	private String text;
	private ShareContentCustomizeCallback callback;

	public void setText(String text) {
		this.text = text;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
	}
}
