/*
 * Sends breeding-match requests. Adding a match serializes a Marriage object through JsonUtil,
 * while listing, commenting and following build a JSONObject from loose arguments. Either way the
 * resulting string goes to the inherited get with the marriage path prefix and an action name. The
 * caller's HttpResult is passed through untouched, so reply handling lives with the caller.
 */
package com.common.net;

import android.content.Context;

import com.common.net.vo.Marriage;
import com.common.util.JsonUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配种相关
 */
public final class MarriageHttpNet extends BaseHttpNet
{
	private final String SERVER_PATH_TYPE = "/pet-server/marriage/";
	
	/*1.0 添加婚配信息*/
	public void addMarriage(Context context, HttpResult result, Marriage marriage)
	{
		// Starts as null, so if JsonUtil.toJson throws IOException the trace is printed and get is
		// still called with a null body instead of the call being skipped.
		String json = null;
		try {
			json = JsonUtil.toJson(marriage);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addMarriage", json);
	}
	
	/*1.1 获得配种列表*/
	public void list(Context context, HttpResult result, 
			String userId, int pageNum, int pageSize)
	{
	
		// Page fields are sent as given; nothing here checks for a pageNum of 0 or a negative
		// pageSize.
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("userId", userId);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "list", tmp.toString());
	}
	
	/*1.2 发布评论*/
	public void addComment(Context context, HttpResult result, 
			String shareid, String userid, String content)
	{
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("shareid", shareid);
			tmp.put("userid", userid);
			tmp.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addComment", tmp.toString());
		
	}
	
	/*1.3 获得评论列表*/
	public void getCommentList(Context context, HttpResult result, 
			String shareid, String userId, int pageNum, int pageSize)
	{
		JSONObject tmp = new JSONObject();
		try {
			// The argument shareid is written under the camel-case key shareId, unlike addComment
			// and the attention methods, which use shareid.
			tmp.put("shareId", shareid);
			tmp.put("userId", userId);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getCommentList", tmp.toString());
		
	}
	
	/*1.4 互动关注*/
	public void addAttention(Context context, HttpResult result, 
			String shareid, String userid)
	{
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("shareid", shareid);
			tmp.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addAttention", tmp.toString());
	}
	
	/*1.5 获得关注列表*/
	public void getAttentionList(Context context, HttpResult result, 
			String shareid, int pageNum, int pageSize)
	{
		JSONObject tmp = new JSONObject();
		try {
			// Only the share id and paging values are sent; no user id is included in this body.
			tmp.put("shareid", shareid);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getAttentionList", tmp.toString());
	}
	
}
