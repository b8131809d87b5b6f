/*
 * Runs the login screen for account-and-password sign-in and for QQ or Sina Weibo sign-in through
 * ShareSDK. A typed password is sent as the Base64 form of its MD5 string, and a password filled
 * from the cache is sent as it is. Both kinds of login call back into onSuccess or onFail. A
 * platform login first passes through onComplete, which builds the info object the success path
 * later reads. On success the user and the credentials are cached in ShareUtil, the static
 * LongConnConfig account fields are set, and the chat service, push registration and long
 * connection are started before the screen closes.
 */
package com.pet.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.MD5;
import com.common.util.ShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.dto.ThirdPartyLoginJson;
import com.pet.engine.GeXinService;
import com.pet.socket.core.LongConnConfig;
import com.pet.socket.core.LongConnUtil;
import com.pet.socket.dto.MobileLoginJson;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.valratra.service.RongYunService;

import java.util.HashMap;

import org.json.JSONObject;

public class MineLoginActivity extends BaseActivity implements View.OnClickListener, BaseHttpNet.HttpResult, PlatformActionListener {

	public static final String TAG = MineLoginActivity.class.getSimpleName();

	private ImageView login_portrait_imageview;
	private EditText login_username_edittext;
	private EditText login_password_edittext;
	private CheckBox login_save_checkbox;
	private Button login_submit_button;
	private Button login_register_button;
	private Button login_back_button;
	private TextView forget_password_textview;
	private ImageButton login_qq_imagebutton;
	private ImageButton login_sina_imagebutton;
	/**
	 * Filled in by onComplete from the platform's user map and read by onSuccess's third-party
	 * branch, so a third-party success response must come after an onComplete.
	 */
	private ThirdPartyLoginJson info;

	private Platform qqPlatform;
	private Platform sinaPlatform;
	private ShareUtil shareUtil;
	private ProgressDialog dialog;

	private String cache_user_portrait;
	/**
	 * Set from the register result or from the third-party response; when true at the end of
	 * onSuccess, a flag is cached and the profile screen is opened before this one finishes.
	 */
	private Boolean isNewCreate = false;
	/** 表示登录是从缓存的账号密码中登录的 */
	private boolean isLoginFromCache = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setNoTitle();
		setContentView(R.layout.activity_mine_login);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}


	protected void initTitles() {
	}

	protected void initViews() {
		login_portrait_imageview = (ImageView) findViewById(R.id.login_portrait_imageview);
		login_username_edittext = (EditText) findViewById(R.id.login_username_edittext);
		login_password_edittext = (EditText) findViewById(R.id.login_password_edittext);
		login_save_checkbox = (CheckBox) findViewById(R.id.login_save_checkbox);
		login_submit_button = (Button) findViewById(R.id.login_submit_button);
		login_register_button = (Button) findViewById(R.id.login_register_button);
		login_back_button = (Button) findViewById(R.id.login_back_button);
		login_qq_imagebutton = (ImageButton) findViewById(R.id.login_qq_imagebutton);
		login_sina_imagebutton = (ImageButton) findViewById(R.id.login_sina_imagebutton);
		forget_password_textview = (TextView) findViewById(R.id.forget_password_textview);
	}

	/**
	 * Clearing any stored QQ or Weibo authorization here leaves isValid false, which thridLogin
	 * needs before it will start a platform login.
	 */
	protected void initValues() {
		ShareSDK.initSDK(this);
		qqPlatform = ShareSDK.getPlatform(QQ.NAME);
		if (qqPlatform.isValid())
			qqPlatform.removeAccount();
		sinaPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
		if (sinaPlatform.isValid())
			sinaPlatform.removeAccount();
		shareUtil = new ShareUtil(this);
		// Portrait URL written by onSuccess after the last successful login.
		cache_user_portrait = shareUtil.getString("cache_user_portrait", "");
		if (!TextUtils.isEmpty(cache_user_portrait)) {
			ImageLoader.getInstance().displayImage(cache_user_portrait, login_portrait_imageview, ImageUtil.initDisplayImageOptions(R.drawable.appicon, 360));
		}
		login_username_edittext.setText(shareUtil.getString("login_username_edittext", ""));
		// The cached password is the encoded string that onSuccess saved, not the typed text, so
		// the field must be sent unchanged while isLoginFromCache stays true.
		String cachePwd = shareUtil.getString("login_password_edittext", null);
		if (!TextUtils.isEmpty(cachePwd)) {
			login_password_edittext.setText(cachePwd);
			isLoginFromCache = true;
		}
		login_save_checkbox.setChecked(true);
	}

	protected void initListeners() {
		login_register_button.setOnClickListener(this);
		forget_password_textview.setOnClickListener(this);
		login_submit_button.setOnClickListener(this);
		login_save_checkbox.setOnClickListener(this);
		login_back_button.setOnClickListener(this);
		login_qq_imagebutton.setOnClickListener(this);
		login_sina_imagebutton.setOnClickListener(this);
		// Platform results arrive through onComplete, onError and onCancel on this activity.
		qqPlatform.setPlatformActionListener(this);
		sinaPlatform.setPlatformActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password_textview:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.login_back_button:
			finish();
			break;
		case R.id.login_save_checkbox:
			if (!login_save_checkbox.isChecked()) {
				login_save_checkbox.setChecked(false);
			}
			break;
		case R.id.login_register_button:
			Intent intent = new Intent(MineLoginActivity.this, MineRegisterActivity.class);
			// Request code 123 pairs with result code 321, which onActivityResult checks.
			startActivityForResult(intent, 123);
			break;
		case R.id.login_submit_button:
			Login();
			break;
		case R.id.login_qq_imagebutton:
			thridLogin(qqPlatform);
			break;
		case R.id.login_sina_imagebutton:
			thridLogin(sinaPlatform);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when the platform has no valid authorization. showUser(null) starts authorization
	 * and the user-info fetch. The progress dialog is then closed by onError or onCancel, or after
	 * onComplete by onSuccess or onFail.
	 */
	private void thridLogin(Platform platform) {
		if (!platform.isValid()) {
			platform.showUser(null);
			dialog = Utils.showProgressDialog(this, getResources().getString(R.string.login_init_toast));
			dialog.show();
			platform.removeAccount();
		}
	}

	private void Login() {
		String username = login_username_edittext.getText().toString().trim();
		if (!TextUtils.isEmpty(username)) {
			String password = login_password_edittext.getText().toString().trim();
			if (!TextUtils.isEmpty(password)) {
				dialog = Utils.showProgressDialog(this, getResources().getString(R.string.login_init_toast));
				dialog.show();

				// The login type is chosen from the username's form, for example an email address
				// gives EMAIL and anything else gives MOBILE; LongConnConfig holds static values
				// for the long connection started after success.
				if (CommonUtil.isEmail(username)) {
					LongConnConfig.loginType = MobileLoginJson.LoginType.EMAIL;
				}else {
					LongConnConfig.loginType = MobileLoginJson.LoginType.MOBILE;
				}
				
				// If the user edited the field after it was filled from cache, the text no longer
				// matches the stored encoded value, so it is treated as a plain password and
				// hashed in the else branch.
				if (isLoginFromCache && !password.equals(shareUtil.getString("login_password_edittext", ""))) {
					isLoginFromCache = false;
				}
				if (isLoginFromCache) {
					//如果是从缓存中登录  那么密码不需要转换
					LongConnConfig.ACCOUNT = username;
					LongConnConfig.PASSWORD = password;
					new UserHttpNet().login(this, this, username, password);
				}else {
					// Takes the MD5 string of the password, then Base64-encodes its bytes without
					// line breaks; onActivityResult and onSuccess use this same form.
					String pwd = Base64.encodeToString(MD5.getMD5(password).getBytes(), Base64.NO_WRAP);
					LongConnConfig.ACCOUNT = username;
					LongConnConfig.PASSWORD = pwd;
					new UserHttpNet().login(this, this, username, pwd);
				}
			} else {
				CommonUtil.showToast(this, getResources().getString(R.string.login_input_isnotall));
			}
		} else {
			CommonUtil.showToast(this, getResources().getString(R.string.login_input_isnotall));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed registration, with result code 321, triggers an automatic login with
		// the new credentials.
		if (requestCode == 123 && resultCode == 321) {
			String loginName = data.getStringExtra("telphone");
			String password = data.getStringExtra("password");
			isNewCreate = data.getBooleanExtra("isNewCreate", false);
			isLoginFromCache = false;
			login_username_edittext.setText(loginName);
			login_password_edittext.setText(password);
			dialog = Utils.showProgressDialog(this, getResources().getString(R.string.login_init_toast));
			dialog.show();
			// The register screen returns a plain password, so it is encoded the same way as a
			// typed one.
			new UserHttpNet().login(this, this, loginName, Base64.encodeToString(MD5.getMD5(password).getBytes(), Base64.NO_WRAP));
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		try {
			if (method.equals("login")) {
				shareUtil.setShare("is_third_login", false);
				shareUtil.setShare("login_save_checkbox", login_save_checkbox.isChecked());
				shareUtil.setShare("login_username_edittext", login_username_edittext.getText().toString().trim());
				if (!login_save_checkbox.isChecked()) {
					shareUtil.setShare("login_password_edittext", "");
				} else if (!isLoginFromCache) {
					shareUtil.setShare("login_password_edittext", Base64.encodeToString(MD5.getMD5(login_password_edittext.getText().toString().trim()).getBytes(), Base64.NO_WRAP));
				}
				Utils.setUser(JsonUtil.fromJson(result, User.class));
				// The raw response is kept so onFail can restore this user when the network is
				// down.
				shareUtil.setShare("cache_user_for_no_net", result);
				shareUtil.setShare("cache_user_portrait", Utils.getUser().getPortrait());
			} else {
				JSONObject jsonObject = new JSONObject(result);
				isNewCreate = jsonObject.getBoolean("is_new_create");
				shareUtil.setShare("is_third_login", true);
				String userJson = jsonObject.getString("user");
				shareUtil.setShare("login_save_checkbox", true);
				shareUtil.setShare("cache_user_for_no_net", userJson);
				shareUtil.setShare("third_type", info.getThirdType());
				shareUtil.setShare("third_id", info.getThirdId());
				User user = JsonUtil.fromJson(userJson, User.class);
				shareUtil.setShare("cache_user_portrait", user.getPortrait());
				Utils.setUser(user);
				// 第三方登录后的操作
				if ("qq".equals(info.getThirdType())) {
					LongConnConfig.loginType = MobileLoginJson.LoginType.QQ;
				}else if ("sina".equals(info.getThirdType())) {
					LongConnConfig.loginType = MobileLoginJson.LoginType.SINA;
				}
				LongConnConfig.ACCOUNT = info.getThirdId();
			}
			// Both paths reach this point only after Utils.setUser, which the calls below rely on
			// for the current user.
			CommonUtil.showToast(this, getResources().getString(R.string.login_success));
			RongYunService.initRongCloud(this, Utils.getUser());
			GeXinService.uploadClientId(this, Utils.getUserId());
			startLongConn();
			
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (isNewCreate) {
				shareUtil.setShare("isNewCreate", true);
				Intent intent = new Intent(this, MineInfoActivity.class);
				startActivity(intent);
			}
			Utils.loginBraodcast(this);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			CommonUtil.showToast(this, getResources().getString(R.string.login_faiule));
		}

	}

	
	private void startLongConn() {
		// 启动长连接
		LogUtil.d(TAG, "onSuccess startLongConnService");
		LongConnUtil.startLongConnService(this);
	}
	
	@Override
	public void onFail(String method, String result) {
		// Only on a network error with cached user JSON is the cached user restored as the current
		// user; the failure toast is still shown and the screen does not close.
		CommonUtil.errorHandler(this, method, result);
		if (dialog != null) {
			dialog.dismiss();
		}
		//网络不通时  使用缓存登录(缓存可能为空)
		if (BaseHttpNet.RESULT_ERROR_NET.equals(result) && !shareUtil.getString("cache_user_for_no_net", "").equals("")) {
			Utils.setUser(JsonUtil.fromJson(shareUtil.getString("cache_user_for_no_net", ""), User.class));
			CommonUtil.showToast(this, getResources().getString(R.string.login_faiule));
		}
	}

	@Override
	public void onCancel(Platform plat, int arg1) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (plat.isValid()) {
			plat.removeAccount();
		}
	}

	@Override
	public void onComplete(Platform plat, int arg1, final HashMap<String, Object> map) {
		// Gives the callback thread a Looper before the network request, then blocks that thread
		// in Looper.loop; Looper.prepare throws if the thread already has one.
		Looper.prepare();
		info = new ThirdPartyLoginJson();
		if (plat == qqPlatform) {
			info.setPortrait((String) map.get("figureurl_qq_2"));
			// Gender is compared with the localized mine_man string, and any other value counts as
			// false.
			if (map.get("gender").equals(getResources().getString(R.string.mine_man))) {
				info.setSex(true);
			} else {
				info.setSex(false);
			}
			info.setThirdType("qq");
		} else if (plat == sinaPlatform) {
			info.setPortrait((String) map.get("profile_image_url"));
			if (map.get("gender").equals(getResources().getString(R.string.mine_man))) {
				info.setSex(true);
			} else {
				info.setSex(false);
			}
			info.setThirdType("sina");
		}
		// Id and name come from the platform's stored data after authorization and are the same
		// for both platforms.
		info.setThirdId(plat.getDb().getUserId());
		info.setUserName(plat.getDb().getUserName());
		new UserHttpNet().thirdLogin(this, this, info);
		Looper.loop();
	}

	@Override
	public void onError(Platform plat, int arg1, Throwable e) {
		if (dialog != null) {
			dialog.dismiss();
		}
		LogUtil.d(TAG, e);
	}
	
}
