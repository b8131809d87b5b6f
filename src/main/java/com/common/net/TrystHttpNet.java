/*
 * Sends date (tryst) requests. Adding one serializes a Tryst object through JsonUtil, while
 * listing, commenting and following build a JSONObject from loose arguments. Each resulting string
 * goes to the inherited get with the tryst prefix and an action name, and the caller's HttpResult
 * receives whatever get delivers. The methods keep no state and need no call order.
 */
package com.common.net;

import android.content.Context;

import com.common.net.vo.Tryst;
import com.common.util.JsonUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrystHttpNet extends BaseHttpNet
{
	private final String SERVER_PATH_TYPE = "/pet-server/tryst/";
	
	/*1.0 添加约会*/
	public void addTryst(Context context, HttpResult result, Tryst record)
	{
		// Left null if JsonUtil.toJson throws IOException; the trace is printed and get still runs
		// with null.
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "addTryst", json);
	}
	
	/*1.1 获得约会列表*/
	public void list(Context context, HttpResult result, 
			String userId, int pageNum, int pageSize)
	{
	
		// Paging values pass through unchecked. A null userId omits the key, since org.json
		// removes a key that is put with null.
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
	
	/*1.2 添加评论*/
	public void addComment(Context context, HttpResult result, 
			String shareid, String userid, String content)
	{
		
		JSONObject tmp = new JSONObject();
		try {
			// Keys are lowercase shareid and userid here but camel case in getCommentList; each is
			// sent exactly as spelled.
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
		
		// Only the share id and paging values are sent.
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("shareid", shareid);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getAttentionList", tmp.toString());
		
	}
	
	
}
