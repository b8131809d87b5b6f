/*
 * Fetches recommended groups and users from the server in pages and hands each parsed list to the
 * caller's Handler. Each method works out the next page from static counters, builds a JSON params
 * object, passes it through RestClient.refactUrl and issues an asynchronous GET. On a successful
 * reply the counters are overwritten with the page number and page count from the server, so
 * successive calls walk through the pages and wrap back to page 1. All callers share these
 * counters, and an error only prints a stack trace without sending any message.
 */
package com.pet.engine;

import android.os.Handler;

import com.common.net.vo.Groups;
import com.common.net.vo.ShareAssociateUser;
import com.common.net.vo.User;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pet.dto.GroupJson;
import com.pet.dto.UserRecommendJson;
import com.pet.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

public class ChatService {

	public static final int GET_RECOMMEND_GROUPS_SUCCESS = 0;
	
	public static final int NOT_MORE_RECOMMEND_GROUPS = 1;
	
	public static final int GET_RECOMMEND_USERS_SUCCESS = 2;
	
	public static final int NOT_MORE_RECOMMEND_USERS = 3;
	
	/**
	 * Last page returned by the server; it is 0 before any reply, so the first request asks for
	 * page 1.
	 */
	static Integer groupPageNum = 0;
	private static Integer groupNextPage = null;
	private static Integer groupPageSize = 4;
	/**
	 * Total pages reported by the server; it stays null until the first successful reply, and
	 * while it is null no wrapping happens.
	 */
	static Integer groupPages = null;

	static Integer userPageNum = 0;
	
	static Integer userPages = null;

	private static Integer userNextPage = null;
	
	private static Integer userPageSize = 100;

	public static void getRecommendGroups(final Handler handler) throws Exception {
		// Example: groupPageNum 3 with groupPages 3 gives groupNextPage 4, which is greater than 3
		// and resets to 1; while groupPages is still null, page 4 would be requested.
		groupNextPage = groupPageNum + 1;
		if (null != groupPages && groupNextPage > groupPages) {
			groupNextPage = 1;
		}
		String url = "group/recommend.json";
		Map<String, String> params = new HashMap<String, String>();
		GroupJson json = new GroupJson();
		json.setPageNum(groupNextPage);
		json.setPageSize(groupPageSize);
		Groups groups = new Groups();
		groups.setIsrecommend(true);
		json.setGroups(groups);
		json.setUserId(Utils.getUserId());
		params.put("params", JsonUtil.toJson(json));
		url = RestClient.refactUrl(url, params);
		RestClient.get(url, null, new JsonHttpResponseHandler(){
			@SuppressWarnings("unchecked")
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (200 == statusCode) {
					LogUtil.d("getRecommendGroups", response.toString());
					try {
						boolean result = response.getBoolean("result");
						if (result) {
							System.out.println("===== 成功获取群推荐数据！ =====");
							JSONObject msgObject = response.getJSONObject("message");
							// The counters change only here, so two calls made before a reply
							// arrives both request the same page.
							groupPageNum = msgObject.getInt("pageNum");
							groupPages = msgObject.getInt("pages");
							TypeReference<List<Groups>> type = new TypeReference<List<Groups>>() {};
							List<ShareAssociateUser> groups = (List<ShareAssociateUser>) JsonUtil.fromJson(msgObject.getString("groups"), type);
							handler.sendMessage(handler.obtainMessage(GET_RECOMMEND_GROUPS_SUCCESS, groups));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	
	public static void getRecommendUsers(String userId, final Handler handler) throws Exception {
		// Pages the same way as groups, but each page holds 100 users, and this reply handler does
		// not check the result flag.
		userNextPage = userPageNum + 1;
		if (null != userPages && userNextPage > userPages) {
			userNextPage = 1;
		}
		String url = "user/recommend.json";
		Map<String, String> params = new HashMap<String, String>();
		UserRecommendJson json = new UserRecommendJson();
		json.setPageNum(userNextPage);
		json.setPageSize(userPageSize);
		json.setUserId(userId);
		params.put("params", JsonUtil.toJson(json));
		url = RestClient.refactUrl(url, params);
		RestClient.get(url, null, new JsonHttpResponseHandler(){
			@SuppressWarnings("unchecked")
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (200 == statusCode) {
						LogUtil.i("getRecommendUsers", response.toString());
						try {
							JSONObject msgObject = response.getJSONObject("message");
							System.out.println("===== 成功获取达人数据！ =====");
							userPageNum = msgObject.getInt("pageNum");
							userPages = msgObject.getInt("pages");
							TypeReference<List<User>> type = new TypeReference<List<User>>(){};
							List<User> users = (List<User>) JsonUtil.fromJson(msgObject.getString("users"), type);
							handler.sendMessage(handler.obtainMessage(GET_RECOMMEND_USERS_SUCCESS, users));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			
		});
	}

}
