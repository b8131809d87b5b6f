/*
 * Handles sign-up by phone or by email, with a header toggle switching between the two modes.
 * Phone mode asks the server for an SMS code and then runs a 60-second countdown on a background
 * thread. Email mode downloads a picture code image on another thread. Both threads post to the
 * main-thread handler, which updates the code button or image. Submitting validates the form,
 * hashes the password as the Base64 of its MD5 string and calls the matching UserHttpNet register
 * method. On success it returns result code 321 with the login name and the typed password.
 */
package com.pet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.MD5;
import com.pet.dto.EmailRegisterJson;
import com.pet.util.Utils;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MineRegisterActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult, Runnable {
	private static final String TAG = MineRegisterActivity.class.getSimpleName();

	private EditText register_telphone_edittext;
	private EditText register_validate_edittext;
	private Button register_get_button;
	private EditText register_password_edittext;
	private EditText register_confirm_edittext;
	private Button register_submit_button;
	private TextView title_back_textview;
	private TextView register_isread_textview;
	private TextView title_right_textview;
	private CheckBox register_isread_checkbox;

	private ImageView register_get_imageview;

	/**
	 * False means phone mode; only refreshView flips it.
	 */
	private boolean isEmail;
	/**
	 * Seconds left in the SMS countdown; the countdown thread writes it and resets it to 60 when
	 * it ends.
	 */
	private volatile int count = 60;
	/**
	 * Set in onDestroy so the countdown loop stops early.
	 */
	private volatile boolean destroyed;

	/**
	 * Dispatches on msg.what. A value of 1 shows the seconds left from arg1, and 2 restores the
	 * button text and makes it clickable again. Anything else, such as the what-0 message from
	 * getRandomBitmap, carries a Bitmap in obj for the code image.
	 */
	private Handler handler = new Handler() // 创建消息处理器对象
	{
		// 在主线程中处理从子线程发送过来的消息
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				register_get_button.setText(msg.arg1
						+ getString(R.string.get_auth_code_after_minite));
			} else if(msg.what == 2){
				register_get_button.setText(getString(R.string.get_auth_code));
				register_get_button.setClickable(true); 
			} else {
				Bitmap bm = (Bitmap) msg.obj;
				register_get_imageview.setImageBitmap(bm);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoTitle();
		setContentView(R.layout.activity_mine_register);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	protected void initTitles() {

	}

	protected void initViews() {
		register_telphone_edittext = (EditText) findViewById(R.id.register_telphone_edittext);
		register_validate_edittext = (EditText) findViewById(R.id.register_validate_edittext);
		register_get_button = (Button) findViewById(R.id.register_get_button);
		register_password_edittext = (EditText) findViewById(R.id.register_password_edittext);
		register_confirm_edittext = (EditText) findViewById(R.id.register_confirm_edittext);
		register_submit_button = (Button) findViewById(R.id.register_submit_button);
		title_back_textview = (TextView) findViewById(R.id.title_back_textview);
		title_right_textview = (TextView) findViewById(R.id.title_right_textview);
		register_isread_textview = (TextView) findViewById(R.id.register_isread_textview);
		register_isread_checkbox = (CheckBox) findViewById(R.id.register_isread_checkbox);
		register_get_imageview = (ImageView) findViewById(R.id.register_get_imageview);
	}

	protected void initValues() {
		register_isread_textview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String telphone = tm.getLine1Number();
		if (!TextUtils.isEmpty(telphone)) {
			// A number with a leading plus sign loses its first three characters, the plus and the
			// two after it. A value of three characters or fewer is left as is.
			if (telphone.startsWith("+") && telphone.length() > 3) {
				telphone = telphone.subSequence(3, telphone.length()).toString();
			}
			register_telphone_edittext.setText(telphone);
		}
		
		title_right_textview.setText(Html.fromHtml("<font color='white'><big>手机/</big></font><font color='#808080'>邮箱</font>"));
	}

	protected void initListeners() {
		register_get_button.setOnClickListener(this);
		register_submit_button.setOnClickListener(this);
		title_back_textview.setOnClickListener(this);
		register_isread_textview.setOnClickListener(this);
		title_right_textview.setOnClickListener(this);
		register_get_imageview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click, including back, is ignored when Utils reports it as a fast repeat.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_back_textview:
				finish();
				break;
			case R.id.title_right_textview:
				refreshView();
				break;
			case R.id.register_get_button:
				String mobile = register_telphone_edittext.getText().toString();
				if (!CommonUtil.checkTelphone(mobile)) {
					CommonUtil.showToast(this, getResources().getString(
							R.string.login_input_right_telephone));
					return;
				}
				new UserHttpNet().getSMSCode(this, this, mobile);
				// The button stays unclickable until the countdown posts what 2 or onFail
				// re-enables it.
				register_get_button.setClickable(false); 
				break;
			case R.id.register_get_imageview:
				getRandomBitmap();
				break;
			case R.id.register_submit_button:
				// Checks run in order and stop at the first failure: terms box checked, password
				// and confirmation non-empty and equal, both 6 to 13 characters long, and code
				// field non-empty. Only then is the account field read and checked as an email or
				// a phone number, depending on isEmail.
				if(!register_isread_checkbox.isChecked()){
					CommonUtil.showToast(this, getResources().getString(R.string.login_read_tiaok));
					return;
				}
				
				String tempPwd = register_password_edittext.getText().toString();
				if (tempPwd.equals("")) {
					CommonUtil.showToast(this, getResources().getString(R.string.login_password_hint));
					return;
				}
				
				String tempConfirm = register_confirm_edittext.getText().toString();
				if (tempConfirm.equals("")) {
					CommonUtil.showToast(this, getResources().getString(R.string.password_input_second));
					return;
				}
				
				if (!tempPwd.equals(tempConfirm)) {
					CommonUtil.showToast(this, getResources().getString(
							R.string.password_second_error));
					return;
				}
				
				// The bounds are inclusive. A 6- or 13-character password passes, while 5 or 14
				// characters show the toast.
				if(tempPwd.length() >= 6 && tempConfirm.length() >= 6 && tempPwd.length() <= 13 && tempConfirm.length() <= 13){
					
				} else {
					CommonUtil.showToast(this, getResources().getString(
							R.string.bind_telephone_password_toast));
					return;
				}
				
				String tempValidate = register_validate_edittext.getText().toString();
				if(tempValidate.equals("")){
					CommonUtil.showToast(this, getResources().getString(R.string.modify_telephone_yanz_6));
					return;
				}
				
				if (isEmail) {
					String email = register_telphone_edittext.getText().toString();
					if (email.equals("") || !CommonUtil.isEmail(email)) {
						CommonUtil.showToast(this, getResources().getString(
								R.string.login_input_right_maix));
						return;
					}

					// In email mode the code field holds the picture code, and it is sent as the
					// random code with the hashed password.
					EmailRegisterJson erj = new EmailRegisterJson();
					erj.setEmail(email);
					erj.setPassword(Base64.encodeToString(MD5.getMD5(tempPwd)
							.getBytes(), Base64.NO_WRAP));
					erj.setRandomCode(tempValidate);
					new UserHttpNet().emailRegister(this, this, erj);
				} else {
					String tempPhone = register_telphone_edittext.getText()
							.toString();
					if (tempPhone.equals("") || !CommonUtil.checkTelphone(tempPhone)) {
						CommonUtil.showToast(this, getResources().getString(
								R.string.bind_telephone_11));
						return;
					}
					new UserHttpNet().register(
							this,
							this,
							tempPhone,
							tempValidate,
							Base64.encodeToString(MD5.getMD5(tempPwd)
									.getBytes(), Base64.NO_WRAP),
							true);
				}
				break;
			case R.id.register_isread_textview:
				Intent intent = new Intent(this,HomeHospitalShengMing.class);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		// Branches on the method name UserHttpNet reports. A successful SMS request starts this
		// activity's run method on a new thread for the countdown, "register" returns the phone
		// number, and "get_random_code" is only logged. Any other name is handled as the email
		// registration result, with the email read from the returned User JSON. Both registration
		// paths put the password as typed, not hashed, under "password".
		if (method.equals("getsmscode")) {
			register_validate_edittext.setHint(getResources().getString(
					R.string.modify_telephone_yanz_6));
			new Thread(this).start();
		} else if (method.equals("register")) {
			Intent intent = new Intent();
			intent.putExtra("telphone", register_telphone_edittext.getText()
					.toString());
			intent.putExtra("password", register_password_edittext.getText()
					.toString());
			intent.putExtra("isNewCreate", true);
			setResult(321, intent);
			finish();
		} else if (method.equals("get_random_code")){
			Log.e(TAG, result);
		} else {
			User user = JsonUtil.fromJson(result, User.class);
			Intent intent = new Intent();
			intent.putExtra("telphone", user.getEmail());
			intent.putExtra("password", register_password_edittext.getText()
					.toString());
			intent.putExtra("isNewCreate", true);
			setResult(321, intent);
			finish();
		}
	}

	@Override
	public void onFail(String method, String result) {
		// Runs for failures of any method and re-enables the code button, so the user can retry
		// after a failed SMS request.
		register_get_button.setClickable(true); 
		CommonUtil.errorHandler(this, method, result);
	}

	/**
	 * Clears both inputs and swaps the mode. Entering email mode hides the SMS button, shows the
	 * picture code image and fetches a fresh image at once. Returning to phone mode reverses the
	 * visibility.
	 */
	private void refreshView() {
		register_telphone_edittext.setText("");
		register_validate_edittext.setText("");
		if (!isEmail) {
			register_telphone_edittext.setHint(getResources().getString(
					R.string.login_input_right_maix));
			isEmail = true;
			title_right_textview.setText(Html.fromHtml("<font color='white'><big>邮箱/</big></font><font color='#808080'>手机</font>"));
			register_get_imageview.setVisibility(View.VISIBLE);
			register_get_button.setVisibility(View.GONE);
			
			getRandomBitmap();
		} else {
			register_telphone_edittext.setHint(getResources().getString(
					R.string.bind_telephone_11));
			isEmail = false;
			title_right_textview.setText(Html.fromHtml("<font color='white'><big>手机/</big></font><font color='#808080'>邮箱</font>"));
			register_get_imageview.setVisibility(View.GONE);
			register_get_button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows a placeholder, then downloads the picture code on a new thread. The host and port come
	 * from default shared preferences, with built-in fallbacks. Only a 200 response is decoded and
	 * posted; other codes leave the placeholder, and exceptions are logged. The connection manager
	 * is shut down in finally either way.
	 */
	private void getRandomBitmap() {
		register_get_imageview.setImageDrawable(getResources().getDrawable(R.drawable.img_default_load));
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder uriStr = new StringBuilder("http://");
				android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(MineRegisterActivity.this);
				uriStr.append(sp.getString(BaseHttpNet.SERVER_HOST_KEY, "www.petapp.example")).append(":")
						.append(sp.getString(BaseHttpNet.SERVER_PORT_KEY, "80")).append("/pet-server/user/get_random_code");
				HttpGet httpRequest = new HttpGet(uriStr.toString());
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						InputStream is = httpEntity.getContent();
						Bitmap bm = BitmapFactory.decodeStream(is);
						is.close();
						Message msg = new Message();
						msg.obj = bm;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					LogUtil.e("获取图片验证码失败！", e);
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();

	}
	
	@Override
	public void run() {
		// The loop variable and count both drop by one per second. With count at 60 the button
		// shows 60, 59, and so on down to 0, 61 ticks in all, unless destroyed stops the loop
		// first.
		for (int i = count; i >= 0 && !destroyed; i--) { // 子线程修改进入60s倒计时
			try {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = count;
				handler.sendMessage(msg);
				count--;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The button is restored and count reset, so the next SMS request starts again from 60.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
		count = 60;
	}
	
	@Override
	public void onDestroy() {
		// Setting destroyed ends the countdown loop after its current tick, and clearing the
		// handler drops queued messages so they no longer reach the views.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
