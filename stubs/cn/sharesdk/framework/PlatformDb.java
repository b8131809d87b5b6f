/* Stand-in for ShareSDK's PlatformDb: the account a platform signed in (Platform.showUser). */
package cn.sharesdk.framework;

public class PlatformDb {
	String userId, userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
