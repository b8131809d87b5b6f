/* Stand-in for ShareSDK's PlatformDb: a platform's stored account, which stays empty as no platform is authorised. */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}
}
