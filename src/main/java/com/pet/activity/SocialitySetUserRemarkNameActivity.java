/*
 * Edits the remark name the current user keeps for one friend. initValues(Bundle) stores the user
 * and friend ids and fills the field from the "friend_remark" extra. submit sends the new name
 * through UserHttpNet. onSuccess broadcasts to the contacts list, returns the new name under
 * "remark_name" with RESULT_CODE, and finishes.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.net.vo.UserFriend;
import com.common.util.CommonUtil;
import com.pet.fragment.SocialityChatContactsFragment;

public class SocialitySetUserRemarkNameActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult {
	public static final int RESULT_CODE = 18;
	private Button mSetRemarkSubmitButton;
	private EditText mSetRemarkNameEditText;

	private String userId;
	private String friendId;

	private String remarkName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sociality_set_remark_name);
		initTitles();
		initViews();
		// The Bundle overload does the setup; the no-argument initValues override is left empty.
		initValues(getIntent().getExtras());
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(
				R.string.sociality_set_remark_name_title));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		mSetRemarkNameEditText = (EditText) findViewById(R.id.set_remark_name_edittext);
		mSetRemarkSubmitButton = (Button) findViewById(R.id.set_remark_submit_button);
	}

	/**
	 * Requires the launching intent to carry extras; a missing "friend_remark" leaves the field
	 * empty.
	 */
	protected void initValues(Bundle extras) {
		userId = extras.getString("userid");
		friendId = extras.getString("friendid");
		remarkName = extras.getString("friend_remark");
		mSetRemarkNameEditText.setText(remarkName);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListeners() {
		mSetRemarkSubmitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			this.finish();
			break;
		case R.id.set_remark_submit_button: {
			submit();
			break;
		}
		}
	}

	private void submit() {
		remarkName = mSetRemarkNameEditText.getText().toString();
		// Whitespace-only input such as "  " trims to "" and is rejected with a toast; any other
		// input is sent untrimmed.
		if ("".equals(remarkName.trim())) {
			CommonUtil.showToast(this, R.string.sociality_remark_name_null);
		} else {
			UserFriend uf = new UserFriend();
			uf.setUserid(userId);
			uf.setFriendid(friendId);
			uf.setFriendremarkname(remarkName);
			new UserHttpNet().setUserRemarkName(this, this, uf);
		}
	}

	@Override
	public void onSuccess(String method, String json) {
		// The broadcast uses the contacts fragment's TAG as its action; the caller then receives
		// the new name as "remark_name" with result code 18.
		sendBroadcast(new Intent(SocialityChatContactsFragment.TAG));
		CommonUtil.showToast(this,
				R.string.sociality_set_remark_name_success);
		Intent intent = new Intent();
		intent.putExtra("remark_name", remarkName);
		setResult(RESULT_CODE, intent);
		this.finish();
	}

	@Override
	public void onFail(String method, String json) {
		// On failure the screen stays open with the typed name, so submit can be pressed again.
		CommonUtil.errorHandler(this, method, json);
	}

}
