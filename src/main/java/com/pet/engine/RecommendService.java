/*
 * Sends follow (attentionUser) and unfollow (dismissUser) requests to the server, each on a new
 * background thread and each returning silently when offline. Each method serializes its DTO to
 * JSON, puts it into the URL as the "params" value with RestClient.refactUrl and sends a
 * synchronous GET. When the reply has status 200 and "result" true, it broadcasts two intents
 * whose actions are the TAG strings of the contacts and recommend fragments.
 */
package com.pet.engine;

import android.content.Context;
import android.content.Intent;

import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.NetUtil;
import com.common.util.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pet.dto.AttentionUserJson;
import com.pet.dto.UserFriendJson;
import com.pet.fragment.SocialityChatContactsFragment;
import com.pet.fragment.SocialityChatRecommendFragment;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RecommendService {

	static final String TAG = RecommendService.class.getSimpleName();

	/**
	 * 关注用户
	 *
	 * @param context
	 *            上下文
	 * @param userId
	 *            当前用户 ID
	 * @param friendId
	 *            推荐好友 ID
	 * @param userName
	 *            推荐好友的名字
	 * @param userPortrait
	 *            推荐好友头像 URL
	 * @param userSex
	 *            性别
	 */
	public static void attentionUser(final Context context, final String userId, final String friendId, final String userName, final String userPortrait,
			final Boolean userSex)
	{
		// Returns without any notice when NetUtil reports no connection; nothing is sent and
		// nothing is broadcast.
		if (!NetUtil.isConn(context))
		{
			return;
		}

		// syncGet blocks until the reply arrives, so the request is made on its own thread rather
		// than the caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "rongcloud/attentionuser.json";
				Map<String, String> params = new HashMap<String, String>();

				AttentionUserJson json = new AttentionUserJson();
				json.setUserId(userId);
				json.setFriendId(friendId);
				json.setUserName(userName);
				json.setUserPortrait(userPortrait);
				// The sex is sent as the string "true" or "false".
				json.setUserSex(userSex.toString());

				try {
					params.put("params", JsonUtil.toJson(json));
					System.out.println(JsonUtil.toJson(json));
					// If JSON conversion throws IOException, url keeps the bare path without
					// params, and the GET below is still sent.
					url = RestClient.refactUrl(url, params);
				} catch (IOException e) {
					e.printStackTrace();
				}

				RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response)
					{
						LogUtil.i(TAG, response.toString());

						// Only status 200 counts as a reply. A missing or non-boolean "result"
						// throws JSONException, leaves result false and is logged as a failed
						// follow.
						if (200 == statusCode)
						{
							boolean result = false;
							try
							{
								result = response.getBoolean("result");
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}

							if (result)
							{
								LogUtil.i(TAG, "================ 关注成功！ ==============");
								// Both intents carry only an action string, which is the matching
								// fragment's TAG; any receiver registered for those actions is
								// notified.
								Intent intent1 = new Intent(SocialityChatContactsFragment.TAG);
								Intent inten2 = new Intent(SocialityChatRecommendFragment.TAG);
								context.sendBroadcast(intent1);
								context.sendBroadcast(inten2);
							}
							else
							{
								LogUtil.e(TAG, "================ 关注失败！ ==============");
							}
						}
						else
						{
							LogUtil.e(TAG, "================ 服务器响应异常！ ==============");
						}
					}
				});

			}
		}).start();


	}

	/**
	 * 取消关注用户
	 *
	 * @param context
	 *            上下文
	 * @param userId
	 *            当前用户 ID
	 * @param friendId
	 *            推荐好友 ID
	 */
	public static void dismissUser(final Context context, final String userId, final String friendId)
	{
		if (!NetUtil.isConn(context)) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "rongcloud/dismissfriend.json";
				Map<String, String> params = new HashMap<String, String>();

				UserFriendJson json = new UserFriendJson();
				json.setUserId(userId);
				json.setFriendId(friendId);

				try {
					params.put("params", JsonUtil.toJson(json));
					url = RestClient.refactUrl(url, params);
				} catch (IOException e) {
					e.printStackTrace();
				}

				RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response)
					{
						// Here result is read before the status check, but it is used only when
						// the status is 200, so the outcome matches attentionUser.
						boolean result = false;
						try
						{
							result = response.getBoolean("result");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						if (200 == statusCode)
						{
							if (result)
							{
								LogUtil.i(TAG, "================ 成功取消关注！ ==============");
								Intent intent = new Intent(SocialityChatContactsFragment.TAG);
								Intent inten2 = new Intent(SocialityChatRecommendFragment.TAG);
								context.sendBroadcast(intent);
								context.sendBroadcast(inten2);
							}
							else
							{
								LogUtil.e(TAG, "================ 取消关注失败！ ==============");
							}
						}
						else
						{
							// Any status other than 200 is logged with its code, and no broadcast
							// is sent.
							LogUtil.e(TAG, "================ 响应码不正确！ statusCode=" + statusCode + " ==============");
						}
					}
				});
			}
		}).start();
	}

}
