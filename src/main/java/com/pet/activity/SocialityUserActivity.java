/*
 * Shows another user's profile page: it reads the user's details from the launching intent, then
 * asks the server for fresh profile data and a first page of that user's shares. Network callbacks
 * never touch views directly; they post a message code to mHandler, which updates the header, the
 * three action buttons and the shared shareList that backs mAdapter. Pull-down reloads the first
 * page, and pull-up asks for older shares below the last loaded sid until HAS_MORE_SHARE turns
 * false. The action buttons change meaning with isAttentioned: follow or chat when not followed,
 * and chat, remark or unfollow when followed.
 */
package com.pet.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.ShareAssociateUser;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.RestClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.dto.UserFriendJson;
import com.pet.dto.UserShareJson;
import com.pet.engine.RecommendService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友信息Acivity
 */
public class SocialityUserActivity extends Activity implements View.OnClickListener, CustomAdapter.LayoutView {
	public static final String TAG = SocialityUserActivity.class.getSimpleName();
	/**
	 * 修改备注的请求代号
	 */
	public static final int REQUEST_CODE = 0x29;
	/**
	 * 获取用户信息
	 */
	private static final int REFRESH_USER_INFO = 0x5f;
	/**
	 * 加载更多数据
	 */
	protected static final int GET_MORE_SHARES = 0x61;
	/**
	 * 没有更多分享
	 */
	protected static final int NOT_MORE_SHARES = 0x60;
	/**
	 * 连接超时
	 */
	protected static final int CONNECT_TIMEOUT = 0x63;
	/**
	 * 服务器无响应
	 */
	protected static final int SERVER_UNEXPECTED_RESPONSE = 0x62;
	/**
	 * 加载更多分享失败
	 */
	protected static final int GET_MORE_SHARES_ERROR = 0x64;
	/**
	 * 无法上拉更多
	 */
	protected static final int CAN_NOT_PULL_UP = 0x6f;
	/**
	 * 没有分享
	 */
	protected static final int NOT_SHARES = 0x70;
	/**
	 * 刷新分享
	 */
	protected static final int GET_SHARES = 0x72;

	/**
	 * 返回
	 */
	private ImageButton mBackImageButton;
	/**
	 * 用户背景图
	 */
	private ImageView mUserBackgroundImage;
	/**
	 * 用户头像
	 */
	private ImageView mUserPortrait;
	/**
	 * 关注
	 */
	private TextView mLeftUserAttention;
	/**
	 * 粉丝
	 */
	private TextView mRightUserFans;
	/**
	 * 用户名称
	 */
	private TextView mLeftUserName;
	/**
	 * 性别图标
	 */
	private ImageView mRightUserSex;
	/**
	 * 聊天/关注
	 */
	private ImageView mOperate1;
	/**
	 * 备注/聊天
	 */
	private ImageView mOperate2;
	/**
	 * 取消关注
	 */
	private ImageView mOperate3;
	/**
	 * Id of the viewing user, read from the "userid" extra with "" as default; the login checks in
	 * onClick compare it with null.
	 */
	private String userId;
	/**
	 * Id of the profile owner; it has no default, so it is null when the extra is absent. It is
	 * the share owner in getUserShares and, with hyphens removed, the chat target id.
	 */
	private String friendId;
	/**
	 * 好友名称
	 */
	private String userName;
	/**
	 * 好友头像
	 */
	private String userPortrait;
	/**
	 * 好友备注名
	 */
	private String userRemarkName;
	/**
	 * listview
	 */
	private PullToRefreshListView mListView;
	/**
	 * adapter
	 */
	private CustomAdapter<ShareAssociateUser> mAdapter;
	/**
	 * 分享列表
	 */
	private List<ShareAssociateUser> shareList;
	/**
	 * 是否为男性
	 */
	private boolean userSex;
	/**
	 * 是否已关注
	 */
	private boolean isAttentioned;
	/**
	 * 是否还有更多分享
	 */
	private boolean HAS_MORE_SHARE = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initValue and initListener, because both use the views it finds.
		setContentView(R.layout.activity_sociality_user);

		// 获取所传值
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		initView();
		initValue(extras);
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics SDK is initialised again on every resume, whenever an instance is
		// available.
		if (ZhugeSDK.getInstance() != null) {
			ZhugeSDK.getInstance().init(getApplicationContext());
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mUserBackgroundImage = (ImageView) this.findViewById(R.id.sociality_user_background);
		mUserPortrait = (ImageView) this.findViewById(R.id.sociality_user_portrait_imageview);
		mBackImageButton = (ImageButton) this.findViewById(R.id.sociality_user_back_image_button);
		mLeftUserAttention = (TextView) this.findViewById(R.id.left_user_attention);
		mRightUserFans = (TextView) this.findViewById(R.id.right_user_fans);
		mLeftUserName = (TextView) this.findViewById(R.id.left_user_name);
		mRightUserSex = (ImageView) this.findViewById(R.id.right_user_sex);

		mOperate1 = (ImageView) this.findViewById(R.id.sociality_user_oprerate_1);
		mOperate2 = (ImageView) this.findViewById(R.id.sociality_user_oprerate_2);
		mOperate3 = (ImageView) this.findViewById(R.id.sociality_user_oprerate_3);
		mListView = (PullToRefreshListView) findViewById(R.id.sociality_user_share_listview);
		// The helper is given the inner ListView, not the pull-to-refresh wrapper.
		Utils.cancelItemClickListView(mListView.getRefreshableView());
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mBackImageButton.setOnClickListener(this);
		mLeftUserAttention.setOnClickListener(this);
		mRightUserFans.setOnClickListener(this);

		mOperate1.setOnClickListener(this);
		mOperate2.setOnClickListener(this);
		mOperate3.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SocialityUserActivity.this,
						SocialityShareCommentActivity.class);
				// The pull-to-refresh list puts a header row at position 0, so the share index is
				// position - 1; tapping the first share gives position 1 and index 0.
				intent.putExtra("share", (Serializable) shareList
						.get(position - 1));
				Bundle extras = new Bundle();
				extras.putString("type", "all");
				intent.putExtras(extras);
				intent.putExtra("position", position - 1);
				// Only REQUEST_CODE is handled in onActivityResult, so coming back from the
				// comment screen changes nothing on this page.
				startActivityForResult(intent, 12345);// 评论分享参数
			}
		});

		// BOTH turns on pull-down (reload the first page) and pull-up (load older shares).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// 刷新分享数据
				getUserShares(friendId, null);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {

				// Pull-up stops at once when the last response was empty or when nothing is loaded
				// yet; CAN_NOT_PULL_UP only ends the refresh animation.
				if (!HAS_MORE_SHARE) {
					mHandler.sendEmptyMessage(CAN_NOT_PULL_UP);
				} else {
					if (shareList.size() > 0) {

						// Paging is by sid and not by page number: if the last loaded share has
						// sid 57, the next request starts from sid 56, which excludes the share
						// already shown.
						getUserShares(friendId,
								shareList.get(shareList.size() - 1).getSid() - 1L);
					} else {
						mHandler.sendEmptyMessage(CAN_NOT_PULL_UP);
					}
				}
			}
		});
	}

	/**
	 * 初始化数据
	 * 
	 * @param extras
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initValue(Bundle extras) {
		// Values from the intent fill the page until the REFRESH_USER_INFO reply replaces remark
		// name, portrait, sex and follow state.
		userId = extras.getString("userid", "");
		friendId = extras.getString("friendid");
		userName = extras.getString("username", "");
		userRemarkName = extras.getString("userremarkname", "");
		userPortrait = extras.getString("userportrait", "");
		userSex = extras.getBoolean("usersex");
		isAttentioned = extras.getBoolean("isattentioned");

		// 从服务器获取好友信息
		getUserInfo(userId, friendId);

		 // shareList is the same list instance the adapter draws from; the handler changes it in
		 // place and then calls updateData.
		 shareList = new ArrayList<ShareAssociateUser>();
		 mAdapter = new CustomAdapter<ShareAssociateUser>(shareList);
		 mAdapter.setLayoutView(this);
		 mListView.setAdapter(mAdapter);
		 // A null fromSid requests the first page, so the reply is handled as a full refresh.
		 getUserShares(friendId, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sociality_user_back_image_button:
			finish();
			break;
		case R.id.sociality_user_oprerate_1:
			// 点击一号图标（关注/用户发送信息）
			if (isAttentioned) {
				// 已关注，跳转聊天页面
				if (userId == null) {
					CommonUtil.showToast(SocialityUserActivity.this,
							R.string.sociality_user_not_login_chattion_toast);
					return;
				}
				if (RongIM.getInstance() != null) {
					// The chat title uses the remark name when one is set, and otherwise the user
					// name.
					if (userRemarkName.equals("")) {
						RongIM.getInstance().startPrivateChat(this, friendId.replace("-", ""),
								userName);
					} else {
						RongIM.getInstance().startPrivateChat(this, friendId.replace("-", ""),
								userRemarkName);
					}
				}
			} else {
				// 未关注，关注
				if (userId == null) {
					CommonUtil.showToast(SocialityUserActivity.this,
							R.string.sociality_user_not_login_attention_toast);
					return;
				}
				// A user cannot follow themselves.
				if (userId.equals(friendId)) {
					CommonUtil.showToast(SocialityUserActivity.this,
							R.string.sociality_user_attention_self);
					return;
				}
				// The follow request carries the current user's name, portrait and sex taken from
				// Utils.getUser().
				User user = Utils.getUser();
				RecommendService.attentionUser(this, userId, friendId,
						user.getUsername(), user.getPortrait(), user.getSex());
				// The buttons switch to the followed layout right after the call is made, without
				// waiting for its outcome.
				isAttentioned = true;
				mOperate1.setImageResource(R.drawable.sociality_user_chat_btn);
				mOperate2
						.setImageResource(R.drawable.sociality_user_remark_on_btn);
				mOperate3
						.setImageResource(R.drawable.sociality_user_dismiss_attention_btn);
				mOperate1.setVisibility(View.VISIBLE);
				mOperate2.setVisibility(View.VISIBLE);
				mOperate3.setVisibility(View.VISIBLE);
				CommonUtil.showToast(SocialityUserActivity.this,
						R.string.sociality_attention_friend_toast);
			}
			break;
		case R.id.sociality_user_oprerate_2:
			// 点击二号图标（备注/好友发送信息）
			if (isAttentioned) {
				// 已关注，进行备注
				Bundle extras = new Bundle();
				extras.putString("userid", userId);
				extras.putString("friendid", friendId);
				extras.putString("friend_remark", userRemarkName);
				Intent setRemarkIntent = new Intent(this,
						SocialitySetUserRemarkNameActivity.class);
				setRemarkIntent.putExtras(extras);
				// The new remark comes back through onActivityResult with this request code.
				startActivityForResult(setRemarkIntent, REQUEST_CODE);
			} else {
				// 未关注，开始聊天
				if (userId == null) {
					CommonUtil.showToast(SocialityUserActivity.this,
							R.string.sociality_user_not_login_chattion_toast);
					return;
				}
				if (RongIM.getInstance() != null) {
					if (userRemarkName.equals("")) {
						RongIM.getInstance().startPrivateChat(this, friendId.replace("-", ""),
								userName);
					} else {
						RongIM.getInstance().startPrivateChat(this, friendId.replace("-", ""),
								userRemarkName);
					}
				}
			}
			break;
		case R.id.sociality_user_oprerate_3:
			// 点击三号图标（取消关注）
			RecommendService.dismissUser(this, userId, friendId);
			isAttentioned = false;
			mOperate1
					.setImageResource(R.drawable.sociality_user_attention_btn);
			mOperate2.setImageResource(R.drawable.sociality_user_chat_btn);
			mOperate1.setVisibility(View.VISIBLE);
			mOperate2.setVisibility(View.VISIBLE);
			mOperate3.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Every network result reaches the views through this handler. Each share case ends with
	 * onRefreshComplete so that the pull indicator stops.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case REFRESH_USER_INFO:// 好友信息
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// org.json getString throws JSONException when a key is missing. The catch
					// below then skips every later step, so the header stays partly filled in.
					userRemarkName = jsonObject.getString("userremarkname");
					// A JSON null can arrive as the text "null"; it is turned into "" so that
					// equals("") checks can tell whether a remark exists.
					if (userRemarkName == null
							|| userRemarkName.equals("null")
							|| userRemarkName.length() == 0) {
						userRemarkName = "";
					}
					userPortrait = jsonObject.getString("userportrait");
					userSex = jsonObject.getBoolean("usersex");
					isAttentioned = jsonObject.getBoolean("isattentioned");

					/**
					 * 设置用户信息
					 */
					ImageLoader.getInstance().displayImage(
							jsonObject.getString("userbackground"),
							mUserBackgroundImage, ImageUtil.initDisplayImageOptions(
									R.drawable.background_user_other_portrait));
					if (userRemarkName.equals("")) {
						mLeftUserName.setText(userName);
					} else {
						mLeftUserName.setText(userRemarkName);
					}
					if (userSex) {
						mRightUserSex.setImageResource(R.drawable.icon_pet_sex_male);
					} else {
						mRightUserSex.setImageResource(R.drawable.icon_pet_sex_female);
					}
					// The count is added to whatever the label already shows: a label reading X
					// with 12 follows becomes X12.
					mLeftUserAttention
							.setText(mLeftUserAttention
									.getText()
									.toString()
									+ jsonObject.getInt("userattention"));
					mRightUserFans.setText(mRightUserFans.getText().toString()
							+ jsonObject.getInt("userfans"));
					// The extra argument 360 goes to ImageUtil.initDisplayImageOptions along with
					// the placeholder drawable.
					ImageLoader.getInstance().displayImage(userPortrait,
							mUserPortrait,
							ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon, 360));

					/**
					 * 设置按钮
					 */
					if (jsonObject.getBoolean("isattentioned")) {
						isAttentioned = true;
						mOperate1
								.setImageResource(R.drawable.sociality_user_chat_btn);
						mOperate2
								.setImageResource(R.drawable.sociality_user_remark_on_btn);
						mOperate3
								.setImageResource(R.drawable.sociality_user_dismiss_attention_btn);
						mOperate1.setVisibility(View.VISIBLE);
						mOperate2.setVisibility(View.VISIBLE);
						mOperate3.setVisibility(View.VISIBLE);
					} else {
						isAttentioned = false;
						mOperate1
								.setImageResource(R.drawable.sociality_user_attention_btn);
						mOperate2
								.setImageResource(R.drawable.sociality_user_chat_btn);
						mOperate1.setVisibility(View.VISIBLE);
						mOperate2.setVisibility(View.VISIBLE);
						mOperate3.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					LogUtil.d(TAG, "============= JSON 解析异常！ ============");
					e.printStackTrace();
				}
				break;
			case NOT_MORE_SHARES:
				CommonUtil.showToast(SocialityUserActivity.this,
						getString(R.string.globar_load_date_complete));
				mListView.onRefreshComplete();
				break;
			case GET_MORE_SHARES:
				// Load-more appends the older page behind the rows already shown.
				shareList.addAll((List<ShareAssociateUser>) msg.obj);
				mAdapter.updateData(shareList);
				mListView.onRefreshComplete();
				break;
			case SERVER_UNEXPECTED_RESPONSE:
				CommonUtil.showToast(SocialityUserActivity.this,
						getString(R.string.globar_no_net_data));
				mListView.onRefreshComplete();
				break;
			case CONNECT_TIMEOUT:
				CommonUtil.showToast(SocialityUserActivity.this,
						getString(R.string.globar_no_net_data));
				mListView.onRefreshComplete();
				break;
			case GET_MORE_SHARES_ERROR:
				CommonUtil.showToast(SocialityUserActivity.this,
						getString(R.string.globar_no_net_data));
				mListView.onRefreshComplete();
				break;
			case CAN_NOT_PULL_UP:
				mListView.onRefreshComplete();
				break;
			case NOT_SHARES:// 没有分享
				CommonUtil.showToast(SocialityUserActivity.this,
						getString(R.string.globar_when_no_date));
				mListView.onRefreshComplete();
				break;
			case GET_SHARES:// 有效刷新分享
				// A refresh replaces the whole list in place instead of building a new one,
				// because the adapter holds this instance.
				shareList.clear();
				shareList.addAll((List<ShareAssociateUser>) msg.obj);
				List<ShareAssociateUser> newList = (List<ShareAssociateUser>) msg.obj;
				// Each share title in the new page is written to the log.
				for(int i=0;i<newList.size();i++){
					LogUtil.e(TAG, newList.get(i).getSharetitle());
				}
				mAdapter.updateData(shareList);
				mListView.onRefreshComplete();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * 获取好友信息
	 * 
	 * @param userId
	 * @param friendId
	 */
	private void getUserInfo(String userId, String friendId) {
	
		// The request body is UserFriendJson serialised to JSON and sent as a single "params"
		// query value, which RestClient.refactUrl adds to the URL.
		String url = "user/getuserinfo.json";
		UserFriendJson json = new UserFriendJson();
		json.setUserId(userId);
		json.setFriendId(friendId);
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("params", JsonUtil.toJson(json));
			url = RestClient.refactUrl(url, params);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		RestClient.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Only a 200 reply with result true changes the page. A false result only logs the
				// server's "error" text, and other statuses are ignored.
				if (HttpStatus.SC_OK == statusCode) {
					try {
						boolean result = response.getBoolean("result");
						if (result) {
							JSONObject message = response
									.getJSONObject("message");
							mHandler.sendMessage(mHandler.obtainMessage(
									REFRESH_USER_INFO, message));
						} else {
							LogUtil.e(TAG, response.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}

	/**
	 * 获取用户分享
	 * 
	 * @param friendId
	 * @param fromSid
	 */
	private void getUserShares(String friendId, Long fromSid) {
		// The profile owner goes in as the user id and the logged-in user as the friend id. Pages
		// hold 10 shares, and a null fromSid asks for the newest ones.
		UserShareJson shareJson = new UserShareJson();
		shareJson.setUserId(friendId);
		shareJson.setFriendId(Utils.getUserId());
		shareJson.setFromSid(fromSid);
		shareJson.setSize(10);
		String url = "share/getusershares.json";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", JsonUtil.toJson(shareJson));
			url = RestClient.refactUrl(url, params);
		} catch (Exception e) {
			// If building the URL fails, an error message is still posted so the toast shows and
			// the pull indicator stops.
			mHandler.sendMessage(mHandler.obtainMessage(GET_MORE_SHARES_ERROR,
					null));
			LogUtil.e(TAG, e);
			return;
		}
		RestClient.get(url, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (HttpStatus.SC_OK == statusCode) {
					// A missing "result" field leaves result false, which counts as an unexpected
					// response.
					boolean result = false;
					try {
						result = response.getBoolean("result");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (!result) {
						mHandler.sendMessage(mHandler.obtainMessage(
								SERVER_UNEXPECTED_RESPONSE, null));
					}
					if (result) {
						LogUtil.d(TAG, "===== 成功加载用户分享数据！ =====");
						try {
							// 新建类别
							TypeReference<List<ShareAssociateUser>> type = new TypeReference<List<ShareAssociateUser>>() {
							};
							@SuppressWarnings("unchecked")
							List<ShareAssociateUser> shares = (List<ShareAssociateUser>) JsonUtil.fromJson(
									response.getString("message"), type);
							// An empty page clears HAS_MORE_SHARE. With no fromSid the user has no
							// shares at all (NOT_SHARES); otherwise the older shares are used up
							// (NOT_MORE_SHARES).
							if (shares == null || shares.size() == 0) {
								HAS_MORE_SHARE = false;
								if (fromSid == null) {// 没有内容
									mHandler.sendMessage(mHandler.obtainMessage(
											NOT_SHARES, shares));
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(
											NOT_MORE_SHARES, shares));
								}
							} else {
								if (fromSid == null) {// 更新分享信息
									// Only a non-empty refresh sets HAS_MORE_SHARE back to true,
									// so pull-up works again after a pull-down that returns
									// shares.
									HAS_MORE_SHARE = true;
									mHandler.sendMessage(mHandler.obtainMessage(
											GET_SHARES, shares));
								} else {// 加载更多分享
									mHandler.sendMessage(mHandler.obtainMessage(
											GET_MORE_SHARES, shares));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(
							SERVER_UNEXPECTED_RESPONSE, null));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				throwable.printStackTrace();
				// The exception is matched by its simple class name. A timeout posts
				// CONNECT_TIMEOUT and then, like every failure, GET_MORE_SHARES_ERROR.
				if ("ConnectTimeoutException".equals(throwable.getClass()
						.getSimpleName())) {
					mHandler.sendMessage(mHandler.obtainMessage(
							CONNECT_TIMEOUT, null));
				}

				mHandler.sendMessage(mHandler.obtainMessage(
						GET_MORE_SHARES_ERROR, null));

			}
		});
	}
	/**
	 * 设置备注返回自动修改
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0x12 is the result code for a saved remark; the header text and userRemarkName are
		// updated.
		if (requestCode == REQUEST_CODE && resultCode == 0x12) {
			String remarkName = data.getStringExtra("remark_name");
			mLeftUserName.setText(remarkName);
			userRemarkName = remarkName;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 以下为listview布局

	class ViewHolder {
		/**
		 * Child views of one share row, kept on the row's tag so a recycled row skips
		 * findViewById.
		 */
		TextView shareContentTextView;
		TextView shareTimeTextview;
		ImageView shareImageView;
	}

	/**
	 * 布局
	 * 
	 * @param position
	 *            位置
	 * @param convertView
	 *            视图
	 * @param parent
	 *            父容器
	 */
	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when the list has no view to recycle. Otherwise the holder stored
		// in the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			this.getLayoutInflater();
			convertView = LayoutInflater.from(SocialityUserActivity.this)
					.inflate(R.layout.item_listview_sociality_user_share, null);
			holder.shareTimeTextview = (TextView) convertView
					.findViewById(R.id.sociality_user_share_time_textview);
			holder.shareImageView = (ImageView) convertView
					.findViewById(R.id.sociality_user_share_image_view);
			holder.shareContentTextView = (TextView) convertView
					.findViewById(R.id.sociality_user_share_content_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The adapter's position has no header offset, unlike the click handler, so it indexes
		// shareList directly.
		ShareAssociateUser share = shareList.get(position);
		// 初始化item数据
		String[] times1 = DateTimeUtil.DateToString(share.getSharetime(),
				"dd-MM-yyyy").split("-");
		SpannableString span1 = new SpannableString(times1[0] + "  "
				+ times1[1] + getString(R.string.globar_yue) + "\n  "
				+ times1[2]);
		// Characters 0 to 2 cover the two-digit day, which is drawn at 40 dip; true means the size
		// is in dip and not in pixels.
		span1.setSpan(new AbsoluteSizeSpan(40, true), 0, 2,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 第二个参数表示字体大小单位是否为dip
		holder.shareTimeTextview.setText(span1);
		String shareimages = share.getShareimages();
		// shareimages is a comma-separated list of URLs, and only the first is shown. Null, empty
		// or the text "null" count as no image.
		if (shareimages != null && !shareimages.isEmpty()
				&& !shareimages.equals("null")) {
			ImageLoader.getInstance().displayImage(
					shareimages.split(",")[0],
					holder.shareImageView,
					ImageUtil.initDisplayImageOptions(R.drawable.appicon));
		} else {
			// A pending load is cancelled and the image cleared, so a recycled row does not show,
			// or later receive, another share's picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.shareImageView);
			holder.shareImageView.setImageDrawable(null);
		}

		holder.shareContentTextView.setText(share.getSharetitle());
		

		return convertView;
	}
}
