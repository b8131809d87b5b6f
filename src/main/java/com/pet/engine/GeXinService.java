/*
 * Uploads the device's push client id so the server can link it to a user. With a network
 * connection and a non-null id from PushManager, a new thread serializes a BindGeXinClientIdJson,
 * runs a blocking GET and logs the outcome; nothing is returned to the caller. With no connection
 * or no id, no request is made and the id is not bound by this call.
 */
package com.pet.engine;

import android.content.Context;

import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.NetUtil;
import com.common.util.RestClient;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pet.dto.BindGeXinClientIdJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class GeXinService {

	private static final String TAG = GeXinService.class.getSimpleName();
	
    public static void uploadClientId(final Context context,final String userId) {
        if (NetUtil.isConn(context)) {
        	final String geXinClientId = PushManager.getInstance().getClientid(context);
        	if (null == geXinClientId) {
        		LogUtil.w(TAG, "================ The geXinClientId is null. =================");
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url =  "gexin/bindclientid.json";
				        Map<String, String> params = new HashMap<String, String>();
				        BindGeXinClientIdJson json = new BindGeXinClientIdJson();
				        json.setGeXinClientId(geXinClientId);
				        json.setUserId(userId);
				        try {
							params.put("params", JsonUtil.toJson(json));
							url =  RestClient.refactUrl(url, params);
						} catch (Exception e) {
							LogUtil.w(e);
						}
				        RestClient.syncGet(url, null, new JsonHttpResponseHandler(){
				        	@Override
				        	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				        		LogUtil.w("[gexin/bindclientid.json]", throwable);
				        	}
				        	
				        	@Override
				        	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									// Success needs both HTTP 200 and a true result field; any
									// other reply is logged as an error, and a missing result
									// field ends up in the catch below.
									if (200 == statusCode) {
										boolean result = response.getBoolean("result");
										if (result) {
											LogUtil.d("[gexin/bindclientid.json]", "================ 成功上传clientid ==============");
										} else {
											LogUtil.e("[gexin/bindclientid.json]", "================ 上传clientid失败 ==============");
										}
									} else {
										LogUtil.e("[gexin/bindclientid.json]", "statusCode == " + statusCode);
									}
								} catch (Exception e) {
									LogUtil.w("[gexin/bindclientid.json]", e);
								}
				        	}
				        	
				        });
					}
				}).start();
			}
       }
	}

}
