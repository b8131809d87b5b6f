/*
 * Stand-in for RongCloud's IM kit entry point RongIM, with no server: connect takes the token as
 * its user's and succeeds (getInstance is null until then and after disconnect), the info providers
 * are kept, chats open ConversationActivity, and group calls succeed. Callbacks come on the main thread.
 */
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import io.rong.imkit.activity.ConversationActivity;
import io.rong.imlib.RongIMClient;

public class RongIM {
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static RongIM sInstance;
	private static GetUserInfoProvider sUserInfoProvider;
	private static GetFriendsProvider sFriendsProvider;
	private static GetGroupInfoProvider sGroupInfoProvider;

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface GetFriendsProvider {
		List<RongIMClient.UserInfo> getFriends();
	}

	public interface GetGroupInfoProvider {
		RongIMClient.Group getGroupInfo(String groupId);
	}

	public static abstract class OperationCallback {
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

		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return sInstance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		sInstance = new RongIM();
		if (callback != null) {
			HANDLER.post(() -> callback.onSuccess(token));
		}
	}

	public void disconnect(boolean isReceivePush) {
		sInstance = null;
	}

	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
		sUserInfoProvider = provider;
	}

	public static void setGetFriendsProvider(GetFriendsProvider provider) {
		sFriendsProvider = provider;
	}

	public static void setGetGroupInfoProvider(GetGroupInfoProvider provider) {
		sGroupInfoProvider = provider;
	}

	public void syncGroup(List<RongIMClient.Group> groups, OperationCallback callback) {
		HANDLER.post(callback::onSuccess);
	}

	public void joinGroup(String groupId, String groupName, OperationCallback callback) {
		HANDLER.post(callback::onSuccess);
	}

	public void quitGroup(String groupId, OperationCallback callback) {
		HANDLER.post(callback::onSuccess);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, RongIMClient.ConversationType.PRIVATE, targetId, title);
	}

	public void startCustomerServiceChat(Context context, String targetId, String title) {
		startConversation(context, RongIMClient.ConversationType.CUSTOMER_SERVICE, targetId, title);
	}

	/** Lists the friends provider's friends; the one picked gets a private chat. */
	public void startFriendSelect(final Context context) {
		final List<RongIMClient.UserInfo> friends = sFriendsProvider != null ? sFriendsProvider.getFriends() : null;
		int count = friends != null ? friends.size() : 0;
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = friends.get(i).getName();
		}
		new AlertDialog.Builder(context).setItems(names,
				(dialog, which) -> startPrivateChat(context, friends.get(which).getUserId(), names[which])).show();
	}

	private static void startConversation(Context context, RongIMClient.ConversationType type, String targetId,
			String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath(type.getName().toLowerCase()).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri, context, ConversationActivity.class));
	}
}
