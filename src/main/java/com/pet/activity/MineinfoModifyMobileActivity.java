/*
 * Starts a change of the bound mobile by requesting an SMS code for the current number. The
 * "mobile" extra, shown masked in the hint, must be non-null. Any success opens
 * MineinfoModifyMobileSecondActivity with request code 113. An OK result from that screen is
 * passed straight back to this screen's caller.
 */
package com.pet.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.util.CommonUtil;
import com.pet.util.Utils;

/**
 * 修改手机
 */
public class MineinfoModifyMobileActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult {

	private TextView forget_password_noty_textview;
	/**
	 * 确定
	 */
	private Button modity_mobile_submit_button;

	private ProgressDialog dialog;

	/**
	 * Used for both the SMS request and the extra handed to the next screen.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_change_mobile);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.modify_telephone_bind));
		setCustomTitleLeftButton(R.drawable.global_back, this);

	}

	@Override
	protected void initViews() {
		forget_password_noty_textview = (TextView) findViewById(R.id.forget_password_noty_textview);
		modity_mobile_submit_button = (Button) findViewById(R.id.modity_mobile_submit_button);
	}

	@Override
	protected void initValues() {
		mobile = getIntent().getStringExtra("mobile");
		// 隐藏手机号中间四位
		StringBuffer tempStr = new StringBuffer(mobile);
		// Characters at indices 3 to 6 are replaced by stars; for example, "12345678901" becomes
		// "123****8901". A string shorter than 3 characters makes replace throw.
		tempStr.replace(3, 7, "****");
		forget_password_noty_textview.setHint(getResources().getString(R.string.modify_bind_telephone)+tempStr+getResources().getString(R.string.modify_telephone_yanzsf));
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
		// Any click other than back, in practice the submit button, requests a code.
		default:
			UserHttpNet userHttpNet = new UserHttpNet();
			userHttpNet.getSMSCode(this, this, mobile);
			dialog = Utils.showProgressDialog(this, getResources().getString(R.string.modify_telephone_yanz));
			dialog.show();
			break;
		}

	}

	@Override
	public void onSuccess(String method, String result) {

		// The method name is not checked, so every successful callback opens the verification
		// screen.
		Intent intent = new Intent(this,
				MineinfoModifyMobileSecondActivity.class);
		intent.putExtra("mobile", mobile);
		startActivityForResult(intent, 113);
		dialog.dismiss();

	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this, method, result);
		dialog.dismiss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data Intent, which carries the new number, is forwarded unchanged so the result
		// reaches the screen that opened this one.
		if (resultCode == RESULT_OK && requestCode == 113) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
