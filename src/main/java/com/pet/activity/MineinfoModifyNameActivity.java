/*
 * Edits the user's display name. It pre-fills the input from the "mine_name" extra, updates the
 * user object from Utils.getUser() with the typed name and sends it through updateUser. On success
 * it returns the name under "modify_mine_name".
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.pet.util.Utils;

/**
 * 设置名字
 */
public class MineinfoModifyNameActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult {

	private EditText modity_pet_name_edittext;
	private Button modity_pet_name_button;
	
	/**
	 * Set only on submit and read by onSuccess; the local variable of the same name in initValues
	 * does not touch it.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_modify_name);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.modify_name));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		modity_pet_name_edittext = (EditText) findViewById(R.id.modity_pet_name_edittext);

		modity_pet_name_button = (Button) findViewById(R.id.modity_pet_name_button);
	}

	@Override
	protected void initValues() {
		String name = getIntent().getStringExtra("mine_name");
		modity_pet_name_edittext.setText(name);
	}

	@Override
	protected void initListeners() {
		modity_pet_name_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.modity_pet_name_button:
			name = modity_pet_name_edittext.getText().toString();
			// Only an empty string is rejected; a name made only of spaces is sent as typed, since
			// the input is not trimmed.
			if (TextUtils.isEmpty(name)) {
				CommonUtil.showToast(this, getString(R.string.globar_cannot_empty));
				return;
			}
			// The object from Utils.getUser() is given the new username before the request is
			// made, so it holds the new name even if the update later fails.
			User user = Utils.getUser();
			user.setUsername(name);
			UserHttpNet userHttpNet = new UserHttpNet();
			userHttpNet.updateUser(this, this, user);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(String method, String result) {
		// The callback's method name is not checked, so any success returns the name taken at the
		// last submit.
		Intent intent = new Intent();
		intent.putExtra("modify_mine_name", name);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onFail(String method, String result) {
		// On failure the error is reported and the screen stays open so the name can be edited and
		// sent again.
		CommonUtil.errorHandler(this, method, result);
	}
}
