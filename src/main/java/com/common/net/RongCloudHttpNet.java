/*
 * Sends a group-exit request. A UserGroupJson is serialized with JsonUtil and passed to the
 * inherited get with the rongcloud prefix and the action exitgroup. If serialization fails, the
 * body is null.
 */
package com.common.net;

import android.content.Context;

import com.common.net.vo.UserGroupJson;
import com.common.util.JsonUtil;

import java.io.IOException;

public final class RongCloudHttpNet extends BaseHttpNet
{
	private final String SERVER_PATH_TYPE = "/pet-server/rongcloud/";
	
	public void exitGroup(Context context, HttpResult result, UserGroupJson record)
	{
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "exitgroup", json);
	}
}
