/*
 * Binds a mobile number to the current user, and can also set a login password for it. The "isNew"
 * and "isEmail" extras choose whether the password fields are shown and which server call the
 * submit button makes. The get-code button requests an SMS code and starts a background countdown
 * thread. That thread posts the remaining seconds to a main-thread Handler, which relabels the
 * button and re-enables it at zero. A successful bind returns the new number to the caller under
 * "mobile".
 */
package com.pet.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.util.MD5;
import com.pet.util.Utils;

/**
 * 绑定手机(设置密码)
 */
public class MineinfoBindMobileActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult, Runnable {

	public final static String TAG = MineinfoBindMobileActivity.class
			.getSimpleName();

	/**
	 * 手机号
	 */
	private EditText modity_mobile_edittext;
	private EditText modity_mobile_password_edittext;
	private EditText modity_mobile_second_password_edittext;
	private EditText modity_mobile_validate_edittext;
	/**
	 * 获取短信验证码
	 */
	private Button modity_mobile_validate_button;
	/**
	 * Set in onDestroy and read by the countdown thread, which stops within about one second of
	 * the screen closing; volatile so the worker sees the write.
	 */
	private volatile boolean destroyed;
	/**
	 * 确认修改手机号(设置密码)
	 */
	private Button modity_mobile_submit_button;
	private LinearLayout modity_mobile_password_linearlayout;

	/**
	 * True unless the caller passes isNew=false; only when true can the password path be taken on
	 * submit.
	 */
	private Boolean isNew;

	private ProgressDialog dialog;

	private String validateCode;
	/**
	 * Kept in a field because onSuccess puts it in the result Intent after the request returns.
	 */
	private String newMobile;
	private boolean isEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mobile);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.bind_telephone));
		setCustomTitleLeftButton(R.drawable.global_back, this);

	}

	@Override
	protected void initViews() {
		modity_mobile_edittext = (EditText) findViewById(R.id.modity_mobile_edittext);
		modity_mobile_password_edittext = (EditText) findViewById(R.id.modity_mobile_password_edittext);
		modity_mobile_second_password_edittext = (EditText) findViewById(R.id.modity_mobile_second_password_edittext);
		modity_mobile_validate_edittext = (EditText) findViewById(R.id.modity_mobile_validate_edittext);
		modity_mobile_validate_button = (Button) findViewById(R.id.modity_mobile_validate_button);
		modity_mobile_submit_button = (Button) findViewById(R.id.modity_mobile_submit_button);
		modity_mobile_password_linearlayout = (LinearLayout) findViewById(R.id.modity_mobile_password_linearlayout);

	}

	@Override
	protected void initValues() {
		// A missing extra counts as true, so a caller that passes nothing gets the set-password
		// form.
		isNew = getIntent().getBooleanExtra("isNew", true);
		if (!getIntent().getBooleanExtra("isNew", true)) {
			// INVISIBLE rather than GONE, so the hidden password block still takes up its space in
			// the layout.
			modity_mobile_password_linearlayout.setVisibility(View.INVISIBLE);
		}
		// When true, the password block is hidden and submit calls bindNewMobile even if isNew is
		// true.
		isEmail = getIntent().getBooleanExtra("isEmail", false);
		if (isEmail) {
			modity_mobile_password_linearlayout.setVisibility(View.INVISIBLE);
			
		}

	}

	@Override
	protected void initListeners() {
		modity_mobile_validate_button.setOnClickListener(this);
		modity_mobile_submit_button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.modity_mobile_submit_button:
			validateCode = modity_mobile_validate_edittext.getText().toString()
					.trim();
			newMobile = modity_mobile_edittext.getText().toString().trim();
			// Only the length is checked here, not the digits; for example, "123456789ab" passes,
			// while a 10-digit number is rejected.
			if (TextUtils.isEmpty(newMobile) || newMobile.length() != 11) {
				CommonUtil.showToast(this, getResources().getString(R.string.bind_telephone_11));
				return;
			}
			if (TextUtils.isEmpty(validateCode)) {
				CommonUtil.showToast(this, getResources().getString(R.string.modify_telephone_yanz_6));
				return;
			}
			// Three outcomes: isNew without isEmail sets mobile and password together; isNew with
			// isEmail, or not isNew, only binds the number.
			if (isNew) {
				String password = modity_mobile_password_edittext.getText()
						.toString();
				if (!isEmail) {
					// Length must be 6 to 13 characters inclusive, so a 5-character or
					// 14-character password is rejected.
					if (TextUtils.isEmpty(password)||password.length()<6||password.length()>13) {
						CommonUtil.showToast(this, getResources().getString(R.string.bind_telephone_password_toast));
						return;
					}
					String secondPass = modity_mobile_second_password_edittext
							.getText().toString();
					if (!password.equals(secondPass)) {
						CommonUtil.showToast(this, getResources().getString(R.string.bind_telephone_password_isdiff));
						return;
					}
					UserHttpNet userHttpNet = new UserHttpNet();
					// The password is sent as the MD5 helper's string result, taken as bytes and
					// Base64-encoded with NO_WRAP so no line breaks enter the value.
					userHttpNet.setMobileAndPassword(this, this, validateCode,
							newMobile, Utils.getUserId(),
							Base64.encodeToString(MD5.getMD5(password).getBytes(), Base64.NO_WRAP));
				}else {
					UserHttpNet userHttpNet = new UserHttpNet();
					userHttpNet.bindNewMobile(this, this, validateCode,
							newMobile, Utils.getUserId());
				}
			} else {
				UserHttpNet userHttpNet = new UserHttpNet();
				userHttpNet.bindNewMobile(this, this, validateCode, newMobile,
						Utils.getUserId());
			}
			// The dialog is created only on a submit that passes validation; onSuccess and onFail
			// dismiss it.
			dialog = Utils.showProgressDialog(this, getResources().getString(R.string.modify_telephone_yanz));
			dialog.show();
			break;
		case R.id.modity_mobile_validate_button:
			String mobile = modity_mobile_edittext.getText().toString().trim();

			if (TextUtils.isEmpty(mobile)) {
				CommonUtil.showToast(this, getResources().getString(R.string.bind_telephone_null));
				return;
			}
			if (!CommonUtil.checkTelphone(mobile)) {
				CommonUtil.showToast(this, getResources().getString(R.string.bind_telephone_error));
				return;
			}
			// The button is disabled before the countdown starts and stays disabled until the
			// handler gets a count of 0, whether or not the SMS request succeeds.
			modity_mobile_validate_button.setClickable(false);
			new Thread(this).start();
			UserHttpNet userHttpNet = new UserHttpNet();
			userHttpNet.getSMSCode(this, this, mobile);

			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(String method, String result) {
		// A successful SMS request needs no action, since the countdown already runs from the
		// click.
		if (method.equals("getsmscode")) {

		} else if (method.equals("setmobileandpasswd")
				|| method.equals("bindnewmobile")) {
			LogUtil.d(MineinfoBindMobileActivity.TAG, result);
			
			// Both bind calls end the same way: RESULT_OK with the number that was validated on
			// submit.
			Intent data = new Intent();
			data.putExtra("mobile", newMobile);
			setResult(RESULT_OK, data);
			dialog.dismiss();
			finish();
		}
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this, method, result);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages run there and
	 * may touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				int remainSeconds = (Integer) msg.obj;
				// Counts above 0 show "retry (Ns)"; the final 0 restores the label and makes the
				// button clickable again.
				if (remainSeconds != 0) {
					modity_mobile_validate_button.setText(getResources().getString(R.string.bind_telephone_retry) + "(" + remainSeconds+ "s)");
				} else {
					modity_mobile_validate_button.setClickable(true);
					modity_mobile_validate_button.setText(getResources().getString(R.string.get_auth_code));
				}
			}
		};
	};

	@Override
	public void run() {
		// The loop runs for i = 60 down to 0, so it sends 61 messages with values 60, 59, …, 0,
		// about one per second; the last arrives after roughly 61 seconds.
		int remainSeconeds = 60;
		for (int i = remainSeconeds; i >= 0 && !destroyed; i--) {
			try {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = remainSeconeds;
				handler.sendMessage(msg);
				remainSeconeds--;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		// Drops countdown messages already queued so that none reaches the views after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
