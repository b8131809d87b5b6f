/*
 * Loads a user's fan list and reports the outcome to a Handler as one of three message codes. When
 * the device has a network connection, a new thread builds the JSON params, runs a blocking GET
 * through RestClient.syncGet and parses the reply in the response callbacks. Without a connection
 * no request is made and the Handler gets no message at all.
 */
package com.pet.engine;

import android.content.Context;
import android.os.Handler;

import com.common.net.vo.VUserFans;
import com.common.util.JsonUtil;
import com.common.util.NetUtil;
import com.common.util.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pet.dto.GetUserFansJson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class FansService {
	 /**
	  * GET_USER_FANS carries the fan list as the message obj; NO_FANS and SERVER_ERROR are sent as
	  * empty messages.
	  */
	 public static final int GET_USER_FANS = 37;
	 public static final int NO_FANS = 39;
	 public static final int SERVER_ERROR = 38;
	
	public static void getMyFans(final Context context, final String userId, final Handler handler) {
		if (NetUtil.isConn(context)) {
				// The blocking request runs on this worker thread, not the caller's; results reach
				// the caller only through the Handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = "rongcloud/selectfans.json";
						GetUserFansJson json = new GetUserFansJson();
						json.setUserid(userId);
						Map<String,String> params = new HashMap<String,String>();
						try {
							params.put("params", JsonUtil.toJson(json));
							url = RestClient.refactUrl(url,params);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						RestClient.syncGet(url, null, new JsonHttpResponseHandler(){
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									if (200 == statusCode) {
										boolean result = (Boolean)response.get("result");
										if (result) {
											System.out.println(response.get("message"));
											TypeReference<List<VUserFans>> typeReference = new TypeReference<List<VUserFans>>(){};
											List<VUserFans> fansList = (List<VUserFans>)JsonUtil.fromJson(response.get("message").toString(),typeReference);
											// A null or empty parsed list is reported as NO_FANS
											// rather than as an empty GET_USER_FANS.
											if (null != fansList && fansList.size() != 0) {
												handler.sendMessage(handler.obtainMessage(GET_USER_FANS, fansList));
											} else {
												handler.sendEmptyMessage(NO_FANS);
											}
										} else {
											System.out.println("error:" + response.get("error"));
											handler.sendEmptyMessage(SERVER_ERROR);
										}
									} else {
										handler.sendEmptyMessage(SERVER_ERROR);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								handler.sendEmptyMessage(SERVER_ERROR);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								handler.sendEmptyMessage(SERVER_ERROR);
							}
						});
					}
				}).start();
	       }
	}
}
