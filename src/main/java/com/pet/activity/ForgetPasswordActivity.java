/*
 * Drives a two-step password reset on a single screen. First the user enters a phone number or an
 * email address; then, for a phone, a six-digit code and a new password typed twice. current holds
 * the step, and onClick validates input for that step before sending the request through
 * UserHttpNet. Results come back in onSuccess and onFail, keyed by method name. A successful
 * "getsmscode" moves to step 1 and reuses the first field for the code, while an email request
 * only changes the hint and never advances the step.
 */
package com.pet.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.util.MD5;
import com.pet.util.Utils;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult {
	public static final String TAG = ForgetPasswordActivity.class
			.getSimpleName();
	private TextView forget_password_textview;
	private EditText forget_password_edittext, forget_password_input_edittext,
			forget_password_comf_edittext;
	private Button forget_password_next_button;
	/**
	 * 0 means waiting for a phone or email, 1 means waiting for the code and new password; only a
	 * "getsmscode" success sets 1, and nothing sets it back.
	 */
	private int current = 0;
	/**
	 * Captured in step 0 and sent again with newPwd in step 1. The input field is cleared for the
	 * code, so this is the only copy of the number.
	 */
	private String mobile;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.find_password));
		setCustomTitleLeftButton(R.drawable.global_back, this);
		super.initTitles();
	}

	@Override
	protected void initViews() {
		forget_password_comf_edittext = (EditText) findViewById(R.id.forget_password_comf_edittext);
		forget_password_input_edittext = (EditText) findViewById(R.id.forget_password_input_edittext);
		forget_password_edittext = (EditText) findViewById(R.id.forget_password_edittext);
		forget_password_textview = (TextView) findViewById(R.id.forget_password_textview);
		forget_password_next_button = (Button) findViewById(R.id.forget_password_next_button);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListeners() {
		forget_password_next_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Fast repeated taps are ignored for both the next button and the title back button.
		if (!Utils.isFastDoubleClick()) {
			if (v.getId() == R.id.forget_password_next_button) {
				switch (current) {
				case 0:
					mobile = forget_password_edittext.getText().toString().trim();
					// Email is tested before phone, so an email address never reaches
					// checkTelphone and never gets an SMS code.
					if(CommonUtil.isEmail(mobile)){
						//邮箱
						new UserHttpNet().emailReceivePasswd(this, this,
								mobile);
						return;
					}
					//如果手机检测未通过 则直接返回
					if(!CommonUtil.checkTelphone(mobile)){
						//手机
						CommonUtil.showToast(this, R.string.please_enter_true_phone_num);
						return;
					}
					new UserHttpNet().getSMSCode(this, this,
							mobile);
					break;
				case 1:
					// The same field that held the phone number now holds the code.
					String vcode=forget_password_edittext.getText().toString().trim();
					// Only exactly six characters pass; e.g. "12345" or "1234567" shows the toast
					// and sends nothing.
					if(TextUtils.isEmpty(vcode)||vcode.length()!=6){
						CommonUtil.showToast(this, R.string.please_enter_true_vcode);
						return;
					}
					// Unlike the code, the password is not trimmed, so surrounding spaces count
					// and must match the confirmation field.
					String passwd=forget_password_input_edittext.getText().toString();
					if(TextUtils.isEmpty(passwd)||
							!passwd.equals(forget_password_comf_edittext.getText().toString())){
						//如果密码为空或者确定密码不一致
						CommonUtil
						.showToast(this, R.string.password_null_or_different);
						return;
					}
					// The password is sent as Base64 of the MD5 string's bytes; NO_WRAP keeps a
					// newline out of the value.
					new UserHttpNet().newPwd(
							this,
							this,
							vcode,
							mobile,
							Base64.encodeToString(
									MD5.getMD5(passwd).getBytes(),
									Base64.NO_WRAP));
					// This is the only place the dialog is created; onSuccess for "newpwd" or
					// onFail dismisses it.
					dialog = Utils.showProgressDialog(this, getString(R.string.verification_now));
					dialog.show();
					break;
				}
			}
			if (v.getId() == R.id.title_back_textview) {
				finish();
			}
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		if (method.equals("getsmscode")) {
			current = 1;
			forget_password_edittext.setText("");
			forget_password_edittext
					.setHint(getString(R.string.please_enter_true_vcode));
			forget_password_textview.setHint(R.string.sending_verification_now);
			// Length drives the form: exactly 6 shows both password fields, more than 6 only
			// changes the hint and leaves the fields as they were, and fewer than 6 hides them.
			forget_password_edittext.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if(s.length()==6){
						forget_password_textview
						.setHint(R.string.please_enter_new_password);
						forget_password_input_edittext.setVisibility(View.VISIBLE);
						forget_password_comf_edittext.setVisibility(View.VISIBLE);
					}else if(s.length()>6){
						forget_password_textview
						.setHint(R.string.please_enter_true_vcode);
					}else{
						forget_password_textview
						.setHint(R.string.enter_true_vcode_and_modify_pwd);
						forget_password_input_edittext.setVisibility(View.INVISIBLE);
						forget_password_comf_edittext.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
		if (method.equals("newpwd")) {
			// 成功重设密码
			LogUtil.d(TAG, getString(R.string.modify_pwd_succeed));
			// Not null here, because the dialog is created right after newPwd is sent.
			dialog.dismiss();
			finish();
		}
		if(method.equals("email_receive_passwd")){
			
			forget_password_textview
			.setHint(getString(R.string.forget_pwd_send_vcode));
		}
	}

	@Override
	public void onFail(String method, String result) {
		// dialog stays null unless a newpwd request was sent, hence the null check.
		CommonUtil.errorHandler(this, method, result);
		// 只有重设密码请求才会创建进度框
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
