package com.pet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.adapter.CustomAdapter;
import com.common.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.valratra.service.RongYunService;

import io.rong.imkit.RongIM;
import io.rong.imkit.view.ActionBar;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 群组列表
 */
public class GroupListActivity extends io.rong.imkit.activity.BaseActivity
		implements AdapterView.OnItemClickListener, CustomAdapter.LayoutView {
	public static final String TAG = GroupListActivity.class.getSimpleName();

	private PullToRefreshListView mListView;
	private CustomAdapter<RongIMClient.Group> mGroupListAdapter;
	private ActionBar mActionBar;
	/**
	 * The adapter is given this same list instance; mHandler clears and refills it in place before
	 * calling updateData.
	 */
	private List<RongIMClient.Group> groupList;

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_group_list;
	}

	@Override
	protected void initView() {
		mListView = getViewById(android.R.id.list);
		mActionBar = getViewById(R.id.rc_actionbar);
		mActionBar.getTitleTextView().setText(R.string.group_chat);

		// 增加一个"新建讨论组"的选项
		View headerView = getLayoutInflater().inflate(
				R.layout.rc_item_group_list, null);
		ImageView imageView = (ImageView) headerView
				.findViewById(R.id.group_portrait);
		imageView.setImageResource(R.drawable.sociality_chat_contact_group);
		TextView membersView = (TextView) headerView
				.findViewById(android.R.id.text1);
		membersView.setText(getString(R.string.group_chat));

		// The header goes on the inner ListView, which shifts click positions; onItemClick
		// compensates for this.
		mListView.getRefreshableView().addHeaderView(headerView);
	}

	@Override
	protected void initData() {
		mActionBar.setOnBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The listener is registered before setRefreshing below, so the automatic first refresh
		// reaches it.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								refreshView.getContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Every refresh creates a new cached thread pool to run the task on.
						new GetDataTask().executeOnExecutor(Executors
								.newCachedThreadPool());
					}
				});

		groupList = new ArrayList<RongIMClient.Group>();
		// 如果RongYunService.groupMap为null,表明本地没有群组列表,去服务器获取
		if (RongYunService.groupMap == null) {
			LogUtil.d(TAG, "RongYunService.groupMap is null, startting refresh...");
			mListView.setRefreshing();
		} else {
			// The list order follows the map's key iteration order; nothing sorts it.
			for (String key : RongYunService.groupMap.keySet()) {
				RongIMClient.Group group = RongYunService.groupMap.get(key);
				groupList.add(group);
			}
		}
		// 初始化自定义的 ListAdapter
		mGroupListAdapter = new CustomAdapter<RongIMClient.Group>(groupList);
		mGroupListAdapter.setLayoutView(this);
		mListView.setAdapter(mGroupListAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are treated as header rows and subtracted away; e.g. position 3 maps
		// to adapter item 1.
		if (position > 1) {
			RongIMClient.Group group = (RongIMClient.Group) mGroupListAdapter.getItem(position - 2);
			Uri uri = Uri.parse("rong://" + getPackageName()).buildUpon()
					.appendPath("conversation")
					.appendPath(RongIMClient.ConversationType.GROUP.getName().toLowerCase())
					.appendQueryParameter("targetId", group.getId())
					.appendQueryParameter("title", group.getName()).build();
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else {
			Log.i(TAG, "========== 新建讨论组 =========");
			// Creating a discussion group needs a logged-in user; otherwise only a toast is shown.
			if (Utils.getUser() != null) {
				if (null != RongIM.getInstance()) {
					RongIM.getInstance().startFriendSelect(this);
				}
			} else {
				Toast.makeText(this, getString(R.string.globar_login_toast),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs on a pool thread; onPostExecute does nothing, and completion is signalled
			// through mHandler.
			RongYunService.setGroupInfoProvider(mHandler,"pull_groups");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A null tag also forces a fresh inflate, so only views carrying a ViewHolder are reused.
		if (convertView == null || convertView.getTag() == null) {
			getLayoutInflater();
			convertView = LayoutInflater.from(GroupListActivity.this)
					.inflate(R.layout.rc_item_group_list, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(android.R.id.text1);
			viewHolder.groupPortrait = (ImageView) convertView
					.findViewById(R.id.group_portrait);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Here position is the adapter's own index, with no header offset.
		RongIMClient.Group model = (RongIMClient.Group) mGroupListAdapter.getItem(position);

		viewHolder.titleTextView.setText(model.getName());
		// The group id is stored as the title's tag.
		viewHolder.titleTextView.setTag(model.getId());
		ImageLoader.getInstance().displayImage(
				model.getPortraitUri(),
				viewHolder.groupPortrait,
				ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon));
		viewHolder.groupPortrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupListActivity.this,
						SocialityJoinGroupActivity.class);
				Bundle bundle =new Bundle();
				// groupList is read by the row's position when the tap happens; it is the same
				// list the adapter shows.
				bundle.putString("groupid", groupList.get(position).getId());
				bundle.putString("groupportrait", groupList.get(position).getPortraitUri());
				bundle.putString("groupname", groupList.get(position).getName());
				bundle.putBoolean("isJoin", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView titleTextView;
		ImageView groupPortrait;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread where the adapter and list may be touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 201 re-reads groupMap into the list and 300 shows the login toast; every code,
			// including unknown ones, ends the refresh animation.
			if (msg.what == 201) {
				groupList.clear();
				for (String key : RongYunService.groupMap.keySet()) {
					RongIMClient.Group group = RongYunService.groupMap.get(key);
					groupList.add(group);
				}
				mGroupListAdapter.updateData(groupList);
				mListView.onRefreshComplete();
			} else if(msg.what == 300) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.globar_login_toast),
						Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
			}else{
				mListView.onRefreshComplete();
			}
		}
	};
}
