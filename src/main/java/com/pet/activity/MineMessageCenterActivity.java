/*
 * Shows locally stored messages in a pull-to-refresh list under a header that holds two type
 * switches. Messages are read from DataHelper into messageList and sorted once. chooseData then
 * puts a filtered copy into the adapter, which the switches rebuild each time they change. The
 * switch states are stored as 0 or 1 in ShareUtil, and rows open their URL in a web view. Pulling
 * the list clears the stored messages.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.Message;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.activity.database.DataHelper;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息中心界面
 */
public class MineMessageCenterActivity extends BaseActivity implements View.OnClickListener, CustomAdapter.LayoutView, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView mine_message_center_pulltorefreshlistview;
	private ArrayList<Message> messageList = new ArrayList<Message>();
	private CustomAdapter<Message> adapter;
	private ShareUtil shareUtil;
	private CheckBox message_center_xittz_checkbox;
	private CheckBox message_center_baojxx_checkbox;
	/**
	 * 0 or 1 flags kept in ShareUtil; the default 0 hides that message type until it is switched
	 * on.
	 */
	private int is_xittz;
	private int is_baojxx;
	/**
	 * Type codes compared with Message.getType; types other than these two are never filtered out.
	 */
	private final static int XITTZ = 1;
	private final static int BAOJXX = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_message_center);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.mine_message_center));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@SuppressLint("InflateParams") 
	protected void initViews() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.activity_mine_message_center_header,null);
		message_center_xittz_checkbox = (CheckBox) headerView.findViewById(R.id.message_center_xittz_checkbox);
		message_center_baojxx_checkbox = (CheckBox) headerView.findViewById(R.id.message_center_baojxx_checkbox);
		mine_message_center_pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.mine_message_center_pulltorefreshlistview);
		// This header, together with the list's own pull header, shifts item positions by two,
		// which the click listener subtracts.
		mine_message_center_pulltorefreshlistview.getRefreshableView().addHeaderView(headerView);
		// The pull labels are reworded because a refresh clears the messages instead of loading
		// more.
		mine_message_center_pulltorefreshlistview.getLoadingLayoutProxy().setPullLabel("继续下滑将清空消息");
		mine_message_center_pulltorefreshlistview.getLoadingLayoutProxy().setRefreshingLabel("清空消息");
		mine_message_center_pulltorefreshlistview.getLoadingLayoutProxy().setReleaseLabel("松手即清空消息");
	}

	protected void initValues() {
		addData();
		shareUtil = new ShareUtil(this);
		is_xittz = shareUtil.getInt("is_xittz", 0);
		// The checkboxes are set before initListeners attaches the listener, so restoring state
		// does not call onCheckedChanged or write the values back.
		if (is_xittz == 1)
			message_center_xittz_checkbox.setChecked(true);
		is_baojxx = shareUtil.getInt("is_baojxx", 0);
		if (is_baojxx == 1)
			message_center_baojxx_checkbox.setChecked(true);
		// Without a logged-in user the activity finishes and adapter stays null; initListeners
		// checks for that.
		if (Utils.getUser() == null) {
			CommonUtil.showToast(this, getResources().getString(R.string.globar_login_toast));
			finish();
		} else {
			// 消息的排序
			MessageDateComparator comparator = new MessageDateComparator();
			Collections.sort(messageList, comparator);
			adapter = new CustomAdapter<Message>(messageList);
			mine_message_center_pulltorefreshlistview.setAdapter(adapter);
			// The adapter holds the filtered copy, while messageList keeps every loaded message
			// for refiltering.
			chooseData(messageList);
			//点击跳转Web（减去前面两个头header）
			mine_message_center_pulltorefreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("NewApi") 
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LogUtil.d(TAG, "position: " + position + ", id: " + id);
					// Positions 0 and 1 are headers; for example, position 5 maps to index 3 of
					// the filtered data.
					if (position - 2 < 0) {
						return;
					}
					Message message = adapter.getAdapterData().get(position - 2);
					String messageUrl = message.getUrl();
					if (messageUrl != null && !messageUrl.trim().isEmpty()) {
						Intent intent = new Intent(MineMessageCenterActivity.this, CommonWebViewActivity.class);
						intent.putExtra("url", messageUrl);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Appends to messageList without clearing it; onRefresh clears it before calling this.
	 */
	private void addData() {
		DataHelper dataHelper = new DataHelper(this);
		messageList.addAll(dataHelper.readMessage());
	}

	protected void initListeners() {
		message_center_xittz_checkbox.setOnCheckedChangeListener(this);
		message_center_baojxx_checkbox.setOnCheckedChangeListener(this);
		mine_message_center_pulltorefreshlistview.setOnRefreshListener(this);
		if (adapter != null) {
			adapter.setLayoutView(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.item_listview_activity_mine_message, parent, false);
			holder.date = (TextView) convertView.findViewById(R.id.message_date_textview);
			holder.message_time_textview = (TextView) convertView.findViewById(R.id.message_time_textview);
			holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			holder.type = (ImageView) convertView.findViewById(R.id.message_type_imageview);
			holder.content = (TextView) convertView.findViewById(R.id.message_content_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message mineMessage = adapter.getAdapterData().get(position);
		if (position == 0) {
			holder.date.setVisibility(View.VISIBLE);
			holder.rl_content.setVisibility(View.VISIBLE);
			holder.date.setText(DateTimeUtil.DateToString(mineMessage.getTime(), "yyyy.MM.dd"));
		} else {
			String currentDate = DateTimeUtil.DateToString(mineMessage.getTime(), "yyyy.MM.dd");
			String lastDate = DateTimeUtil.DateToString(adapter.getAdapterData().get(position - 1).getTime(), "yyyy.MM.dd");
			if (currentDate.equals(lastDate)) {
				holder.date.setVisibility(View.GONE);
				holder.rl_content.setVisibility(View.VISIBLE);
			} else {
				holder.date.setVisibility(View.VISIBLE);
				holder.rl_content.setVisibility(View.VISIBLE);
				holder.date.setText(DateTimeUtil.DateToString(mineMessage.getTime(), "yyyy.MM.dd"));
			}
		}
		switch (mineMessage.getType()) {
		case 1:
			holder.type.setBackgroundResource(R.drawable.main_mine_system_notice);
			break;
		case 2:
			holder.type.setBackgroundResource(R.drawable.main_mine_warning_message);
			break;
		default:
			break;
		}
		holder.message_time_textview.setText(DateTimeUtil.DateToString(mineMessage.getTime(), "HH:mm"));
		holder.content.setText(mineMessage.getContent());
		return convertView;
	}

	public static class ViewHolder {
		TextView date;
		TextView message_time_textview;
		RelativeLayout rl_content;
		ImageView type;
		TextView content;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.message_center_xittz_checkbox:
			if (isChecked) {
				is_xittz = 1;
				shareUtil.setShare("is_xittz", 1);
			} else {
				is_xittz = 0;
				shareUtil.setShare("is_xittz", 0);
			}
			break;
		case R.id.message_center_baojxx_checkbox:
			if (isChecked) {
				is_baojxx = 1;
				shareUtil.setShare("is_baojxx", 1);
			} else {
				is_baojxx = 0;
				shareUtil.setShare("is_baojxx", 0);
			}
			break;
		default:
			break;
		}
		// Any switch change rebuilds the displayed list from the full messageList.
		chooseData(messageList);
	}

	/**
	 * Drops type 1 while is_xittz is 0 and type 2 while is_baojxx is 0. For example, with is_xittz
	 * 0, is_baojxx 1 and types [1, 2, 3], the result is [2, 3]. Needs a non-null adapter.
	 */
	private void chooseData(List<Message> totalList) {
		ArrayList<Message> reList = new ArrayList<Message>();
		if (totalList != null) {
			for (int i = 0; i < totalList.size(); i++) {
				Message mineMessage = totalList.get(i);
				if (is_xittz == 0 && mineMessage.getType() == XITTZ) {
					continue;
				}
				if (is_baojxx == 0 && mineMessage.getType() == BAOJXX) {
					continue;
				}
				reList.add(mineMessage);
			}
		}
		adapter.updateData(reList);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> arg0) {
		DataHelper dataHelper = new DataHelper(this);
		dataHelper.clearMessage();
		messageList.clear();
		addData();
		chooseData(messageList);
		Utils.refreshComplete(mine_message_center_pulltorefreshlistview);
	}

}
