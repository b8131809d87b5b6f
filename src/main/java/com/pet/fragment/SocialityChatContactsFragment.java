/*
 * Shows the contacts tab of the social chat screen. It is a pull-to-refresh list with three fixed
 * entry rows for group chats, fans and customer service, then a section label, then contact rows
 * taken from RongYunService.rongUserlist. A pull runs GetDataTask, which asks
 * RongYunService.setFriendsInfo to fetch friends and report back through mHandler. The handler
 * copies the service list into contactList, refreshes the adapter and ends the spinner.
 * CustomAdapter calls back into setView to build each contact row, and row clicks map list
 * positions to the fixed entries or to contacts.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.GroupListActivity;
import com.pet.activity.R;
import com.pet.activity.SocialityChatFansActivity;
import com.pet.activity.SocialityUserActivity;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.valratra.service.RongYunService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CustomAdapter.LayoutView so the adapter hands every contact row's view building to
 * setView below.
 */
public class SocialityChatContactsFragment extends Fragment implements CustomAdapter.LayoutView {

	public static final String TAG = SocialityChatContactsFragment.class.getName();
	private PullToRefreshListView mContactsListView;
	private Activity activity;

	/**
	 * Rows backing mAdapter: setView reads it by adapter position, and mHandler clears and refills
	 * it after each fetch.
	 */
	private List<RongIMClient.UserInfo> contactList;
	private CustomAdapter<RongIMClient.UserInfo> mAdapter;

	/**
	 * Request code used when a contact's portrait opens SocialityUserActivity; onActivityResult
	 * below takes no action on the reply.
	 */
	public static final int CONTACTS_REQUEST_CODE = 7;

	/**
	 * 获取用户最新资料，与网络同步
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The result does not come back through the task's return value: setFriendsInfo is
			// given mHandler and the "pull_friends" tag, and the outcome arrives later as a
			// handler message, so onPostExecute has nothing to do.
			RongYunService.setFriendsInfo(mHandler, "pull_friends");
			LogUtil.d(TAG, "RongYunService.setFriendsInfo");
			return null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for registering the receiver, inflating rows and opening chats; onCreateView and
		// setView rely on onAttach having run first.
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sociality_chat_contacts, container, false);
		// The filter's action is this class's full name, so any broadcast with that action makes
		// the receiver below restart the refresh.
		IntentFilter filter = new IntentFilter(SocialityChatContactsFragment.class.getName());
		activity.registerReceiver(receiver, filter);
		mContactsListView = (PullToRefreshListView) view
				.findViewById(R.id.chat_contacts_list_view);

		//初始化 ListView
		mContactsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(refreshView.getContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Runs on the shared thread pool rather than the default serial executor, so the
				// fetch does not queue behind other AsyncTasks.
				new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});


		// If the service already holds a list it backs the adapter directly; otherwise an empty
		// list is shown and the view is put into its refreshing state until a fetch result
		// arrives.
		contactList = RongYunService.rongUserlist;
		if (contactList == null) {
			contactList = new ArrayList<RongIMClient.UserInfo>();
			LogUtil.d(TAG, "RongYunService.rongUserlist is null.");
			mContactsListView.setRefreshing();
		}
		mAdapter = new CustomAdapter<>(contactList);
		mAdapter.setLayoutView(this);
		/**
		 * 群组入口
		 */
		RelativeLayout contactImageView0 =
				(RelativeLayout) View.inflate(view.getContext(), R.layout.item_listview_sociality_chat_contacts, null);
		contactImageView0.setBackgroundColor(getResources().getColor(R.color.ligtht_gray));
		final ImageView contactGroupImage = (ImageView) contactImageView0.findViewById(R.id.contact_head_image_view);
		contactGroupImage.setImageResource(R.drawable.sociality_chat_contact_group);
		final TextView contactGroupName = (TextView) contactImageView0.findViewById(R.id.contact_name);
		contactGroupName.setText(getString(R.string.group_chat));
		// Headers are added in the order group chats, fans, customer service, label; the click
		// handler depends on this order to map positions 1 to 4.
		mContactsListView.getRefreshableView().addHeaderView(contactImageView0);

		/**
		 * 关注我的FANS
		 */
		RelativeLayout contactImageView1 =
				(RelativeLayout) View.inflate(view.getContext(), R.layout.item_listview_sociality_chat_contacts, null);
		contactImageView1.setBackgroundColor(getResources().getColor(R.color.ligtht_gray));
		final ImageView contactFansImage = (ImageView) contactImageView1.findViewById(R.id.contact_head_image_view);
		contactFansImage.setImageResource(R.drawable.sociality_chat_contact_fans);
		final TextView contactFansName = (TextView) contactImageView1.findViewById(R.id.contact_name);
		contactFansName.setText(getString(R.string.sociality_user_mine_fans));
		mContactsListView.getRefreshableView().addHeaderView(contactImageView1);


		/**
		 * 客服 KEFU1440645258635
		 */
		RelativeLayout contactImageView2 =
				(RelativeLayout) View.inflate(view.getContext(), R.layout.item_listview_sociality_chat_contacts, null);
		contactImageView2.setBackgroundColor(getResources().getColor(R.color.ligtht_gray));
		final ImageView contactKefuImage = (ImageView) contactImageView2.findViewById(R.id.contact_head_image_view);
		contactKefuImage.setImageResource(R.drawable.sociality_kefu);
		final TextView contactKefuName = (TextView) contactImageView2.findViewById(R.id.contact_name);
		contactKefuName.setText(getString(R.string.home_hospital_kef));
		mContactsListView.getRefreshableView().addHeaderView(contactImageView2);


		/**
		 * 我的宠物好友
		 */
		TextView myAttentionTextView = new TextView(getActivity());
		myAttentionTextView.setText(getString(R.string.mine_attention_user_text));
		// Padding values are raw pixels, so the label's inset changes with screen density.
		myAttentionTextView.setPadding(40, 20, 10, 20);
		myAttentionTextView.setBackgroundColor(getResources().getColor(R.color.ligtht_gray));
		mContactsListView.getRefreshableView().addHeaderView(myAttentionTextView);

		mContactsListView.setAdapter(mAdapter);

		mContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println(position);
				// Click positions count one row ahead of the first added header, so the group
				// entry is position 1 and the first contact is position 5. For example, position 7
				// maps to adapter item 2. Position 4, the section label, and position 0 do
				// nothing.
				if (position > 4) {
					final RongIMClient.UserInfo curUser = (RongIMClient.UserInfo) mAdapter.getItem(position - 5);
					if (RongIM.getInstance() != null) {
						/**
						 * 点击联系人列表触发单聊聊天窗口
						 */
						RongIM.getInstance().startPrivateChat(activity,
								curUser.getUserId(), curUser.getName());
					}
				} else if (position == 1) {
					/**
					 * 点击群组入口打开群组列表界面
					 */
					LogUtil.d(TAG, "================= 启动群组列表界面 ================");
					startActivity(new Intent(view.getContext(), GroupListActivity.class));
				} else if (position == 2) {
					/**
					 * 点击FANS列表触发FANS窗口
					 */
					startActivity(new Intent(view.getContext(), SocialityChatFansActivity.class));
				} else if (position == 3) {
					/**
					 * 点击KEFU列表触发KEFU窗口
					 */
					if (Utils.getUserId() != null) {
						String targetId = "KEFU1440645258635"; /** 客服 **/

						String title = getString(R.string.home_hospital_kef);
						if (RongIM.getInstance() != null) {
							/**
							 * 启动客服窗口
							 */
							RongIM.getInstance().startCustomerServiceChat(view.getContext(),
									targetId, title);
						}
					} else CommonUtil.showToast(getActivity(), getString(R.string.home_hospital_kef_unlogin));
				}
			}
		});
		return view;
	}


	/**
	 * Fires for broadcasts matching the filter set in onCreateView and just puts the list back
	 * into its refreshing state.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mContactsListView.setRefreshing();
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Built together with the fragment, so it runs on the looper of the thread that creates the
	 * fragment, and messages sent from the background fetch are handled there. Codes 100 and 101
	 * both reload contactList from the service and redraw, and 300 shows the login prompt. Each
	 * branch, including unknown codes, ends the refresh spinner.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				contactList.clear();
				contactList.addAll(RongYunService.rongUserlist);
				mAdapter.updateData(contactList);
				mContactsListView.onRefreshComplete();
			} else if (msg.what == 100) {
				contactList.clear();
				contactList.addAll(RongYunService.rongUserlist);
				mAdapter.updateData(contactList);
				mContactsListView.onRefreshComplete();
			} else if (msg.what == 300) {
				CommonUtil.showToast(getActivity(), getString(R.string.globar_login_toast));
				mContactsListView.onRefreshComplete();
			} else {
				mContactsListView.onRefreshComplete();
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public <T> View setView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when the list has none to recycle; recycled rows reuse the
		// holder stored in their tag, which skips the findViewById lookups.
		if (null == convertView) {
			holder = new ViewHolder();
			activity.getLayoutInflater();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_listview_sociality_chat_contacts, null);

			holder.headImage = (ImageView) convertView
					.findViewById(R.id.contact_head_image_view);
			holder.name = (TextView) convertView.findViewById(R.id.contact_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Reads from contactList, the same list the adapter was built on and the handler refills,
		// so position indexes contacts only, with no header offset.
		final RongIMClient.UserInfo item = contactList.get(position);

		holder.name.setText(item.getName());

		// The portrait loads asynchronously into the recycled ImageView, with the given drawable
		// as placeholder.
		ImageLoader.getInstance().displayImage(item.getPortraitUri(), holder.headImage,
				ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon, 360));

		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SocialityUserActivity.class);

				/**
				 * 源用户基本信息+目标用户基本信息 to SocialityUserActivity
				 * userid+friendid
				 */
				Bundle extras = new Bundle();
				// The empty-string concatenation turns the id into a String; a null id becomes the
				// text "null".
				extras.putString("userid", "" + Utils.getUserId());
				StringBuilder friendIdBuilder = new StringBuilder(item.getUserId());

				// Inserts hyphens to make an 8-4-4-4-12 grouping. For example,
				// "0123456789abcdef0123456789abcdef" becomes
				// "01234567-89ab-cdef-0123-456789abcdef". An id shorter than 20 characters throws
				// StringIndexOutOfBoundsException here.
				friendIdBuilder.insert(8, "-").insert(13, "-").insert(18, "-").insert(23, "-");
				LogUtil.d(TAG, "========== friendIdBuilder.toString(): " + friendIdBuilder.toString() + " =========");
				extras.putString("friendid", friendIdBuilder.toString());
				extras.putString("username", item.getName());
				extras.putString("userportrait", item.getPortraitUri());
				// Sent as true for every contact row opened from this list.
				extras.putBoolean("isattentioned", true);
				intent.putExtras(extras);

				startActivityForResult(intent, CONTACTS_REQUEST_CODE);
			}
		});

		return convertView;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView; each created view registers the same
		// receiver instance.
		activity.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Caches the two child views of a contact row so recycled rows skip the lookup.
	 */
	class ViewHolder {
		ImageView headImage;
		TextView name;
	}
}
