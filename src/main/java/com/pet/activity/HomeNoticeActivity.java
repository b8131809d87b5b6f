/*
 * Shows a paged pull-to-refresh list of notices (Affiche) fetched through AfficheHttpNet. Pages
 * build up in afficheList: pull-down clears it and reloads from page 0, and pull-up requests the
 * current pageNum. onSuccess appends each page and sets pageNum to the returned page number plus
 * one. CustomAdapter calls setView to draw each row, and tapping a row opens
 * HomeNoticeDetailActivity with the chosen Affiche.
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
import com.common.net.AfficheHttpNet;
import com.common.net.BaseHttpNet;
import com.common.net.vo.Affiche;
import com.common.net.vo.PageInfo;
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

public class HomeNoticeActivity extends BaseActivity implements CustomAdapter.LayoutView, AdapterView.OnItemClickListener, View.OnClickListener, BaseHttpNet.HttpResult, PullToRefreshBase.OnRefreshListener2<ListView> {
	/** 总数 */
	private int total = 0;
	private PullToRefreshListView notice_pulltorefreshlistview;
	/** pageNum 页码 */
	private int pageNum = 0;
	/** pageSize 每页条数 */
	private int pageSize = 10;
	private CustomAdapter<Affiche> adapter;
	private DisplayImageOptions options;
	private TextView common_when_no_data_textview;
	/**
	 * The list shared with the adapter; every page is appended here before updateData is called.
	 */
	private ArrayList<Affiche> afficheList = new ArrayList<Affiche>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_notice_board);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.home_notice_board));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	protected void initViews() {
		notice_pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.notice_pulltorefreshlistview);
	}

	protected void initValues() {
		options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_all_squary_image);
		// 刷新
		notice_pulltorefreshlistview.setRefreshing();
		// Shows the refresh indicator and requests page 0 of 10 items; the reply is handled in
		// onSuccess or onFail.
		new AfficheHttpNet().list(this, this, pageNum, pageSize);
		adapter = new CustomAdapter<Affiche>(afficheList);
		notice_pulltorefreshlistview.setAdapter(adapter);
		// The empty view is inflated without a parent; its text is set to the no-data message only
		// when a request fails.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_set_empty_view, null);
		common_when_no_data_textview = (TextView) view.findViewById(R.id.common_when_no_data_textview);
		notice_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
	}

	@SuppressLint("InflateParams")
	protected void initListeners() {
		notice_pulltorefreshlistview.setOnRefreshListener(this);
		notice_pulltorefreshlistview.setOnItemClickListener(this);
		adapter.setLayoutView(this);
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row and caches its views in a ViewHolder tag only when no recycled view is
		// passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_listview_activity_home_notice, parent, false);
			holder = new ViewHolder();
			holder.home_notice_image_imageview = (ImageView) convertView.findViewById(R.id.home_notice_image_imageview);
			holder.home_notice_title_textview = (TextView) convertView.findViewById(R.id.home_notice_title_textview);
			holder.home_notice_content_textview = (TextView) convertView.findViewById(R.id.home_notice_content_textview);
			holder.hospital_time_textview = (TextView) convertView.findViewById(R.id.hospital_time_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Affiche tempAffiche = (Affiche) this.adapter.getAdapterData().get(position);
		// A null or empty image URL skips the loader and shows the default image instead.
		if (tempAffiche.getImage() != null && !tempAffiche.getImage().equals("")) {
			ImageLoader.getInstance().displayImage(tempAffiche.getImage(), holder.home_notice_image_imageview, options);
		} else {
			// The pending load is cancelled first, so an image still loading for a recycled row
			// cannot replace the default.
			ImageLoader.getInstance().cancelDisplayTask(holder.home_notice_image_imageview);
			holder.home_notice_image_imageview.setImageResource(R.drawable.default_icon_all_squary_image);
		}
		holder.home_notice_title_textview.setText(tempAffiche.getTitle());
		holder.home_notice_content_textview.setText(tempAffiche.getContent());
		holder.hospital_time_textview.setText(Utils.formatTime(this, tempAffiche.getTime()));
		return convertView;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HomeNoticeDetailActivity.class);
		// The refreshable list counts the pull-to-refresh header as position 0, so data index =
		// position - 1.
		intent.putExtra("affiche", (Serializable) adapter.getAdapterData().get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onSuccess(String method, String result) {
		notice_pulltorefreshlistview.onRefreshComplete();
		PageInfo<Affiche> tempList = (PageInfo) JsonUtil.fromJson(result, new TypeReference<PageInfo<Affiche>>() {
		});
		// A failed parse or a missing list leaves the list and pageNum unchanged.
		if (tempList != null && tempList.getList() != null) {
			total = tempList.getTotal();
			// For example, a reply for page 0 makes the next pull-up ask for page 1.
			pageNum = tempList.getPageNum() + 1;
			afficheList.addAll(tempList.getList());
			adapter.updateData(afficheList);
		}
	}

	@Override
	public void onFail(String method, String result) {
		notice_pulltorefreshlistview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
		common_when_no_data_textview.setText(getResources().getString(R.string.globar_when_no_date));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Resets to the first page and empties the shared list before refetching, so that pages
		// are not duplicated.
		pageNum = 0;
		afficheList.clear();
		adapter.notifyDataSetChanged();
		new AfficheHttpNet().list(this, this, pageNum, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// Stops once pageNum exceeds total, for example pageNum 4 with total 3; since no request
		// is sent, Utils.refreshComplete ends the pull indicator.
		if (pageNum > total) {
			CommonUtil.showToast(this, getResources().getString(R.string.globar_load_date_complete));
			Utils.refreshComplete(notice_pulltorefreshlistview);
		} else {
			new AfficheHttpNet().list(this, this, pageNum, pageSize);
		}
	}

	/**
	 * Caches one row's views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		ImageView home_notice_image_imageview;
		TextView home_notice_title_textview;
		TextView home_notice_content_textview;
		TextView hospital_time_textview;
	}
}
