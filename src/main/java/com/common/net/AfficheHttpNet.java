/*
 * Same request pattern as the adopt client, under the affiche path: it builds JSON parameters for
 * paged listing, adding a comment and paging comments, and passes each to the inherited get with a
 * method name.
 */
package com.common.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class AfficheHttpNet extends BaseHttpNet {

	// 服务器相对路径
	private final String SERVER_PATH_TYPE = "/pet-server/affiche/";
	
	/* 获取分页的通告 */
	public void list(Context context, HttpResult httpResult, int pageNum, int pageSize) {
		// Only paging values are sent; no user id is included.
		JSONObject params = new JSONObject();
		try {
			params.put("pageNum", pageNum);
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "list", params.toString());
	}
	
	/**
	 * 通告评论
	 * @param userid 评论者id
	 * @param afficheid 通告id
	 * @param replyuserid 被回复者id
	 * @param content 内容
	 */
	public void addComment(Context context, HttpResult httpResult, String userid, String afficheid, String content, String replyuserid) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userid);
			// The notice id is sent under the key shareid, the same key the adopt addComment uses,
			// not afficheid.
			params.put("shareid", afficheid);
			params.put("content", content);
			params.put("replyuserid", replyuserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "addComment", params.toString());
	}


	/**
	 * 获取通告评论列表
	 * @param shareid 通告id
	 * @param userId 谁在查看
	 * @param pageNum 第几页
	 * @param pageSize 页面大小
	 */
	public void getCommentList(Context context, HttpResult httpResult, String shareid, String userId, int pageNum, int pageSize) {
		JSONObject params = new JSONObject();
		try {
			// camelCase shareId and userId here, unlike the lowercase keys in addComment.
			params.put("shareId", shareid);
			params.put("userId", userId);
			params.put("pageNum", pageNum);
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "getCommentList", params.toString());
	}
}
