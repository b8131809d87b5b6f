/*
 * Requests a page of the school list by putting type, pageNum and pageSize into a JSONObject and
 * passing its string to the inherited get under the school prefix.
 */
package com.common.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学院相关
 */
public final class SchoolHttpNet extends BaseHttpNet
{
	private final String SERVER_PATH_TYPE = "/pet-server/school/";

	/*1.0 学院列表*/
	public void list(Context context, HttpResult result,
			int type, int pageNum, int pageSize)
	{
		JSONObject tmp = new JSONObject();
		try {
			tmp.put("type", type);
			tmp.put("pageNum", pageNum);
			tmp.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "list", tmp.toString());
	}
	
}
