/*
 * Collects feedback text, an email and a mobile number and posts them with the current user id
 * through UserHttpNet.addFeedback, which reports back to onSuccess or onFail here. The send button
 * and the title back button share one click handler. Only the content is required; an empty email
 * or mobile is sent as an empty string.
 */
package com.pet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.net.vo.Feedback;
import com.common.util.CommonUtil;
import com.pet.util.Utils;

public class MineAboutFeedBackActivity extends BaseActivity implements View.OnClickListener, BaseHttpNet.HttpResult {
	
	/**
	 * 编辑内容
	 */
	private EditText mine_about_idea_content_textview;
	
	/**
	 * 电邮
	 */
	private EditText mine_about_idea_email_textview;
	
	/**
	 * 手机
	 */
	private EditText mine_about_idea_mobile_textview;
	
	/**
	 * 发送按钮
	 */
	private Button mine_about_idea_back_button;

	/**
	 * 用户输入内容
	 */
	private String content;
	
	/**
	 * 地址
	 */
	private String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_ideaback);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.about_yijfk));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		mine_about_idea_content_textview = (EditText) findViewById(R.id.mine_about_idea_content_textview);
		mine_about_idea_email_textview = (EditText) findViewById(R.id.mine_about_idea_email_textview);
		mine_about_idea_mobile_textview = (EditText) findViewById(R.id.mine_about_idea_mobile_textview);
		mine_about_idea_back_button = (Button) findViewById(R.id.mine_about_idea_back_button);
	}

	@Override
	protected void initValues() {
		
	}

	@Override
	protected void initListeners() {
		mine_about_idea_back_button.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.mine_about_idea_back_button:
			SendMessageBroadcast();
			break;
		case R.id.title_back_textview:
			finish();
			break;
		}
	}

	/**
	 * 发送意见反馈
	 */
	private void SendMessageBroadcast() {

		content = mine_about_idea_content_textview.getText().toString();
		address = mine_about_idea_email_textview.getText().toString();
		String mobile = mine_about_idea_mobile_textview.getText().toString();
		// TextUtils.isEmpty only rejects null or zero length, so content made of spaces passes and
		// is sent.
		if (TextUtils.isEmpty(content)) {
			CommonUtil.showToast(MineAboutFeedBackActivity.this,
					getResources().getString(R.string.globar_cannot_empty));
			return;
		}
		Feedback feedBack = new Feedback();
		feedBack.setContent(content);
		feedBack.setEmail(address);
		feedBack.setMobile(mobile);
		feedBack.setUserid(Utils.getUserId());
		// This activity is both the context and the HttpResult callback, so the reply arrives in
		// onSuccess or onFail below.
		new UserHttpNet().addFeedback(this, this, feedBack);
	}

	@Override
	public void onSuccess(String method, String result) {
			// 清空数据
			mine_about_idea_content_textview.setText("");
			mine_about_idea_email_textview.setText("");
			// 提示发送成功
			CommonUtil.showToast(this, result);

			// Closes the screen after one successful send; on failure the inputs stay filled so
			// the user can retry.
			finish();

	}

	@Override
	public void onFail(String method, String result) {
		// Error display is left entirely to CommonUtil.errorHandler, keyed by the request method
		// name.
		CommonUtil.errorHandler(this, method, result);
	}
}
