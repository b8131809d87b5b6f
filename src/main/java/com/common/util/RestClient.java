/*
 * Sends GET requests through two shared loopj clients, one async and one that runs on the caller's
 * thread, after turning a relative path into a full URL from the host and port saved in default
 * preferences. setCookie gives both clients one cookie store. refactUrl separately builds a URL
 * whose query is one compressed, encoded string.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.net.BaseHttpNet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.pet.application.PetApplication;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**异步/同步JSON请求, 相对路径接在 http://HOST:PORT/pet-server/ 之后(服务器设置同BaseHttpNet)*/
public class RestClient {

	/**
	 * Static and shared, so the cookie store and settings apply to every caller.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	private static final SyncHttpClient syncClient = new SyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(PetApplication.getInstance(), url), params, responseHandler);
	}

	/**在当前线程中请求*/
	public static void syncGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		syncClient.get(getAbsoluteUrl(PetApplication.getInstance(), url), params, responseHandler);
	}

	/**登录后的Cookie*/
	public static void setCookie(CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
		// Set on both clients so a session made through one is also sent by the other.
		syncClient.setCookieStore(cookieStore);
	}

	/**拼接参数, 与BaseHttpNet相同: 参数串gzip压缩后URL编码*/
	public static String refactUrl(String url, Map<String, String> params) throws IOException {
		List<NameValuePair> ps = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			ps.add(new BasicNameValuePair(key, params.get(key)));
		}
		// Example: {a=1, b=x y} becomes a=1&b=x+y, which is compressed, URL-encoded as a whole and
		// placed after ?; the pair order follows the map's key order.
		return url + "?" + URLEncoder.encode(CompressUtil.compress(URLEncodedUtils.format(ps, HTTP.UTF_8), HTTP.UTF_8), HTTP.UTF_8);
	}

	static String getAbsoluteUrl(Context context, String relativeUrl) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read on every call, so a changed host or port applies to the next request; missing keys
		// give an empty host and port.
		return String.format("http://%s:%s/pet-server/%s", sp.getString(BaseHttpNet.SERVER_HOST_KEY, ""),
				sp.getString(BaseHttpNet.SERVER_PORT_KEY, ""), relativeUrl);
	}
}
