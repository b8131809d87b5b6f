/*
 * Logs in automatically on each start request, using saved preferences to pick the path. With a
 * connection it sends a password or third-party login through UserHttpNet, with this service as
 * the callback. Without one it restores a user cached as JSON. onSuccess caches and stores the
 * returned user, sends the login broadcast and starts the long connection; onFail uses the cache
 * only on a network error.
 */
package com.pet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.NetUtil;
import com.common.util.ShareUtil;
import com.pet.activity.R;
import com.pet.application.PetApplication;
import com.pet.dto.ThirdPartyLoginJson;
import com.pet.engine.GeXinService;
import com.pet.socket.core.LongConnConfig;
import com.pet.socket.core.LongConnUtil;
import com.pet.socket.dto.MobileLoginJson;
import com.pet.util.Utils;
import com.valratra.service.RongYunService;

import org.json.JSONObject;

/**
 * <p>app被激活后的login请求service<p>
 */
public class PetLoginService extends Service implements BaseHttpNet.HttpResult {

	public static final String TAG = PetLoginService.class.getSimpleName();

	public static final String ACTION = "com.pet.service.PetInitService";
	
	/**
	 * Created in onCreate, which runs before any onStartCommand, so userLogin can read preferences
	 * without a null check.
	 */
	private ShareUtil shareUtil;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		shareUtil = new ShareUtil(PetLoginService.this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start request, so repeated starts send repeated login requests.
		userLogin();
		return super.onStartCommand(intent, flags, startId);
	}

	// 有网时用保存的账号自动登录；无网时使用缓存的用户信息
	private void userLogin() {
		if (NetUtil.isConn(PetLoginService.this)) {
			// Nothing is sent unless the saved-login checkbox preference is true; if it is false
			// and a connection exists, the method returns without setting any user.
			boolean isCheck = shareUtil.getBoolean("login_save_checkbox", false);
			if(isCheck){
				boolean isThirdLogin = shareUtil.getBoolean("is_third_login", false);
				if(isThirdLogin){
					String thirdType = shareUtil.getString("third_type", null);
					String thirdId = shareUtil.getString("third_id", null);
					// A missing type or id ends the third-party path silently, with no fallback to
					// the password login.
					if(thirdType != null && thirdId != null){
						thirdLogin(thirdType, thirdId);
					}
				}else{
					final String tempUser = shareUtil.getString("login_username_edittext", null);
					final String tempPwd = shareUtil.getString("login_password_edittext", null);
					if(!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)){
						new UserHttpNet().login(this, this, tempUser, tempPwd);
						// The login type follows the account's shape: an e-mail address gives
						// EMAIL, anything else gives MOBILE.
						if(!CommonUtil.isEmail(tempUser)){
							LongConnConfig.loginType = MobileLoginJson.LoginType.MOBILE;
						}else{
							LongConnConfig.loginType = MobileLoginJson.LoginType.EMAIL;
						}
						LongConnConfig.ACCOUNT = tempUser;
						LongConnConfig.PASSWORD = tempPwd;
					}
				}
			}
		}else{
			String cacheUserJson = shareUtil.getString("cache_user_for_no_net", null);
			if(!TextUtils.isEmpty(cacheUserJson)){
				// onSuccess caches only the user object, so the cached string parses directly into
				// User.
				User user = JsonUtil.fromJson(cacheUserJson, User.class);
				PetApplication.getInstance().setUser(user);
				RongYunService.initRongCloud(this, user);
				CommonUtil.showToast(this, R.string.globar_no_net_data);
			}
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		User user = null;
		
		// For a password login the whole response is the user JSON, so it is cached unchanged.
		if (method.equals("login")) {
			shareUtil.setShare("cache_user_for_no_net", result);
			user = JsonUtil.fromJson(result, User.class);
			PetApplication.getInstance().setUser(user);
		}
		
		if(method.equals("thirdlogin")){
			try {
				// A third-party response wraps the user under the "user" key; a parse failure is
				// only printed and leaves user null.
				JSONObject userObj = new JSONObject(result);
				String userJson = userObj.getString("user");
				shareUtil.setShare("cache_user_for_no_net", userJson);
				user = JsonUtil.fromJson(userJson, User.class);
				PetApplication.getInstance().setUser(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// This call, the broadcast and the long-connection start all run even when user is null,
		// for example after a failed third-party parse or with an unrecognised method name.
		RongYunService.initRongCloud(this, user);
		if (user != null) {
			GeXinService.uploadClientId(this, user.getUserid());
		}
		
		Utils.loginBraodcast(getApplicationContext());
		
		startLongConn();
	}

	@Override
	public void onFail(String method, String result) {
		// Only an unreachable server restores the cached user; a refused login or an empty cache
		// changes nothing and shows no toast.
		String userCacheJson = shareUtil.getString("cache_user_for_no_net", null);
		if(BaseHttpNet.RESULT_ERROR_NET.equals(result) && !TextUtils.isEmpty(userCacheJson)){
			User user = JsonUtil.fromJson(userCacheJson, User.class);
			PetApplication.getInstance().setUser(user);
			RongYunService.initRongCloud(this, user);
			CommonUtil.showToast(this, "登录失败，请检查您的网络配置！");
		}
	}

	// 第三方登录
	private void thirdLogin(String thirdType, String thirdId){
		LogUtil.d(TAG, "thirdLogin...");
		Platform platform = null;
        // An unknown thirdType leaves platform null, so loginType stays unchanged and no request
        // is sent; a known type whose platform is not valid sets loginType but still sends
        // nothing.
        if("qq".equals(thirdType)){
        	LongConnConfig.loginType = MobileLoginJson.LoginType.QQ;
            platform = ShareSDK.getPlatform(QQ.NAME);
        }else if("sina".equals(thirdType)){
        	LongConnConfig.loginType = MobileLoginJson.LoginType.SINA;
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        if(platform != null && platform.isValid()){
        	LongConnConfig.ACCOUNT = thirdId;
        	ThirdPartyLoginJson json = new ThirdPartyLoginJson();
        	json.setThirdType(thirdType);
        	json.setThirdId(thirdId);
        	new UserHttpNet().thirdLogin(this, this, json);
        }
    }
	
	// 开启长连接，socket连接
	private void startLongConn(){
		LogUtil.i(TAG, "onSuccess startLongConnService");
		LongConnUtil.startLongConnService(PetLoginService.this);
	}
}
