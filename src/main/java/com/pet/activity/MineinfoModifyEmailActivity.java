/*
 * Changes the user's registered email address, or resends the activation mail for the current one.
 * The current address arrives in the "email" extra and pre-fills the input. On submit, an
 * unchanged address calls sendEmailValidate, while a different one calls bindNewEmail. A progress
 * dialog, built once in initValues, covers either request. Both success paths finish with
 * RESULT_OK and the resulting address under "email".
 */
package com.pet.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.util.CommonUtil;
import com.pet.dto.EmailValidateJson;
import com.pet.util.Utils;

public class MineinfoModifyEmailActivity extends BaseActivity implements View.OnClickListener,BaseHttpNet.HttpResult{

	private Button modify_email_button;
	private EditText modify_email_edittext;
	private TextView modify_email_textview;
	/**
	 * The address the screen was opened with; after a successful bind it is replaced by
	 * pendingEmail.
	 */
	private String email;
	private String pendingEmail;
	
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_modify_email);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.modify_register_maix));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		modify_email_textview = (TextView) findViewById(R.id.modify_email_textview);
		modify_email_edittext = (EditText) findViewById(R.id.modify_email_edittext);
		modify_email_button = (Button) findViewById(R.id.modify_email_button);
	}

	@Override
	protected void initValues() {
		// The dialog is only built here and is shown on submit; the isShowing checks stop it being
		// shown twice on repeated clicks.
		dialog = Utils.showProgressDialog(this, "正在发送");
		email = getIntent().getStringExtra("email");
		if (!TextUtils.isEmpty(email)) {
			modify_email_edittext.setText(email);
			// The activation hint appears only when an address was passed in; with no extra, the
			// field starts empty.
			modify_email_textview.setHint("您的邮箱未激活，点击确认我们将发送验证邮件到您的邮箱");
		}
	}

	@Override
	protected void initListeners() {
		modify_email_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
		break;
		case R.id.modify_email_button:
			String newEmail = modify_email_edittext.getText().toString();
			// Validation is done by CommonUtil.isEmail; an invalid address shows a toast and sends
			// no request.
			if (!CommonUtil.isEmail(newEmail)) {
				CommonUtil.showToast(this, getString(R.string.login_input_right_maix));
				return;
			}
			// An exact string match with the original address is taken as a resend request; any
			// difference, even in letter case, goes to bindNewEmail.
			if (newEmail.equals(email)) {//重新发送邮件
				EmailValidateJson evj = new EmailValidateJson();
				evj.setUserId(Utils.getUserId());
				evj.setEmail(email);
				new UserHttpNet().sendEmailValidate(this, this, evj);
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}else {
				// The new address is held aside and stored in the field only when the
				// request succeeds, so onSuccess returns the new address.
				pendingEmail = newEmail;
				EmailValidateJson evj = new EmailValidateJson();
				evj.setUserId(Utils.getUserId());
				evj.setEmail(newEmail);
				new UserHttpNet().bindNewEmail(this, this, evj);
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		// After a resend the address has not changed, so the original value is returned.
		if (method.equals("send_email_validate")) {
			CommonUtil.showToast(this,getString(R.string.forget_pwd_send_vcode));
			Intent intent = new Intent();
			intent.putExtra("email", email);
			setResult(RESULT_OK, intent);
			finish();
		}
		if (method.equals("bind_new_email")) {
			email = pendingEmail;
			Intent intent = new Intent();
			intent.putExtra("email", email);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onFail(String method, String result) {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		CommonUtil.errorHandler(MineinfoModifyEmailActivity.this, method, result);

	}

}
