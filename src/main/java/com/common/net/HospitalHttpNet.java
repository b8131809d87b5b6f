/*
 * Builds request bodies for the hospital question-and-answer endpoints. Each method packs its
 * arguments into a JSONObject and turns it into a string. That string goes to the inherited get,
 * with the shared path prefix, an action name and the caller's Context and HttpResult. No state is
 * kept between calls.
 */
package com.common.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院相关
 */
public final class HospitalHttpNet extends BaseHttpNet
{
	/**
	 * Every method passes this as the path argument, with the action name as a separate argument.
	 */
	private final String SERVER_PATH_TYPE = "/pet-server/hospital/";

	/*1.0 提问 添加帖子*/
	public void question(Context context, HttpResult result,
			String userId, int type, String content)
	{
		// A null userId or content is not stored, because org.json removes a key whose value is
		// null, so the body then lacks that field.
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("userId", userId);
			tmp.put("type", type);
			tmp.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "question", tmp.toString());
	}
	
	/*1.1 提问 帖子列表*/
	public void list(Context context, HttpResult result,
			String userId, int type, int pageNum, int pageSize)
	{
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("userId", userId);
			tmp.put("type", type);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "list", tmp.toString());
	}
	
	/*1.2 问答模块评论*/
	public void addComment(Context context, HttpResult result,
			String userid, String shareid, String content, String replyuserid)
	{
		JSONObject tmp = new JSONObject();
		try {
			// Keys here are lowercase (userid, shareid), while getCommentList sends shareId and
			// userId; each key is sent exactly as spelled.
			tmp.put("userid", userid);
			tmp.put("shareid", shareid);
			tmp.put("content", content);
			tmp.put("replyuserid", replyuserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addComment", tmp.toString());
	}
	
	/*1.3 问答模块获得评论列表*/
	public void getCommentList(Context context, HttpResult result,
			String shareId, String userId, int pageNum, int pageSize)
	{
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("shareId", shareId);
			tmp.put("userId", userId);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getCommentList", tmp.toString());
		
	}
}
