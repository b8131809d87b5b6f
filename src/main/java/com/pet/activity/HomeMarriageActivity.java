/*
 * Shows a paged, pull-to-refresh list of pet mating posts and keeps the latest server response as
 * an offline fallback. Each successful response is stored through ShareUtil under this class's
 * name and then parsed by updateMarriage, which appends the page and records the total and the
 * next page number. On failure, if no rows are shown, the stored response is parsed the same way,
 * so the list can fill without a network. Tapping a row opens its detail screen, and the counts it
 * returns patch that row; publishing a new post reloads from page 0.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.MarriageHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.UMarriage;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.address.DBhelper;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class HomeMarriageActivity extends BaseActivity implements CustomAdapter.LayoutView, AdapterView.OnItemClickListener, View.OnClickListener, BaseHttpNet.HttpResult,PullToRefreshBase.OnRefreshListener2<ListView>{

	private CustomAdapter<UMarriage> adapter;
	private PullToRefreshListView marriage_pulltorefreshlistview;
	/**
	 * Stores the last successful list response, keyed by this class's name, for onFail to reuse.
	 */
	private ShareUtil shareUtil;
	/**
	 * Maps a post's city code to a city name for the address line.
	 */
	private DBhelper helper;
	
	private int total = 0;
	/**
	 * Next page to request; updateMarriage sets it to the parsed page number plus one.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * Rows shared with the adapter; pages are appended, and a row's index is the request code used
	 * for its detail screen.
	 */
	private ArrayList<UMarriage> marriageList = new ArrayList<UMarriage>();
	private DisplayImageOptions options;
	
	private View view;
	private TextView common_when_no_data_textview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_marriage);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.home_marriage));
		setCustomTitleRightButton(R.drawable.icon_home_post_message, this);
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}
	
	@Override
	protected void initViews() {
		marriage_pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.marriage_pulltorefreshlistview);
		// Empty-state view, inflated once and attached to the list only when no rows remain or
		// there is neither network nor cache.
		view = LayoutInflater.from(this).inflate(R.layout.layout_set_empty_view, null);
		common_when_no_data_textview = (TextView) view.findViewById(R.id.common_when_no_data_textview);
		
	}
	
	@Override
	protected void initValues() {
		helper = DBhelper.getInstance(this);
		options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		adapter = new CustomAdapter<UMarriage>(marriageList);
		// The adapter calls back into setView for each row, so it is wired before being set on the
		// list.
		adapter.setLayoutView(this);
		marriage_pulltorefreshlistview.setAdapter(adapter);
		shareUtil = new ShareUtil(this);
		// The refresh indicator runs until onSuccess or onFail calls onRefreshComplete.
		marriage_pulltorefreshlistview.setRefreshing();
		new MarriageHttpNet().list(this, this,Utils.getUserId(), pageNum, pageSize);
	}
	
	@Override
	protected void initListeners() {
		marriage_pulltorefreshlistview.setOnRefreshListener(this);
		marriage_pulltorefreshlistview.setOnItemClickListener(this);
	}
	
	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(this).inflate(R.layout.item_listview_activity_home_marriage, parent, false);
			holder = new ViewHolder();
			
			holder.marriage_portrait_imageview = (ImageView) convertView.findViewById(R.id.marriage_portrait_imageview);
			holder.marriage_name_textview = (TextView) convertView.findViewById(R.id.marriage_name_textview);
			holder.marriage_sex_imageview = (ImageView) convertView.findViewById(R.id.marriage_sex_imageview);
			holder.marriage_address_textview = (TextView) convertView.findViewById(R.id.marriage_address_textview);
			holder.marriage_standard_textview = (TextView) convertView.findViewById(R.id.marriage_standard_textview);
			holder.marriage_time_textview = (TextView) convertView.findViewById(R.id.marriage_time_textview);
			holder.marriage_age_textview = (TextView) convertView.findViewById(R.id.marriage_age_textview);
			holder.adopt_comment_textview = (TextView) convertView.findViewById(R.id.adopt_comment_textview);
			holder.adopt_attention_textview = (TextView) convertView.findViewById(R.id.adopt_attention_textview);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		UMarriage tempMarriage = (UMarriage) adapter.getAdapterData().get(position);
		if (tempMarriage.getPortrait() != null && !tempMarriage.getPortrait().equals("")) {
			// The portrait field may hold several comma-separated URLs; only the first is shown.
			ImageLoader.getInstance().displayImage(tempMarriage.getPortrait().split(",")[0], holder.marriage_portrait_imageview, options);
		}else{
			// Cancelling the pending load stops an earlier row's image from landing on this
			// recycled view.
			ImageLoader.getInstance().cancelDisplayTask(holder.marriage_portrait_imageview);
			holder.marriage_portrait_imageview.setImageResource(R.drawable.appicon);
		}
		if (tempMarriage != null && tempMarriage.getSex()) {
			holder.marriage_sex_imageview.setImageResource(R.drawable.icon_pet_sex_male);
		}else{
			holder.marriage_sex_imageview.setImageResource(R.drawable.icon_pet_sex_female);
		}
		// A null or empty type falls back to a fixed label after the same prefix.
		if (tempMarriage.getType() != null && !tempMarriage.getType().equals("")) {
			holder.marriage_standard_textview.setText(getResources().getString(R.string.home_marriage_type)+tempMarriage.getType());
		}else{
			holder.marriage_standard_textview.setText(getResources().getString(R.string.home_marriage_type)+getResources().getString(R.string.home_marriage_zix));
		}
		// A failed city lookup is printed and the row still binds, with the address view not
		// updated in that case.
		try
		{
			holder.marriage_address_textview.setText(helper.getCityNameFromCityCode(tempMarriage.getCity()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		holder.adopt_comment_textview.setText(getResources().getString(R.string.globar_comment)+"("+tempMarriage.getComment()+")");
		holder.adopt_attention_textview.setText(getResources().getString(R.string.home_marriage_shenq)+"("+tempMarriage.getAttention()+")");
		holder.marriage_name_textview.setText(tempMarriage.getTribe());
		holder.marriage_time_textview.setText(Utils.formatTime(this, tempMarriage.getTime()));
		holder.marriage_age_textview.setText(Utils.formatAge(this, tempMarriage.getBirth()));
		holder.adopt_attention_textview.setText(String.valueOf(tempMarriage.getAttention()));
		holder.adopt_comment_textview.setText(String.valueOf(tempMarriage.getComment()));
		return convertView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HomeMarriageDetailActivity.class);
		// Position 0 of the inner list is the pull-to-refresh header, so position-1 indexes the
		// data and is reused as the request code.
		intent.putExtra("marriage", (Serializable)adapter.getAdapterData().get(position-1));
		startActivityForResult(intent, position-1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview: finish();break;
		case R.id.title_right_textview:
			// Publishing needs a logged-in user; otherwise only a login toast is shown.
			if (Utils.getUser() == null) {
				CommonUtil.showToast(this, R.string.globar_login_toast);
			}else{
				startActivityForResult(new Intent(this, HomeMarriagePublishActivity.class), 12345);
				
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(String method, String result) {
		marriage_pulltorefreshlistview.onRefreshComplete();
		// Saved before parsing, so the cache holds the most recent raw response, whichever page it
		// was.
		shareUtil.setShare(getClass().getName(), result);
		updateMarriage(result);
	}
	
	private void updateMarriage(String result) {
		// A null parse or a null list leaves paging and rows as they are, and only the empty check
		// runs.
		PageInfo<UMarriage> tempList = (PageInfo) JsonUtil.fromJson(result, new TypeReference<PageInfo<UMarriage>>() {});
		if (tempList != null && tempList.getList() != null) {
			total = tempList.getTotal();
			// Example: a page numbered 1 sets pageNum to 2 for the next pull-up.
			pageNum = tempList.getPageNum()+1;
			marriageList.addAll(tempList.getList());
			adapter.updateData(marriageList);
		}
		
		if (marriageList.isEmpty()) {
			marriage_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
			common_when_no_data_textview.setText(getResources().getString(R.string.globar_when_no_date));
		}
		
	}
	
	@Override
	public void onFail(String method, String result) {
		marriage_pulltorefreshlistview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
		
		// Rows already shown are kept as they are. Otherwise the cached page is parsed like a fresh
		// response and sets total and pageNum from its own values.
		if (!marriageList.isEmpty()) {
			return;
		}
		// An empty string from the cache means nothing was saved yet, so the no-network message is
		// shown instead.
		String cachaeData = shareUtil.getString(getClass().getName(), "");
		if (!cachaeData.equals("")) {
			updateMarriage(cachaeData);
		}else{
			marriage_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
			common_when_no_data_textview.setText(getResources().getString(R.string.globar_no_net_data));
		}
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		pageNum = 0;
		marriageList.clear();
		// Notifying right after clearing removes the old rows from the screen while page 0 loads.
		adapter.notifyDataSetChanged();
		new MarriageHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// Example: with total 3 and pageNum 4, this ends refreshing with the done toast; with
		// pageNum 3 it still requests page 3.
		if (pageNum > total) {
			CommonUtil.showToast(this, getResources().getString(R.string.globar_load_date_complete));
			Utils.refreshComplete(marriage_pulltorefreshlistview);
		}else{
			new MarriageHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result leaves the list alone and skips super.
		if (resultCode == RESULT_OK) {
			// 12345 is the request code from the publish screen; a new post means reloading from
			// page 0, so rows are cleared first because updateMarriage appends.
			if (requestCode == 12345) {
				pageNum = 0;
				marriageList.clear();
				new MarriageHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
			}else{
				// Otherwise requestCode is the row index from onItemClick; the row takes the
				// returned attention and comment counts, 0 when missing, and goes back at the same
				// index.
				UMarriage uMarriage = marriageList.get(requestCode);
				System.out.println("asdasdasda"+data.getIntExtra("comment_count", 0));
				uMarriage.setAttention(data.getIntExtra("attention_count", 0));
				uMarriage.setComment(data.getIntExtra("comment_count", 0));
				marriageList.remove(requestCode);
				marriageList.add(requestCode, uMarriage);
				adapter.updateData(marriageList);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Holds one row's views in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder{
		public ImageView marriage_portrait_imageview;
		public TextView marriage_name_textview;
		public ImageView marriage_sex_imageview;
		public TextView marriage_address_textview;
		public TextView marriage_standard_textview;
		public TextView marriage_time_textview;
		
		private TextView marriage_age_textview;
		private TextView adopt_comment_textview;
		private TextView adopt_attention_textview;
	}
}
