/*
 * Shows two recommendation lists for the social chat screen: a grid of recommended groups and a
 * pull-to-refresh list of recommended users, each row with a follow toggle. Request results arrive
 * as Handler messages: what 0 replaces the group list, what 2 replaces the user list and resets
 * the follow flags, and what 110 only redraws the user rows. The user list is requested on view
 * creation, on pull-down, and whenever a broadcast whose action equals TAG arrives. The fragment
 * itself builds each user row as the CustomAdapter.LayoutView, reading interestPeopleList and
 * isItemsAttention at the same position, so the two must keep the same length and order.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.Groups;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.widget.ImageTextButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.BaseActivity;
import com.pet.activity.R;
import com.pet.activity.SocialityJoinGroupActivity;
import com.pet.activity.SocialityUserActivity;
import com.pet.adapter.GroupRecommendAdapter;
import com.pet.address.DBhelper;
import com.pet.application.PetApplication;
import com.pet.engine.ChatService;
import com.pet.engine.RecommendService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SocialityChatRecommendFragment extends Fragment implements CustomAdapter.LayoutView{
	public final static String TAG = SocialityChatRecommendFragment.class.getSimpleName();
	/**
	 * Request code used when a user row opens the user page with startActivityForResult.
	 */
	public static final int RECOMMEND_USER_REQUEST_CODE = 10086;
	private BaseActivity activity;
	private GridView mGridView;
	private PullToRefreshListView mListView;
	private LinearLayout handoverLayout;
	private ImageTextButton mRecommendHandoverButton;
	/**
	 * Backing list of the group grid, created in initValues and refilled in place by message 0 so
	 * the adapter keeps holding the same list instance.
	 */
	private List<Groups> groupRecommendList;
	private List<User> interestPeopleList;
	private CustomAdapter<User> userAdapter;
	private GroupRecommendAdapter groupRecommendAdapter;
	/**
	 * Follow state for each row of interestPeopleList at the same index; message 2 reallocates it
	 * all false, so follows toggled before a reload show as unfollowed afterwards.
	 */
	public boolean[] isItemsAttention;
	
	/**
	 * Caches a row's child views in the row's tag so setView looks them up only when it inflates a
	 * new row.
	 */
	public static class ViewHolder {
		ImageView  recommendUserPortrait;
		TextView recommendUserName;
		ImageView recommendUserSex;
		ImageView recommendUserCoord;
		TextView recommendUserAddress;
		ImageView recommendPetSmallPortrait;
		TextView recommendUserPetName;
		Button userRecommendAttentionLayout;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		// Each branch casts msg.obj without checking, so whoever sends what 0 or 2 must put a List
		// of Groups or of User there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://刷新响应
				groupRecommendList.clear();
				groupRecommendList.addAll((List<Groups>) msg.obj);
				groupRecommendAdapter.notifyDataSetChanged();
				break;
			case 2://初始化列表响应
				// Sized from the incoming list before the swap, so a reply with 12 users gives
				// flags for positions 0 to 11, all false.
				isItemsAttention = new boolean[((List<User>)msg.obj).size()];
				interestPeopleList.clear();
				interestPeopleList.addAll((List<User>) msg.obj);
				// The adapter is given the refilled list, then the pull-down spinner is stopped.
				userAdapter.updateData(interestPeopleList);
				mListView.onRefreshComplete();
				break;
				
			// Sent by a follow button after its flag flips; the list data is unchanged, and
			// rebinding makes the button show the new state.
			case 110:
				userAdapter.updateData(interestPeopleList);
				
				break;

			default:
				break;
			}
			
		}
	};
	/**
	 * Any broadcast with action TAG reloads the recommended users; it is registered in initValues
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//初始化推荐人列表
			loadRecommendUsers();
		}
	};

	/** Requests the recommended users; a failed request also ends a pull-down refresh. */
	private void loadRecommendUsers() {
		//获取自己的id
		try {
			// With no logged-in user the request is sent with a null user id.
			if (PetApplication.getInstance().getUser_2() != null) {
				ChatService.getRecommendUsers(PetApplication.getInstance().getUser_2().getUserid(), mHandler);
			} else {
				ChatService.getRecommendUsers(null, mHandler);
			}
		} catch (Exception e) {
			CommonUtil.showToast(activity, getString(R.string.sociality_chat_recommend_dartj_failue));
			e.printStackTrace();
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseActivity; any other type throws ClassCastException here.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done here because groupRecommendAdapter is only created at the end of initValues, which
		// runs inside onCreateView.
		mGridView.setAdapter(groupRecommendAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sociality_chat_recommend, container, false);
		// Order matters: initView creates the user list and views, initValues creates the group
		// adapter and starts requests, initListener creates the user adapter that message 2
		// updates.
		initView(view);
		
		initValues();
		
		initListener();
		
		return view;
	}

	private void initView(View view) {
		
		//1.初始化组件s
		interestPeopleList = new ArrayList<User>();
		
		
		// Starts at length 0 to match the empty list until message 2 replaces both together.
		isItemsAttention = new boolean[interestPeopleList.size()];

		handoverLayout = (LinearLayout) view.findViewById(R.id.sociality_chat_recommend_handover_layout);
		
		// The switch button is built in code and added to the layout's container instead of being
		// declared in the layout.
		mRecommendHandoverButton = new ImageTextButton(activity, R.drawable.sociality_chat_recommend_handover_background,
				R.drawable.sociality_chat_recommend_handover_refresh, R.string.sociality_group_recommend_handover);
		mRecommendHandoverButton.setPadding(8, 5, 10, 4);
		
		handoverLayout.addView(mRecommendHandoverButton);
		
		mGridView = (GridView) view.findViewById(R.id.chat_group_recommend_gridview);
		
		mListView = (PullToRefreshListView) view.findViewById(R.id.sociality_people_recommend_listview);

		
	}

	private void initValues() {
		
		//注册广播接收者
		IntentFilter filter = new IntentFilter(TAG);
		// Registered on the host activity, so onDestroy must unregister it from that same
		// activity.
		activity.registerReceiver(receiver, filter);
		
		//初始化推荐组
		try {
			ChatService.getRecommendGroups(mHandler);
		} catch (Exception e) {
			CommonUtil.showToast(activity, getString(R.string.sociality_chat_recommend_qutj_failue));
			e.printStackTrace();
		}
		//初始化推荐人列表
		loadRecommendUsers();
		
		// Created once and only refilled, so message 0 and the grid click listener work on the
		// list the adapter shows.
		groupRecommendList = new ArrayList<Groups>();
		groupRecommendAdapter = new GroupRecommendAdapter(activity, groupRecommendList);
		
		
	}

	private void initListener() {
		
		mRecommendHandoverButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Taps that Utils.isFastDoubleClick reports as repeated are ignored, so a quick
				// double tap sends one request.
				if (!Utils.isFastDoubleClick()) {
					LogUtil.d(TAG, "============ 自定义按钮被点击了 ============");
					try {
						// Reloads the group grid; the reply replaces its contents through message
						// 0.
						ChatService.getRecommendGroups(mHandler);
					} catch (Exception e) {
						CommonUtil.showToast(activity, getString(R.string.sociality_chat_recommend_qutj_failue));
						e.printStackTrace();
					}
				}
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, SocialityJoinGroupActivity.class);
				Bundle bundle = new Bundle();
				// Grid positions map straight onto groupRecommendList; unlike the user list there
				// is no header row to skip.
				bundle.putString("groupid", groupRecommendList.get(position).getGroupid());
				bundle.putString("groupportrait", groupRecommendList.get(position).getPortrait());
				bundle.putString("groupname", groupRecommendList.get(position).getGroupname());
				intent.putExtras(bundle);
				
				startActivity(intent);
				
			}
		});
		
		userAdapter = new CustomAdapter<User>(interestPeopleList);
		userAdapter.setLayoutView(this);
		mListView.setAdapter(userAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The spinner stops when message 2 arrives or in loadRecommendUsers's catch block.
				loadRecommendUsers();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LogUtil.d(TAG, "position: "+position);
				
				// the pull-to-refresh header takes the first row
				int index = position-1;
				
				User user = interestPeopleList.get(index);
				
				
				Intent intent = new Intent(activity, SocialityUserActivity.class);
				Bundle bundle = new Bundle();
				//跳转到具体用户详情页面
				bundle.putString("userid", Utils.getUserId()+"");
				bundle.putString("friendid", user.getUserid());
				bundle.putString("username", user.getUsername()+"");
				bundle.putString("userportrait", user.getPortrait()+"");
				// A null sex is passed as false.
				bundle.putBoolean("usersex", user.getSex() != null && user.getSex());
				// Passes the row's current follow flag so the user page can start in that state.
				bundle.putBoolean("isattentioned", isItemsAttention[index]);
				intent.putExtras(bundle);
				
				startActivityForResult(intent, RECOMMEND_USER_REQUEST_CODE);
				
				
			}
		});
		mListView.getLoadingLayoutProxy().setPullLabel("滑滑更健康");
		mListView.getLoadingLayoutProxy().setRefreshingLabel("不要停啊");
		mListView.getLoadingLayoutProxy().setReleaseLabel("好不好玩");
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public <T> View setView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_listview_sociality_chat_people_recommend, parent, false);
			holder.recommendUserPortrait = (ImageView) convertView.findViewById(R.id.recommend_user_portrait);
			holder.recommendUserName = (TextView) convertView.findViewById(R.id.recommend_user_name);
			holder.recommendUserSex = (ImageView) convertView.findViewById(R.id.recommend_user_sex);
			holder.recommendUserCoord = (ImageView) convertView.findViewById(R.id.recommend_user_coord);
			holder.recommendUserAddress = (TextView) convertView.findViewById(R.id.recommend_user_address);
			holder.recommendPetSmallPortrait = (ImageView) convertView.findViewById(R.id.recommend_pet_small_portrait);
			holder.recommendUserPetName = (TextView) convertView.findViewById(R.id.recommend_user_pet_name);
			holder.userRecommendAttentionLayout = (Button) convertView.findViewById(R.id.user_recommend_attention_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final User item = interestPeopleList.get(position);
		
		// Button text and background follow the row's flag: followed gets the "attentioned" label
		// and the second background.
		if (isItemsAttention[position]) {
			//已关注
			holder.userRecommendAttentionLayout.setText(getString(R.string.sociality_interest_people_attentioned));
			holder.userRecommendAttentionLayout.setBackgroundResource(R.drawable.sociality_chat_recommend_attention_background_2);
			
		}else {
			//未关注
			holder.userRecommendAttentionLayout.setText(getString(R.string.sociality_interest_people_attention));
			holder.userRecommendAttentionLayout.setBackgroundResource(R.drawable.sociality_chat_recommend_attention_background);
		}
		
		
		// A new listener is attached on every bind and captures this position, so a recycled row
		// toggles the user it is showing now.
		holder.userRecommendAttentionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if (!Utils.isFastDoubleClick()) {
					
					//获取自己的个人信息
					User user = PetApplication.getInstance().getUser_2();
					
					if (user == null) {
						CommonUtil.showToast(activity, getString(R.string.globar_login_toast));
					} else {
						//通知变化
						Intent intent = new Intent(SocialityChatContactsFragment.TAG);
						activity.sendBroadcast(intent);
						
						// The flag flips and the toast shows right after the RecommendService call
						// returns, so a second tap reverses the first.
						if (!isItemsAttention[position]) {
							//设置关注
							isItemsAttention[position] = true;
							//进行关注响应
							RecommendService.attentionUser(activity, user.getUserid(), interestPeopleList.get(position).getUserid(), user.getUsername(), user.getPortrait(), user.getSex());
							//弹出关注成功
							CommonUtil.showToast(activity, getString(R.string.sociality_chat_guanz_success));
						}else {
							//取消关注
							isItemsAttention[position] = false;
							//进行取消关注响应
							RecommendService.dismissUser(activity, user.getUserid(), interestPeopleList.get(position).getUserid());
							//弹出取消关注成功
							CommonUtil.showToast(activity, getString(R.string.sociality_chat_has_quxgz));
						}
						
						//修改列表界面
						Message msg = new Message();
						// Message 110 rebinds the list so this row's button reflects the flipped
						// flag.
						msg.what = 110;
						mHandler.sendMessage(msg);
					}
					
				}
			}
		});
		
		// Loads the portrait with bluetooth_icon as placeholder image and 360 passed as the second
		// display option.
		ImageLoader.getInstance().displayImage(item.getPortrait(), holder.recommendUserPortrait, 
				ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon,
						360));
		holder.recommendUserName.setText(item.getUsername()+"");
		// A null sex clears the icon so a recycled row does not keep the previous user's symbol.
		if (item.getSex() != null) {
			if (item.getSex()) {
				holder.recommendUserSex.setImageResource(R.drawable.icon_pet_sex_male);
			} else {
				holder.recommendUserSex.setImageResource(R.drawable.icon_pet_sex_female);
			}
		} else {
			holder.recommendUserSex.setImageDrawable(null);
		}
		// The city is stored as a code and shown as a name via DBhelper; the pin and address are
		// hidden when the code is null or empty.
		if (item.getCity() != null && !"".equals(item.getCity())) {
			holder.recommendUserCoord.setVisibility(View.VISIBLE);
			holder.recommendUserAddress.setVisibility(View.VISIBLE);
			holder.recommendUserAddress.setText(DBhelper.getInstance(activity).getCityNameFromCityCode(item.getCity()));
		} else {
			holder.recommendUserCoord.setVisibility(View.GONE);
			holder.recommendUserAddress.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	@Override
	public void onDestroy() {
		//注销广播接收者
		activity.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	

}
