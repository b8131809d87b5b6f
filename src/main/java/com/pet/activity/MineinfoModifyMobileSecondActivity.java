/*
 * Verifies the SMS code sent to the current mobile, then opens MineinfoBindMobileActivity with
 * isNew=false to bind a new number. A 60-second countdown starts as soon as the screen is set up,
 * because the previous screen has just requested a code. A background thread posts the remaining
 * seconds to a main-thread Handler. At the last count, the Handler hides the notice and shows the
 * resend button. Resending restarts that countdown, and the title's right "next" button submits
 * the code. An OK result from the bind screen, request code 113, is passed back to this screen's
 * caller.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.pet.util.Utils;

/**
 * 验证手机
 */
public class MineinfoModifyMobileSecondActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult, Runnable {

	private final static String TAG = MineinfoModifyMobileSecondActivity.class.getSimpleName();
	private TextView forget_password_noty_textview;
	private EditText forget_password_code_edittext;
	private Button modity_mobile_submit_button;
	private TextView forget_password_textview;
	private ProgressDialog dialog;
	private String mobile;
	/**
	 * Set in onDestroy so that running countdown threads leave their loops within about a second.
	 */
	private volatile boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_change_mobile_second);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.modify_telephone_yanz_moblie));
		setCustomTitleRightButton(R.string.next_button, this);
		setCustomTitleLeftButton(R.drawable.global_back,this);

	}

	@Override
	protected void initViews() {

		forget_password_code_edittext = (EditText) findViewById(R.id.forget_password_code_edittext);
		forget_password_textview = (TextView) findViewById(R.id.forget_password_textview);

		forget_password_noty_textview = (TextView) findViewById(R.id.forget_password_noty_textview);
		modity_mobile_submit_button = (Button) findViewById(R.id.modity_mobile_submit_button);
	}

	@Override
	protected void initValues() {
		// The countdown is started before the resend button is disabled, and the mobile is read
		// after both; the thread's first message comes only after a one-second sleep.
		new Thread(this).start();
		modity_mobile_submit_button.setClickable(false);

		mobile = getIntent().getStringExtra("mobile");
		StringBuffer tempStr = new StringBuffer(mobile);
		// Same masking as the previous screen: indices 3 to 6 become "****", so the "mobile" extra
		// must be non-null and at least 3 characters.
		tempStr.replace(3, 7, "****");
		forget_password_textview.setHint(getResources().getString(R.string.modify_telephone_yanz_code)+tempStr);

	}

	@Override
	protected void initListeners() {
		modity_mobile_submit_button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.title_right_textview:// 下一步
			String code = forget_password_code_edittext.getText().toString();

			// Codes shorter than 6 characters are rejected locally, while longer ones are sent as
			// entered.
			if (TextUtils.isEmpty(code) || code.length() < 6) {
				CommonUtil.showToast(this, getResources().getString(R.string.modify_telephone_yanz_6));
				return;
			}

			UserHttpNet userHttpNet = new UserHttpNet();
			userHttpNet.validatePhoneWithUser(this, this, code, mobile,
					Utils.getUserId());
			dialog = Utils.showProgressDialog(this, getResources().getString(R.string.modify_telephone_yanz));
			dialog.show();
			break;
		case R.id.modity_mobile_submit_button:
			forget_password_noty_textview.setVisibility(View.VISIBLE);
			// The resend button hides and the countdown starts again while a new code is asked for.
			modity_mobile_submit_button.setVisibility(View.INVISIBLE);
			// Each resend starts another thread; the destroyed flag stops all of them together.
			new Thread(this).start();
			new UserHttpNet().getSMSCode(this, this, mobile);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(String method, String result) {
		// "validateidentity" is the reply to validatePhoneWithUser; a verified code leads on to
		// binding the new number with no password step.
		if (method.equals("validateidentity")) {

			LogUtil.d("validatemobilecode", getResources().getString(R.string.modify_telephone_yanz_success));

			Intent intent = new Intent(this, MineinfoBindMobileActivity.class);
			intent.putExtra("isNew", false);
			startActivityForResult(intent, 113);
			dialog.dismiss();

		} else if (method.equals("getsmscode")) {
			LogUtil.d(TAG, getResources().getString(R.string.modify_telephone_yanz_retain));
			modity_mobile_submit_button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this,method,result);
		// A failed resend comes before any "next" click has made the dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	// 验证码输入倒记数

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				int remainTime = (Integer) msg.obj;
				// The thread's counts run from 60 to 1, so 1 is the final message. It clears the
				// hint and swaps the notice for the resend button.
				if (remainTime != 1) {
					forget_password_noty_textview.setHint(remainTime
							+ getResources().getString(R.string.modify_telephone_yanz_resend));
				} else {
					forget_password_noty_textview.setHint("");
					forget_password_noty_textview.setVisibility(View.INVISIBLE);
					modity_mobile_submit_button.setVisibility(View.VISIBLE);
				}
			}
		};
	};

	@Override
	public void run() {
		int remainSeconeds = 60;
		// The loop runs for i = 60 down to 1, sending the values 60 through 1; the handler treats
		// 1 as the end.
		for (int i = remainSeconeds; i > 0 && !destroyed; i--) {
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
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "requestCode" + requestCode + "resultCode" + resultCode);
		// The bind screen's data, carrying "mobile", is forwarded so that
		// MineinfoModifyMobileActivity can return it in turn.
		if (resultCode == RESULT_OK && requestCode == 113) {
			LogUtil.d(TAG, "ok");
			setResult(RESULT_OK,data);
			finish();
		}
	}

}
