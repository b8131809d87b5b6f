/*
 * Lets the user join or leave one chat group whose id, name and portrait arrive as intent extras,
 * with the "isJoin" extra choosing the mode. Joining goes through RestClient to the
 * "rongcloud/joingroup.json" endpoint. Its asynchronous callbacks map each outcome to a message
 * code, and mHandler turns the code into a toast; on success it also finishes the screen and opens
 * the group conversation by URI. Leaving goes through RongCloudHttpNet.exitGroup, whose result
 * comes back through this activity's HttpResult onSuccess and onFail. Both paths show joinDialog
 * while the request runs and dismiss it in every callback.
 */
package com.pet.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.RongCloudHttpNet;
import com.common.net.vo.UserGroupJson;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.NetUtil;
import com.common.util.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.dto.JoinGroupJson;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.valratra.service.RongYunService;

import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SocialityJoinGroupActivity extends BaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult {
	private static final String TAG = SocialityJoinGroupActivity.class
			.getSimpleName();

	private TextView mGroupThemeTextView;
	private ImageView mGroupPortrait;
	private Button mJoinGroupButton;

	/**
	 * Progress dialog for whichever request is running; joinGroup and deleteGroup each create a
	 * new one.
	 */
	ProgressDialog joinDialog;

	/**
	 * True for join mode and false for leave mode; defaults to true when the extra is absent.
	 */
	private boolean isJoin;

	String groupId;
	String groupName;
	String groupPortrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sociality_join_group);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		// Read here to pick the title and read again from the extras in initValues, with a default
		// of true both times.
		isJoin = getIntent().getBooleanExtra("isJoin", true);
		if (isJoin) {
			setCustomTitleName(getString(R.string.sociality_group_join));
		} else {
			setCustomTitleName(getString(R.string.sociality_group_quit));
		}
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		mGroupThemeTextView = (TextView) findViewById(R.id.sociality_join_group_theme);
		mGroupPortrait = (ImageView) findViewById(R.id.sociality_join_group_portrait);
		mJoinGroupButton = (Button) findViewById(R.id.sociality_join_group_button);
	}

	@Override
	protected void initValues() {
		Intent intent = getIntent();
		// Requires the launching intent to carry extras; a missing groupid, groupname or
		// groupportrait stays null.
		Bundle bundle = intent.getExtras();
		groupId = bundle.getString("groupid");
		groupName = bundle.getString("groupname");
		groupPortrait = bundle.getString("groupportrait");
		isJoin = bundle.getBoolean("isJoin", true);
		if (isJoin) {
			mJoinGroupButton
					.setText(getString(R.string.sociality_group_join));
		} else {
			mJoinGroupButton
					.setText(getString(R.string.sociality_group_quit));
		}
		ImageLoader.getInstance().displayImage(groupPortrait, mGroupPortrait,
				ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon));
		mGroupThemeTextView.setText(groupName);
	}

	@Override
	protected void initListeners() {
		mJoinGroupButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			this.finish();
			break;
		// The same button joins or leaves, depending on the mode set at start.
		case R.id.sociality_join_group_button: {
			if (isJoin) {
				joinGroup();
			} else {
				deleteGroup();
			}
			break;
		}
		default:
			break;
		}
	}

	// 退出群组
	private void deleteGroup() {
		// Nothing happens when groupId is null or empty; the dialog is shown only after the
		// request has been issued.
		if (!TextUtils.isEmpty(groupId)) {
			UserGroupJson json = new UserGroupJson();
			json.setGroupId(groupId);
			json.setUserId(Utils.getUserId());
			new RongCloudHttpNet().exitGroup(this, this, json);
			joinDialog = Utils.showProgressDialog(this,
					getString(R.string.sociality_group_quitting));
			joinDialog.show();
		}
	}

	/**
	 * Message codes that the join request callbacks post to mHandler; the first three all produce
	 * the same generic failure toast.
	 */
	protected static final int SERVER_RESPONSE_UNEXPECTED = 0;
	protected static final int SERVER_ERROR_UNEXPECTED = 1;
	protected static final int RESPONSE_ENTITY_CANT_PARSE = 2;
	protected static final int SUCCESS_JOIN_GROUP = 3;
	protected static final int FAILURE_JOIN_GROUP = 4;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SERVER_RESPONSE_UNEXPECTED:
			case SERVER_ERROR_UNEXPECTED:
			case RESPONSE_ENTITY_CANT_PARSE:
				CommonUtil.showToast(
						getApplicationContext(),
						getString(R.string.sociality_group_join_faiule));
				break;
			case FAILURE_JOIN_GROUP:
				// obj carries the server's "error" string.
				CommonUtil.showToast(getApplicationContext(), (String) msg.obj);
				break;
			// The "message" string attached to this code is not read here.
			case SUCCESS_JOIN_GROUP: {
				CommonUtil.showToast(getApplicationContext(), getString(R.string.sociality_group_join_success));
				finish();
				Uri uri = Uri.parse("rong://"
						+ getApplicationContext().getPackageName()).buildUpon()
						.appendPath("conversation")
						.appendPath(RongIMClient.ConversationType.GROUP.getName().toLowerCase())
						.appendQueryParameter("targetId", groupId)
						.appendQueryParameter("title", groupName)
						.build();
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			}
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Shows the dialog first, then shows a toast, dismisses the dialog and returns when there is
	 * no network or no logged-in user.
	 */
	private void joinGroup() {
		joinDialog = Utils.showProgressDialog(this,
				getString(R.string.sociality_group_joining));
		joinDialog.show();
		if (!NetUtil.isConn(this)) {
			CommonUtil.showToast(getApplicationContext(),
					getString(R.string.sociality_group_join_net_error));
			joinDialog.dismiss();
			return;
		}
		if (Utils.getUserId() == null) {
			CommonUtil.showToast(getApplicationContext(),
					getString(R.string.sociality_group_join_unlogin));
			joinDialog.dismiss();
			return;
		}

		String url = "rongcloud/joingroup.json";
		Map<String, String> params = new HashMap<String, String>();
		JoinGroupJson json = new JoinGroupJson();
		json.setUserId(Utils.getUserId());
		json.setNewGroupId(groupId);
		json.setGroupName(groupName);
		// The request fields go in as one JSON string under the key "params", and refactUrl folds
		// them into the URL; if either call throws IOException, url keeps the bare endpoint path.
		try {
			params.put("params", JsonUtil.toJson(json));
			url = RestClient.refactUrl(url, params);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The callbacks run asynchronously, and each one dismisses joinDialog before posting a
		// code, so the dialog closes on every outcome.
		RestClient.get(url, null, new JsonHttpResponseHandler() {

			// Each of the three failure overloads, whatever body type the error came with, posts
			// SERVER_ERROR_UNEXPECTED.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				joinDialog.dismiss();
				mHandler.sendMessage(mHandler.obtainMessage(
						SERVER_ERROR_UNEXPECTED, null));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				joinDialog.dismiss();
				mHandler.sendMessage(mHandler.obtainMessage(
						SERVER_ERROR_UNEXPECTED, null));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				joinDialog.dismiss();
				mHandler.sendMessage(mHandler.obtainMessage(
						SERVER_ERROR_UNEXPECTED, null));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				joinDialog.dismiss();
				LogUtil.d(TAG, "response: " + response.toString());
				try {
					// Only status 200 with a true "result" counts as joined; a false result posts
					// the server's "error" text, and any other status posts
					// SERVER_RESPONSE_UNEXPECTED.
					if (statusCode == HttpStatus.SC_OK) {
						if (response.getBoolean("result")) {
							mHandler.sendMessage(mHandler.obtainMessage(
									SUCCESS_JOIN_GROUP,
									response.getString("message")));
							// After the success message is queued, resets the group info provider
							// with null arguments on a separate thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									RongYunService.setGroupInfoProvider(null,
											null);
								}
							}).start();

						} else {
							mHandler.sendMessage(mHandler.obtainMessage(
									FAILURE_JOIN_GROUP, response
											.getString("error")));
						}
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(
								SERVER_RESPONSE_UNEXPECTED, null));
					}
				} catch (Exception e) {
					// Any exception thrown while reading the response, such as a missing "result",
					// "message" or "error" key, ends here as RESPONSE_ENTITY_CANT_PARSE.
					mHandler.sendMessage(mHandler.obtainMessage(
							RESPONSE_ENTITY_CANT_PARSE, null));
				}
			}
		});

	}

	// 退群的回调
	@Override
	public void onSuccess(String method, String json) {
		LogUtil.i(TAG, json);
		joinDialog.dismiss();
		// Only the "exitgroup" method triggers RongYunService.quitGroup; the screen finishes for
		// any successful method.
		if (method.equals("exitgroup")) {
			RongYunService.quitGroup(groupId);
		}
		finish();
	}

	@Override
	public void onFail(String method, String json) {
		// Dismisses the dialog, then leaves the error display to CommonUtil.errorHandler; the
		// screen stays open.
		joinDialog.dismiss();
		CommonUtil.errorHandler(this, method, json);
	}
}
