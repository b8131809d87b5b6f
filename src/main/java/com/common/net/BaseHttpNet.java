/*
 * Sends requests to a server whose host and port come from default shared preferences, falling
 * back to the static defaults, and delivers each parsed reply to a caller-supplied HttpResult.
 * get, post and postFileList each run their request on a new thread and wrap the body as
 * {"methodName":..., "result":<body JSON>}. They then post it to the handler, which parses it with
 * parseMessage and calls onSuccess or onFail on the thread that owns the handler. Login-type GET
 * requests start with an empty cookie store and persist the cookies they receive. Other requests
 * reuse the stored cookies, kept in a static field and mirrored as JSON in a named preference
 * file.
 */
package com.common.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.common.net.vo.Result;
import com.common.util.CompressUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.MD5;
import com.common.util.RestClient;
import com.common.util.ShareUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**网络请求基类*/
public class BaseHttpNet{
	
	/**
	 * Connect and socket timeouts in milliseconds (20 000 ms = 20 s), applied to every client
	 * before execute.
	 */
	public final static Integer CONNECTION_TIMEOUT = 20*1000;
    public final static Integer SO_TIMEOUT = 20*1000;
    /**
     * Error string passed to onFail when no JSON "result" object could be read, for example when
     * the request threw and the body stayed "".
     */
    public final static String RESULT_ERROR_NET = "ERROR_NET";
	//服务器地址的key
	public static final String  SERVER_HOST_KEY  ="server_host";
	public static final String  SERVER_PORT_KEY  ="server_port";
	
	/**
	 * Preference file name and key under which persistentCookie writes the JSON form of the cookie
	 * store and getCookie reads it back.
	 */
	private static final String SHARE_FILE_COOKIE="share_cookie";
	private static final String SHARE_KEY_COOKIE ="cookie";
	
	/**
	 * Parsed reply: method echoes the "methodName" added by the worker thread, and result stays
	 * null when the reply held no JSON object under "result".
	 */
	class MethodData{
		public String method;//接口名称
		public Result result;
	}
	
	/**http请求返回值*/
	public interface HttpResult{
		public void onSuccess(String method, String result);	
		public void onFail(String method, String error);
	}
	
	/**上传进度回调*/
	public interface ProgresssListener{
		public void OnProgress(int progress);	
	}
	
	/**
	 * Shared by all requests on this instance: each call to get, post or postFileList replaces it,
	 * and the handler reports to whichever callback is set when the message is handled.
	 */
	private HttpResult httpResult;//http请求返回值
	
	private void setHttpResult(HttpResult httpResult){
		this.httpResult = httpResult;
	}
	
	private ProgresssListener listener;
	
	private void setProgresssListener(ProgresssListener listener){
		this.listener = listener;
	}
	
	/**
	 * Created when the instance is constructed, so it binds to that thread's Looper and the
	 * HttpResult callbacks run there; the instance must be built on a thread that has one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg){
			try {
				
				// msg.obj is the JSONObject built by the worker thread; it is turned back into
				// text and parsed again here.
				MethodData retData = parseMessage(msg.obj.toString());
				// A null result means the body was not a JSON object, so the caller sees
				// RESULT_ERROR_NET rather than the server's own error.
				if(retData.result==null){
					if(httpResult!=null){httpResult.onFail(retData.method, RESULT_ERROR_NET);}
					return;
				}
				
				// Success is the boolean "result" field inside the body; getMessage carries
				// "message" on success and getError carries "error" on failure.
				if(retData.result.isSuccess()){
					if(httpResult!=null){
						httpResult.onSuccess(retData.method, retData.result.getMessage());
					}
				}else{
					if(httpResult!=null){httpResult.onFail(retData.method, retData.result.getError());}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.handleMessage(msg);
		}
	};

	protected static final String TAG = BaseHttpNet.class.getSimpleName();
	
	/**解析接口返回消息*/
	private MethodData parseMessage(String result) {
		// Parse failures are swallowed, so the method always returns an object; with bad input
		// method and result may both stay null.
		MethodData methodData = new MethodData();
		
		try {
			JSONObject jb = new JSONObject(result);
			methodData.method = jb.optString("methodName");
			
			JSONObject resultJson = jb.optJSONObject("result");
			if(resultJson!=null){
				methodData.result = new Result();
				// optBoolean/optString yield false and "" for absent keys, so a body {} counts as
				// a failure with an empty error.
				methodData.result.setSuccess(resultJson.optBoolean("result"));
				methodData.result.setError(resultJson.optString("error"));
				methodData.result.setMessage(resultJson.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return methodData;
	}

	/**
	 * Byte length of the multipart body being uploaded, set before execute so the progress
	 * callback can turn bytes sent into a percentage.
	 */
	private long totalSize = 0;
	
	/*-------------------------------------- 工具方法  -----------------------------------------*/
	private static String defHost = "";
	/**
	 * Fallbacks used by getUrl when the preference keys are absent; setDefaultServer changes them
	 * for every instance.
	 */
	private static String defPort = "";
	
	public static void setDefaultServer(String host, String port){
		defHost = host;
		defPort = port;	
	}
	
	/**
	 * Writes host and port into default shared preferences, where they take precedence over the
	 * static defaults on the next getUrl call.
	 */
	public void setServer(Context context, String host, String port){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor eot = sp.edit();
		eot.putString(SERVER_HOST_KEY, host).commit();
		eot.putString(SERVER_PORT_KEY, port).commit();
	}
	
	/**获取服务器地址,动态配置有效*/
	private String getUrl(Context context) throws UnknownHostException{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String host = sp.getString(SERVER_HOST_KEY, defHost);
		String port = sp.getString(SERVER_PORT_KEY, defPort);
		return String.format("http://%s:%s", host, port);
	}

	/**Get请求*/
	protected void get(final Context context, HttpResult httpResult, final String serverPath, final String method, final String params){
		
		// Sets the callback before the thread starts so the handler sees it when the reply
		// arrives.
		setHttpResult(httpResult);
		new Thread(new Runnable() {
			
			//是否登录接口
			boolean isLoginMethod = ("login".equals(method) || "thirdlogin".equals(method) || "login_mobile_i18n".equals(method));

			@Override
			public void run() {// compress gzip
				// Stays "" if the request throws, which later makes new JSONObject fail and the
				// caller receive RESULT_ERROR_NET.
				String resultStr = "";
				DefaultHttpClient httpclient = null;
				try {
					Map<String, String> valueParams = new HashMap<String, String>();
					valueParams.put("params", params);
					
					//登录 签名
					if(isLoginMethod){
						// The digest for the three login methods is the MD5 string of params
						// followed by the literal text "AppKey" and "AppSecret", taken as UTF-8
						// bytes and Base64-encoded without line breaks, then sent as a second
						// query value.
						String str = params + "AppKey" + "AppSecret";
						byte[] bytes = MD5.getMD5(str).getBytes("UTF-8");
						String	digest = Base64.encodeToString(bytes, Base64.NO_WRAP);
						
						valueParams.put("digest", digest);
					}

					//拼接完整url
					String requestPath = getUrl(context) + serverPath + method + ".json";
					String requestUrl = buildGetUrl(requestPath, valueParams);//参数
					LogUtil.i(TAG, " requestUrl <------ " + requestUrl);
					
					HttpGet request = new HttpGet(requestUrl); 
					
					//设置压缩
					request.addHeader("Accept-Encoding", "gzip");
					// Login requests get a client with its own empty cookie store; all other
					// requests reuse the shared one from getCookie.
					httpclient = getDefaultHttpClient(context, isLoginMethod);//httpclient请求头
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
					
			        HttpResponse result = httpclient.execute(request);
			        
			       /*根据返回码判断请求后, 是否有拿到Http请求的Set-Cookie，如若有则持久化Cookie*/
					if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK && isLoginMethod) {
						// Only a 200 reply to a login method replaces the stored cookies, and only
						// when the server actually set at least one.
						List<Cookie> cookies = httpclient.getCookieStore().getCookies();//拿到Cookie
						if (cookies.size() > 0) {
							persistentCookie(httpclient.getCookieStore(), context);
						}
					}
					
					// The body is read into a string before the finally block shuts the connection
					// manager down, since the entity cannot be read after shutdown.
					resultStr = EntityUtils.toString(result.getEntity());
		        } catch (Throwable e) {
					e.printStackTrace();
				}finally{
					if(httpclient!=null){httpclient.getConnectionManager().shutdown();}
				}
				
				LogUtil.i(TAG, " ----------> method: " + method + ", 请求结果: \n" + resultStr);
				
				JSONObject result = new JSONObject();
				
				try {
					result.put("methodName", method);
					// If the body is not a JSON object this put is skipped, leaving only
					// methodName, which parseMessage reads as a null result.
					result.put("result", new JSONObject(resultStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				
				// Hands the result back to the handler's thread; the worker thread ends after
				// this.
				handler.sendMessage(msg);
			}
		}).start();
	}
	

	/**post上传单图*/
	protected void post(final Context context, HttpResult httpResult, final String filePath, ProgresssListener listener){

		// Both fields are overwritten per call; the progress callback reads the listener field,
		// not the argument.
		setHttpResult(httpResult);
		setProgresssListener(listener);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DefaultHttpClient httpclient = getDefaultHttpClient(context, false);;
				HttpContext httpContext = new BasicHttpContext();
				String resultStr = "";
				try {

                    CustomMultipartEntity multiPartEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener(){//轮询,进度条
                        @Override
                        public void transferred(long num) {//传递
                        	// Percentage of the full body sent: 512 of 2048 bytes gives
                        	// (512/2048f)*100 = 25.
                        	BaseHttpNet.this.listener.OnProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });
					String requestUrl = getUrl(context) + "/pet-server/file/upload.json";
					LogUtil.i(TAG, " requestUrl <------ " + requestUrl);
					
					HttpPost httppost = new HttpPost(requestUrl);
					
					httppost.addHeader("Accept-Encoding", "gzip");
					//图片路径
					multiPartEntity.addPart("file", new FileBody(new File(filePath)));
					
					// Taken after the part is added and before execute, so the total covers the
					// whole body the callback counts against.
					totalSize = multiPartEntity.getContentLength();//总大小
					
					httppost.setEntity(multiPartEntity);
					
					//设置超时
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			        
			        HttpResponse response = httpclient.execute(httppost,httpContext);
			        // The interceptor from getDefaultHttpClient has already swapped in a
			        // decompressing entity if the reply was gzip-encoded.
			        resultStr = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(httpclient!=null){httpclient.getConnectionManager().shutdown();}
				}

				LogUtil.i(TAG, " ---------> upload 请求结果: \n" + resultStr);
				
				JSONObject result = new JSONObject();
				
				try {
					result.put("methodName", "upload");
					result.put("result", new JSONObject(resultStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**post上传*/
	protected void postFileList(final Context context, HttpResult httpResult, final List<String> filePathList, ProgresssListener listener){
		
		// Same flow as post, but to a list endpoint and with the caller-chosen files; the handler
		// reports it under method name "uploadlist".
		setHttpResult(httpResult);
		setProgresssListener(listener);
	
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				DefaultHttpClient httpclient = getDefaultHttpClient(context, false);
				HttpContext httpContext = new BasicHttpContext();
				String resultStr = "";
				try {
                    CustomMultipartEntity multiPartEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener(){//轮询,进度条
                        @Override
                        public void transferred(long num) {
                        	BaseHttpNet.this.listener.OnProgress((int) ((num / (float) totalSize) * 100));
                        }
                    });
					String requestUrl = getUrl(context) + "/pet-server/file/uploadlist.json";
					
					HttpPost httppost = new HttpPost(requestUrl);
					
					httppost.addHeader("Accept-Encoding", "gzip");
					
					for(String filePath : filePathList){
						File file = new File(filePath);
						// Paths that do not exist are skipped; an empty or all-missing list still
						// sends a request with no file parts.
						if(file==null || !file.exists()){continue;}
						// Each file is added twice, once as image/jpeg under "imgData" and once
						// under "files", so the body and totalSize include it twice.
						multiPartEntity.addPart("imgData", new FileBody(file, "image/jpeg", "utf-8"));//裹图
						multiPartEntity.addPart("files", new FileBody(file));
					}
					
					totalSize = multiPartEntity.getContentLength();
					
					httppost.setEntity(multiPartEntity);
					
					//设置超时
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			        
			        HttpResponse response = httpclient.execute(httppost,httpContext);
			        resultStr = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(httpclient!=null){httpclient.getConnectionManager().shutdown();}
				}
				
				LogUtil.i(TAG, " ---------> uploadlist 请求结果: \n" + resultStr);
				
				JSONObject result = new JSONObject();
				
				try {
					result.put("methodName", "uploadlist");
					result.put("result", new JSONObject(resultStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	private static CookieStore cookieStore;// Http请求的公用的Cookie
	/**获取请求头*/
	private static final DefaultHttpClient getDefaultHttpClient(Context context, boolean isLogin) { 
		
		// A new client is built for every request and shut down by the caller when the request
		// ends.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		// Login clients keep their default empty cookie store so the login reply's cookies are
		// collected fresh.
		if(!isLogin){
			httpclient.setCookieStore(getCookie(context));//设置cookie到请求头(httpclient)
		}
		
		//gzip响应解压
		httpclient.addResponseInterceptor(new HttpResponseInterceptor() {  
			
            // Checks the reply's Content-Encoding; on the first "gzip" element it wraps the entity
            // so reads return decompressed bytes, and returns so it wraps only once.
            public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {  
            	
            	 HttpEntity entity = response.getEntity();  
                 Header ceheader = entity.getContentEncoding();
                 if (ceheader != null) {  
                  HeaderElement[] codecs = ceheader.getElements();  
                  for (HeaderElement codec : codecs) {  
                   if (codec.getName().equalsIgnoreCase("gzip")) {  
                    response.setEntity(new GzipDecompressingEntity(response.getEntity()));   
                    return;  
                   }  
                  }  
                 }  
            }  
        });
		
		return httpclient;
	}
	
	/**Http请求的Set-Cookie持久化*/
	public static final void persistentCookie(CookieStore cookieStore, Context context){
		
		// Null store or context leaves the saved cookies untouched.
		if(cookieStore == null || context == null){return;}
		
		try {
	        // Updates the in-memory copy first, then RestClient, then the preference file, so
	        // later getCookie calls hit the static copy without reading disk.
	        BaseHttpNet.cookieStore = cookieStore;

	        RestClient.setCookie(cookieStore);//设置到RestClient(httpclient)
	        
	        String cookiStr = JsonUtil.toJson(cookieStore);
	        
	        LogUtil.d(TAG, "persistentCookie()");
	        
			new ShareUtil(context, SHARE_FILE_COOKIE).setShare(SHARE_KEY_COOKIE, cookiStr);//保存Cookie
			
		} catch (IOException e) {
			LogUtil.e("Persistent CookieStore failure.", e);
		}
	}
	
	
	/**获取缓存Cookie*/
	public static final CookieStore getCookie(Context context){
		
		CookieStore cc = null;
		
		try {
			// Static copy is used only when it holds at least one cookie; otherwise the JSON saved
			// in the preference file is read back.
			if (cookieStore != null && cookieStore.getCookies().size() > 0) {
		        cc = cookieStore;//静态
			} else if (context != null) {//从ShareUtil缓存中取
		    	String cookiStr = new ShareUtil(context, SHARE_FILE_COOKIE).getString(SHARE_KEY_COOKIE, null);
		    	LogUtil.e(TAG, "BaseHttpNet.cookieStore(static) has been GC, so get CookieStore from local cache");
		       
		        if (!TextUtils.isEmpty(cookiStr)) {
		            // Restored stores with no cookies are ignored, so an empty saved store still
		            // yields null.
		            CookieStore cookieStore = JsonUtil.fromJson(cookiStr, BasicCookieStore.class);
		            if (cookieStore != null && cookieStore.getCookies().size() > 0) {//Cookie不为空
		            	cc = cookieStore;
		            	BaseHttpNet.cookieStore = cookieStore;
		            }
                }
	    	}
			LogUtil.d(TAG, "cookie available: " + (cc != null));
			
	    } catch (Exception e) {
			e.printStackTrace();
		}

	    return cc;
	}
	
	/***Cookie是否可用
	 * @param context 上下文
	 * @return true:Cookie可用, false:Cookie不可用
	 */
	public static final boolean isCookieAvailable(Context context) {
		// True when getCookie finds a non-empty store in memory or in the preference file.
		return (getCookie(context)!=null);
	}
	
	
	/**清空本地缓存的Cookie*/
	public static final void cleanCookie(Context context) {
        // Clears the in-memory store even when context is null; the saved copy is removed only
        // when a context is given.
        cookieStore = null;
        if (context != null) {
            LogUtil.d(TAG, "Cleanning CookieStore...");
            ShareUtil shareUtil = new ShareUtil(context, SHARE_FILE_COOKIE);
            shareUtil.removeShare(SHARE_KEY_COOKIE);//删除cookie
        }
    }
	
	
	/**拼接Get请求的url*/
	private static final String buildGetUrl(String url,Map<String,String> params) throws IOException{
		// Builds url plus "?" plus one encoded value, not key=value pairs: the form-encoded pairs
		// are joined, passed through CompressUtil, then URL-encoded as a whole.
		StringBuffer uriStr = new StringBuffer(url);
		if(params!=null){
			List<NameValuePair> ps = new ArrayList<NameValuePair>();
			for(String key: params.keySet()){
				ps.add(new BasicNameValuePair(key, params.get(key)));
			}
			uriStr.append("?");
			// HashMap gives no key order, so params and digest may appear in either order before
			// compression.
			uriStr.append(URLEncoder.encode(CompressUtil.compress(URLEncodedUtils.format(ps, HTTP.UTF_8), HTTP.UTF_8), HTTP.UTF_8));
		}
		
		return uriStr.toString();
	}
}
