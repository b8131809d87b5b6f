/*
 * Client calls for the adopt service. Each method builds its parameters as JSON text and passes
 * them to the inherited get, together with this service's path and a method name, plus the
 * caller's HttpResult. addAdopt serializes a whole Adopt through JsonUtil; the others build a
 * JSONObject key by key. Errors while building parameters are only printed, and get is still
 * called with whatever was built.
 */
package com.common.net;

import android.content.Context;

import com.common.net.vo.Adopt;
import com.common.util.JsonUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** 发布中心有关的服务接口 */
public final class AdoptHttpNet extends BaseHttpNet {
	
	// 服务器相对路径
	private final String SERVER_PATH_TYPE = "/pet-server/adopt/";
	
	/** 新增领养发布 */
	public void addAdopt(Context context, HttpResult httpResult, Adopt adopt) {
		String params = null;
		try {
			// If serialization throws IOException, params stays null and get is still called with
			// null.
			params = JsonUtil.toJson(adopt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "addAdopt", params);
	}
	
	/** 获取分页的发布 */
	public void list(Context context, HttpResult httpResult, String userId, int pageNum, int pageSize) {
		// Keys must match what the server reads exactly; list sends userId, pageNum and pageSize
		// in camelCase.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
			params.put("pageNum", pageNum);
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "list", params.toString());
	}
	
	/**
	 * 发布评论
	 * @param userid 评论者id
	 * @param shareid 发布id
	 * @param replyuserid 被回复者id
	 * @param content 内容
	 */
	public void addComment(Context context, HttpResult httpResult, String userid, String shareid, String content, String replyuserid) {
		// Keys here are lowercase (userid, shareid), unlike getCommentList's camelCase. Note that
		// content comes before replyuserid in the parameter order.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userid);
			params.put("shareid", shareid);
			params.put("content", content);
			// org.json removes a key whose value is null, so a null replyuserid sends no
			// replyuserid key at all.
			params.put("replyuserid", replyuserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "addComment", params.toString());
	}
	
	/**
	 * 获取发布评论列表
	 * @param shareId 发布id
	 * @param userId 谁在查看
	 * @param pageNum 第几页
	 * @param pageSize 页面大小
	 */
	public void getCommentList(Context context, HttpResult httpResult, String shareId, String userId, int pageNum, int pageSize) {
		JSONObject params = new JSONObject();
		try {
			// This request uses camelCase shareId and userId, although addComment sends shareid in
			// lowercase.
			params.put("shareId", shareId);
			params.put("userId", userId);
			params.put("pageNum", pageNum);
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "getCommentList", params.toString());
	}

	/**
	 * 发布点赞
	 * @param userid 点赞id
	 * @param shareid 发布id
	 */
	public void addAttention(Context context, HttpResult httpResult, String userid, String shareid) {
		JSONObject params = new JSONObject();
		try {
			// The same lowercase userid and shareid keys as addComment.
			params.put("userid", userid);
			params.put("shareid", shareid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "addAttention", params.toString());
	}
	
	/**
	 * 发布查看点赞
	 * @param shareid 发布id
	 * @param pageNum 第几页
	 * @param pageSize 页面大小
	 */
	public void getAttentionList(Context context, HttpResult httpResult, String shareid, int pageNum, int pageSize) {
		JSONObject params = new JSONObject();
		try {
			// Lowercase shareid here, unlike getCommentList's shareId.
			params.put("shareid", shareid);
			params.put("pageNum", pageNum);
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "getAttentionList", params.toString());
	}
}
