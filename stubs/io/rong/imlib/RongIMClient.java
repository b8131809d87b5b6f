/* Stand-in for RongCloud's RongIMClient: the user, group, conversation type and connect callback types of the IM kit stand-in. */
package io.rong.imlib;

public class RongIMClient {

	public enum ConversationType {
		PRIVATE, GROUP, CUSTOMER_SERVICE;

		public String getName() {
			return name();
		}
	}

	public static abstract class ConnectCallback {
		/** The stand-in never fails, so there are no codes. */
		public enum ErrorCode {
			;

			public int getValue() {
				return ordinal();
			}

			public String getMessage() {
				return name();
			}
		}

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static class UserInfo {
		private String userId;
		private String name;
		private String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}

		public void setPortraitUri(String portraitUri) {
			this.portraitUri = portraitUri;
		}
	}

	public static class Group {
		private String id;
		private String name;
		private String portraitUri;

		public Group(String id, String name, String portraitUri) {
			this.id = id;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}

		public void setPortraitUri(String portraitUri) {
			this.portraitUri = portraitUri;
		}
	}
}
