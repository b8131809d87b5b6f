/*
 * Lets a signed-in user change the account password. onCreate sets up the title, the views, the
 * account label and the submit listener, in that order. The submit button runs local checks first.
 * It then sends the old and new passwords, each as the Base64 of its MD5 string, through
 * UserHttpNet, which reports back to this activity through onSuccess or onFail.
 */
package com.pet.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.util.CommonUtil;
import com.common.util.MD5;
import com.pet.application.PetApplication;
import com.pet.util.Utils;

public class MineModifyPwdActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult {

	private TextView modify_pwd_account_textview;
	private EditText modify_old_edittext;
	private EditText modify_new_edittext;
	private EditText modify_confirm_edittext;
	private Button modify_submit_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_modify_pwd);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	protected void initTitles() {
		setCustomTitleName(getResources().getString(
				R.string.mine_modify_password));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	protected void initViews() {
		modify_pwd_account_textview = (TextView) findViewById(R.id.modify_pwd_account_textview);
		modify_old_edittext = (EditText) findViewById(R.id.modify_old_edittext);
		modify_new_edittext = (EditText) findViewById(R.id.modify_new_edittext);
		modify_confirm_edittext = (EditText) findViewById(R.id.modify_confirm_edittext);
		modify_submit_button = (Button) findViewById(R.id.modify_submit_button);
	}

	protected void initValues() {
		// The label prefers the mobile number and falls back to the email. It shows a
		// cannot-modify message when the current user has neither.
		if (PetApplication.getInstance().getUser_2().getMobile() != null) {
			modify_pwd_account_textview.setText(getString(R.string.password_modify_current_acount)
							+ PetApplication.getInstance().getUser_2().getMobile());
		} else if (PetApplication.getInstance().getUser_2().getEmail() != null) {
			modify_pwd_account_textview.setText(getString(R.string.password_modify_current_acount)
					+ PetApplication.getInstance().getUser_2().getEmail());
		} else {
			modify_pwd_account_textview.setText(getString(R.string.password_modify_cannot));
		}

	}

	protected void initListeners() {
		modify_submit_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.modify_submit_button:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: old password
	 * non-empty, new password non-empty and at least 5 characters long, confirmation non-empty and
	 * equal to the new one. For example, "abcd" as the new password fails the length check before
	 * the confirmation field is read.
	 */
	private void submit() {
		String oldPwd = modify_old_edittext.getText().toString();
		if (oldPwd.equals("")) {
			CommonUtil.showToast(this, getResources().getString(R.string.password_input_old));
			return;
		}
		String newPwd = modify_new_edittext.getText().toString();
		if (newPwd.equals("")) {
			CommonUtil.showToast(this, getResources().getString(R.string.password_input_new));
			return;
		}
		if(newPwd.length() < 5){
			CommonUtil.showToast(this, getResources().getString(R.string.password_set));
			return;
		}
		String comfirmPwd = modify_confirm_edittext.getText().toString();
		if (comfirmPwd.equals("")) {
			CommonUtil.showToast(this, getResources().getString(R.string.password_input_second));
			return;
		}
		if (!newPwd.equals(comfirmPwd)) {
			CommonUtil.showToast(this, getResources().getString(R.string.password_second_error));
			return;
		}
		// Both passwords are hashed the same way, MD5 text then Base64 without line breaks, and
		// the request is sent under the user id from Utils.getUser().
		new UserHttpNet().modifyPwd(this, this, Utils.getUser().getUserid(),
					Base64.encodeToString(MD5.getMD5(oldPwd).getBytes(),
							Base64.NO_WRAP),
					Base64.encodeToString(MD5.getMD5(newPwd).getBytes(),
							Base64.NO_WRAP));
	}

	@Override
	public void onSuccess(String method, String result) {
		CommonUtil.showToast(this,
				getResources().getString(R.string.password_modify_success));
		finish();
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this, method, result);
	}
}
