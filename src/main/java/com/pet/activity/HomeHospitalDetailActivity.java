/*
 * Shows a paged, pull-to-refresh list of hospital posts for one category, chosen by the "type"
 * intent extra, and lets the user open a post's comments or write a new question. onCreate runs
 * initTitles, initViews, initValues and initListeners in that order. initValues creates the
 * adapter that initListeners then wires, and the type read in initTitles goes with every list
 * request. Each server page arrives in onSuccess, which appends it to list and records the next
 * page number; pull-down clears list and restarts at page 0, while pull-up asks for pageNum. Child
 * screens report back through onActivityResult, which either reloads from page 0 or patches one
 * row's comment count.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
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
import com.common.net.HospitalHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.UHospital;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class HomeHospitalDetailActivity extends BaseActivity implements CustomAdapter.LayoutView, AdapterView.OnItemClickListener, View.OnClickListener, BaseHttpNet.HttpResult, PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		ImageView hospitai_portrait_imageview;
		TextView hospital_username_textview;
		TextView hospital_time_textview;
		TextView hospital_content_textview;
		TextView hospital_comment_textview;
	}
	
	private CustomAdapter<UHospital> adapter;
	private PullToRefreshListView hospital_detail_listview;
	private DisplayImageOptions options;
	
	/**
	 * Category index from the intent; it picks the title from the string array and is passed to
	 * every list request.
	 */
	private int type = 0;
	/**
	 * Total reported by the last parsed page; onPullUpToRefresh stops requesting once pageNum is
	 * above it.
	 */
	private int total = 0;
	/**
	 * Page to request next: 0 at start and after a reset, otherwise the server's page number plus
	 * one.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * Backing rows shared with the adapter; pages are appended here, and row indexes double as
	 * request codes for the comment screen.
	 */
	private ArrayList<UHospital> list = new ArrayList<UHospital>();
	
	private View view;
	private TextView common_when_no_data_textview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_hospital_detail);
		initTitles();//设置标题栏
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void initTitles() {
		String[] titles = getResources().getStringArray(R.array.activity_hospital_type);
		// type indexes the titles array, so a value outside its range throws here.
		type = getIntent().getIntExtra("type", 0);
		setCustomTitleName(titles[type]);
		setCustomTitleRightButton(R.drawable.icon_home_post_message, this);//设置标题栏右边按钮事件
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}
	
	@Override
	protected void initViews() {
		hospital_detail_listview = (PullToRefreshListView) findViewById(R.id.hospital_detail_listview);
		Utils.cancelItemClickListView(hospital_detail_listview.getRefreshableView());
		// Empty-state view, inflated once and attached to the list only when a response leaves no
		// rows or the request fails.
		view = LayoutInflater.from(this).inflate(R.layout.layout_set_empty_view, null);
		common_when_no_data_textview = (TextView) view.findViewById(R.id.common_when_no_data_textview);
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void initValues() {
		// Shows the refresh indicator while page 0 loads; onSuccess or onFail ends it.
		hospital_detail_listview.setRefreshing();
		options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_main_pet_portrait, 360);
		adapter = new CustomAdapter<UHospital>(list);
		hospital_detail_listview.setAdapter(adapter);
		new HospitalHttpNet().list(this, this, Utils.getUserId(), type, pageNum, pageSize);
	}
	
	@Override
	protected void initListeners() {
		// Needs the adapter built in initValues, which is why onCreate calls initValues first.
		adapter.setLayoutView(this);
		hospital_detail_listview.setOnItemClickListener(this);
		hospital_detail_listview.setOnRefreshListener(this);
	}
	
	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(this).inflate(R.layout.item_listview_fragment_pet_hospital, parent, false);
			
			holder.hospitai_portrait_imageview = (ImageView) convertView.findViewById(R.id.hospitai_portrait_imageview);
			holder.hospital_username_textview = (TextView) convertView.findViewById(R.id.hospital_username_textview);
			holder.hospital_time_textview = (TextView) convertView.findViewById(R.id.hospital_time_textview);
			holder.hospital_content_textview = (TextView) convertView.findViewById(R.id.hospital_content_textview);
			holder.hospital_comment_textview = (TextView) convertView.findViewById(R.id.hospital_comment_textview);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows are read from the adapter's data, which updateData fills from list.
		final UHospital tempHospital = (UHospital) adapter.getAdapterData().get(position);
		if (tempHospital.getPortrait() != null && !tempHospital.getPortrait().equals("")) {
			ImageLoader.getInstance().displayImage(tempHospital.getPortrait(), holder.hospitai_portrait_imageview, options);
		}else{
			// Cancels any pending load for this recycled ImageView so an earlier row's portrait
			// cannot land on it after the default icon is set.
			ImageLoader.getInstance().cancelDisplayTask(holder.hospitai_portrait_imageview);
			holder.hospitai_portrait_imageview.setImageResource(R.drawable.default_icon_main_pet_portrait);
		}
		// A new listener on every bind, so the click opens the profile of the post now shown in
		// this row, not the one the view first held.
		holder.hospitai_portrait_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.startUserInfoActivity(HomeHospitalDetailActivity.this, tempHospital.getUserid());
			}
		});
		if (tempHospital.getUsername() != null && !tempHospital.getUsername().equals("")) {
			holder.hospital_username_textview.setText(tempHospital.getUsername());
		}else{
			holder.hospital_username_textview.setText(tempHospital.getMobile());
		}
		if(tempHospital.getSex()){
			holder.hospital_username_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pet_sex_male), null);
		}else{
			holder.hospital_username_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pet_sex_female), null);
		}
		holder.hospital_time_textview.setText(Utils.formatTime(this, tempHospital.getTime()));
		holder.hospital_content_textview.setText(tempHospital.getContent());
		holder.hospital_comment_textview.setText(String.valueOf(tempHospital.getComment()));
		
		return convertView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(this, HomeHospitalCommentActivity.class);
		// The pull-to-refresh header takes position 0 of the inner list, so position - 1 is the
		// data index; passing it as the request code lets onActivityResult find the same row.
		intent.putExtra("item", (Serializable)adapter.getAdapterData().get(position - 1));
		startActivityForResult(intent, position - 1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_textview:
			Intent intent1 = new Intent(this, HomeHospitalQuestionActivity.class);
			intent1.putExtra("type", type);
			// Request code 12345, paired with result 54321 from the question screen, triggers a
			// full reload in onActivityResult.
			startActivityForResult(intent1, 12345);
			break;
		case R.id.title_back_textview:finish();break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requstCode, int resultCode, Intent data) {
		// Result 0, which the question screen sends on back, is ignored.
		if (resultCode != 0) {
			if (requstCode == 12345 && resultCode == 54321) {
				pageNum = 0;
				// Clears rows and resets paging before asking for page 0, because onSuccess
				// appends.
				list.clear();
				new HospitalHttpNet().list(this, this, Utils.getUserId(), type, pageNum, pageSize);
			}else{
				// Here requstCode is the row index sent by onItemClick; the row takes the comment
				// count from the comment screen, 0 if absent, and is put back at the same index.
				UHospital uHospital = list.get(requstCode);
				uHospital.setComment(data.getIntExtra("comment_count", 0));
				list.remove(requstCode);
				list.add(requstCode, uHospital);
				adapter.updateData(list);
			}
		}
	}
	
	@Override
	public void onSuccess(String method, String result) {
		hospital_detail_listview.onRefreshComplete();
		// A null parse or a null list leaves rows and paging untouched, and only the empty-state
		// check below runs.
		PageInfo<UHospital> tempList = (PageInfo) JsonUtil.fromJson(result, new TypeReference<PageInfo<UHospital>>() {});
		if (tempList != null && tempList.getList() != null) {
			total = tempList.getTotal();
			// Example: a response with page number 2 sets pageNum to 3, so the next pull-up
			// requests page 3.
			pageNum = tempList.getPageNum()+1;
			list.addAll(tempList.getList());
			adapter.updateData(list);
		}
		
		// The empty view is only attached when no rows exist at all after this response.
		if (list.isEmpty()) {
			hospital_detail_listview.getRefreshableView().setEmptyView(view);
			common_when_no_data_textview.setText(R.string.click_publish_try);
		}
	}
	
	@Override
	public void onFail(String method, String result) {
		hospital_detail_listview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
		// The empty view is attached on every failure, but it only appears while the list has no
		// rows.
		hospital_detail_listview.getRefreshableView().setEmptyView(view);
		common_when_no_data_textview.setText(R.string.net_error_please_try_again);
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		pageNum = 0;
		list.clear();
		// Notifies right after clearing so the old rows vanish while the new page 0 request is
		// pending.
		adapter.notifyDataSetChanged();
		new HospitalHttpNet().list(this, this, Utils.getUserId(), type, pageNum, pageSize);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with total 5 and pageNum 6, this shows the done toast and ends the refresh
		// without a request; with pageNum 5 it still requests.
		if (pageNum > total) {
			CommonUtil.showToast(this, getString(R.string.globar_load_date_complete));
			Utils.refreshComplete(hospital_detail_listview);
		}else{
			new HospitalHttpNet().list(this, this, Utils.getUserId(), type, pageNum, pageSize);
		}
	}
	
	
}
