/*
 * Builds the "mine" tab: a login header, follow and fan counts, and a fixed four-entry menu.
 * onCreateView runs initTitles, initViews, initValues and initListeners in that order. onStart
 * refreshes the header from Utils.getUser() each time the fragment starts. The follow count comes
 * from RongYunService.rongUserlist, loaded on a worker thread when it is null. The fan count comes
 * from FansService, and both results reach mHandler as codes 100 and 37. A broadcast carrying
 * SocialityChatContactsFragment.TAG recounts follows; that receiver is registered in initValues
 * and unregistered in onDestroyView.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.BaseActivity;
import com.pet.activity.MineAboutActivity;
import com.pet.activity.MineAttentionActivity;
import com.pet.activity.MineInfoActivity;
import com.pet.activity.MineLoginActivity;
import com.pet.activity.MineMessageCenterActivity;
import com.pet.activity.MineModifyPwdActivity;
import com.pet.activity.MineSystemSetActivity;
import com.pet.activity.R;
import com.pet.activity.SocialityChatFansActivity;
import com.pet.engine.FansService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.pet.vo.MenuItemVo;
import com.valratra.service.RongYunService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainMineFragment extends BaseFragment implements View.OnClickListener, CustomAdapter.LayoutView,
		AdapterView.OnItemClickListener {

	/**
	 * Full class name; it also serves as the page name in the onResume/onPause analytics calls.
	 */
	public static final String TAG = MainMineFragment.class.getName();
	private ListView mine_menu_listview;
	private TextView mine_login_textview;
	private ImageView mine_login_imageview;
	private BaseActivity activity;
	private CustomAdapter<MenuItemVo> adapter;
	private ImageView mMineUserBackground;
	private ImageView mUserSexImageView;
	private LinearLayout mAttentionFansLayout;
	private TextView mAttentionTextView;
	private TextView mFansTextView;
	/**
	 * The counts persist between refreshes; fansCount starts at 0, so the first fans text reads as
	 * the label followed by 0.
	 */
	private int attentionCount;
	private int fansCount;

	/**
	 * Receives loader results on the thread that created the fragment: code 100 after friends
	 * load, code 37 with the fans List in obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				// friends list loaded
				case 100:
					// Code 100 carries no payload; the count is read back from the static list the
					// loader filled.
					attentionCount = RongYunService.rongUserlist.size();
					mAttentionTextView
							.setText(getResources().getString(R.string.sociality_interest_people_attention)
									+ attentionCount);
					break;
				// fans list loaded
				case 37:
					// obj must be a List; an empty list shows 0.
					fansCount = ((List) msg.obj).size();
					mFansTextView.setText(activity.getString(R.string.sociality_user_fans) + fansCount);
					break;
			}

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; hideTitle and the receiver registration depend on it.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_mine, container, false);
		initTitles();
		initViews(rootView);
		initValues();
		initListeners();

		return rootView;
	}

	@Override
	protected void initTitles() {
		activity.hideTitle();
	}

	@Override
	protected void initViews(View view) {
		mine_login_textview = (TextView) view.findViewById(R.id.mine_login_textview);
		mine_menu_listview = (ListView) view.findViewById(R.id.mine_menu_listview);
		mine_login_imageview = (ImageView) view.findViewById(R.id.mine_login_imageview);
		mMineUserBackground = (ImageView) view.findViewById(R.id.mine_user_background);
		mUserSexImageView = (ImageView) view.findViewById(R.id.mine_user_sex);
		mAttentionFansLayout = (LinearLayout) view.findViewById(R.id.mine_attention_fans_layout);
		mAttentionTextView = (TextView) view.findViewById(R.id.mine_attention);
		mFansTextView = (TextView) view.findViewById(R.id.mine_fans);

	}

	@Override
	protected void initValues() {
		// The order of these four calls fixes the positions 0–3 that onItemClick switches on.
		addMenuItem(getResources().getString(R.string.mine_message_center), R.drawable.main_mine_message);
		addMenuItem(getResources().getString(R.string.mine_system_set), R.drawable.pet_function_setting);
		addMenuItem(getResources().getString(R.string.mine_modify_password), R.drawable.main_mine_lock);
		addMenuItem(getResources().getString(R.string.mine_about), R.drawable.pet_function_notice);
		mFansTextView.setText(activity.getString(R.string.sociality_user_fans) + fansCount);
		// menuItemVos is a field, so it is initialised before any method runs and is already
		// filled here.
		adapter = new CustomAdapter<MenuItemVo>(menuItemVos);
		mine_menu_listview.setAdapter(adapter);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SocialityChatContactsFragment.TAG);
		// Registered on the host activity; onDestroyView unregisters it, giving one registration
		// per view lifetime.
		activity.registerReceiver(receiver, filter);
	}

	private ArrayList<MenuItemVo> menuItemVos = new ArrayList<MenuItemVo>();

	@Override
	protected void initListeners() {
		mine_login_textview.setOnClickListener(this);
		// The adapter calls back into setView to build each row.
		adapter.setLayoutView(this);
		mine_menu_listview.setOnItemClickListener(this);
		mine_login_imageview.setOnClickListener(this);
		mAttentionTextView.setOnClickListener(this);
		mFansTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Repeated taps within Utils' fast-click window are ignored, so a double tap does not open
		// two activities.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
				case R.id.mine_login_imageview:
				case R.id.mine_login_textview:
					// Avatar and name share one target: the login screen with no user, the profile
					// screen otherwise.
					if (Utils.getUser() == null) {
						startActivity(new Intent(getActivity(), MineLoginActivity.class));
					} else {
						startActivity(new Intent(getActivity(), MineInfoActivity.class));

					}
					break;
				case R.id.mine_attention:
					startActivity(new Intent(getActivity(), MineAttentionActivity.class));
					break;
				case R.id.mine_fans:
					startActivity(new Intent(getActivity(), SocialityChatFansActivity.class));
					break;

			}
		}
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on each call and fills it from the MenuItemVo at that position.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_mine_menu, null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.mine_menu_imageview);
		TextView mTextView = (TextView) view.findViewById(R.id.mine_menu_textview);
		MenuItemVo tempItemVo = (MenuItemVo) adapter.getAdapterData().get(position);
		mTextView.setText(tempItemVo.name);
		mImageView.setImageDrawable(tempItemVo.icon);
		return view;
	}

	private void addMenuItem(String name, int drawableId) {
		MenuItemVo itemVo = new MenuItemVo();
		itemVo.name = name;
		// The drawable is resolved at add time, so this must run while the fragment is attached.
		itemVo.icon = getActivity().getResources().getDrawable(drawableId);
		menuItemVos.add(itemVo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			case 0:
				startActivity(new Intent(getActivity(), MineMessageCenterActivity.class));
				break;
			case 1:
				startActivity(new Intent(getActivity(), MineSystemSetActivity.class));
				break;
			case 2:
				// Changing the password needs a logged-in user with a mobile or an email bound;
				// otherwise a toast names the missing step.
				if (Utils.getUser() == null) {
					CommonUtil.showToast(getActivity(), getResources().getString(R.string.globar_login_toast));
				} else if (TextUtils.isEmpty(Utils.getUser().getMobile())
						&& TextUtils.isEmpty(Utils.getUser().getEmail())) {
					CommonUtil.showToast(getActivity(), getString(R.string.bind_telephone_toast));
				} else {
					startActivity(new Intent(getActivity(), MineModifyPwdActivity.class));
				}
				break;
			case 3:
				startActivity(new Intent(getActivity(), MineAboutActivity.class));
				break;
		}
	}

	/**
	 * Runs only with a user present: it shows the counts row, refreshes both counts, and falls
	 * back to the mobile number when the username is null or empty.
	 */
	private void setLoginInfo() {
		User user = Utils.getUser();
		if (user != null) {
			mAttentionFansLayout.setVisibility(View.VISIBLE);
			getAttentionNum();
			if (user.getUsername() == null || user.getUsername().equals("")) {
				mine_login_textview.setText(Utils.getUser().getMobile());
			} else {
				mine_login_textview.setText(Utils.getUser().getUsername());
			}

			// Sex is a nullable Boolean: null hides the icon, true shows the male icon and false
			// the female icon.
			if (user.getSex() != null) {
				mUserSexImageView.setVisibility(View.VISIBLE);
				if (user.getSex()) {
					mUserSexImageView.setImageResource(R.drawable.icon_pet_sex_male);
				} else {
					mUserSexImageView.setImageResource(R.drawable.icon_pet_sex_female);
				}
			} else {
				mUserSexImageView.setVisibility(View.GONE);
			}
			// Both images load asynchronously, with placeholder drawables while loading.
			ImageLoader.getInstance().displayImage(user.getPortrait(), mine_login_imageview,
					ImageUtil.initDisplayImageOptions(R.drawable.default_icon_main_home_portrait, 360));
			ImageLoader.getInstance().displayImage(user.getUserbackground(), mMineUserBackground,
					ImageUtil.initDisplayImageOptions(R.drawable.background_user_portrait));
		}
	}

	// 获取关注人数
	private void getAttentionNum() {
		// If the friends list is already loaded, the count is taken at once. Otherwise a worker
		// thread fetches it, the text below shows the old count (0 at first), and message 100
		// updates it later.
		if (RongYunService.rongUserlist != null) {
			attentionCount = RongYunService.rongUserlist.size();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RongYunService.setFriendsInfo(mHandler, "init_friends");
					LogUtil.e(TAG, "RongYunService.setFriendsInfo");
				}
			}).start();
		}
		mAttentionTextView.setText(getResources().getString(R.string.sociality_interest_people_attention)
				+ attentionCount);
		// 获取粉丝列表
		if (Utils.getUserId() != null) {
			FansService.getMyFans(activity, Utils.getUserId(), mHandler);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		User user = Utils.getUser();
		if (user == null) {
			mine_login_textview.setText(getResources().getString(R.string.login));
			mine_login_imageview.setImageResource(R.drawable.default_icon_mine_user_portrait);
			mUserSexImageView.setVisibility(View.GONE);
			mAttentionFansLayout.setVisibility(View.GONE);
		} else setLoginInfo();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the contacts broadcast is handled; it triggers a fresh count of follows and
			// fans.
			if (action.equals(SocialityChatContactsFragment.TAG)) {
				getAttentionNum();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause under the same TAG.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Unregistered before super, matching the registration made in initValues.
		activity.unregisterReceiver(receiver);
		super.onDestroyView();
	}

}
