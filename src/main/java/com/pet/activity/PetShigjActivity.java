/*
 * Loads a pet's Resume entries page by page into a pull-to-refresh list and opens the photo
 * publishing screen. getNetData does the paging: a first load resets the counter and the list, and
 * each call asks for the next page of pageSize items. onSuccess appends the page, stores total and
 * pushes the whole list to the adapter. Pulling up loads the next page, while pulling down only
 * stops the refresh animation. A RESULT_OK from the publish screen reloads the list from page 1.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.Resume;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.adapter.ShigjListviewAdapter;
import com.pet.util.Utils;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class PetShigjActivity extends BaseActivity implements BaseHttpNet.HttpResult,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Static so that PetShigjPublicPhotoActivity can read it when it builds its Album; each
	 * creation of this activity overwrites it.
	 */
	public static String petid;
	private PullToRefreshListView pet_shigj_listview;
	private ShigjListviewAdapter adapter;
	private ArrayList<Resume> totalList;
	/**
	 * Set from each reply; 0 means no reply has come yet, so the stop check in getNetData is
	 * skipped before the first page.
	 */
	private int total = 0;
	private int pageNum = 0;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_shigj);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.home_shigj));
		setCustomTitleRightButton(R.drawable.global_actionbar_add, this);
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		pet_shigj_listview = (PullToRefreshListView) findViewById(R.id.pet_shigj_listview);
		Utils.cancelItemClickListView((ListView) pet_shigj_listview
				.getRefreshableView());
	}

	@Override
	protected void initValues() {
		petid = getIntent().getStringExtra("petid");
		// Must run before the adapter is built because it creates totalList, the list the adapter
		// starts with.
		getNetData(true);
		adapter = new ShigjListviewAdapter(this, totalList);
		((ListView) pet_shigj_listview.getRefreshableView())
				.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		pet_shigj_listview.setOnRefreshListener(this);
	}

	protected void getNetData(boolean bFirst) {
		if (bFirst) {
			pageNum = 0;
			// Dropping the list on a first load means the old rows stay on screen until the
			// reply's updateData replaces them with the new list.
			totalList = null;
		}
		if (totalList == null) {
			totalList = new ArrayList<Resume>();
		}
		// The page counter is compared with total directly: with total 3, after pages 1 to 3
		// pageNum is 3, so the next pull only ends the animation.
		if (total != 0 && pageNum >= total) {
			Utils.refreshComplete(pet_shigj_listview);
			return;
		}
		// Incremented before the request, so pageNum names the page being fetched, starting at 1.
		pageNum++;
		pet_shigj_listview.setRefreshing();
		new PetHttpNet().getResumeList(this, this, petid, pageNum, pageSize);
	}

	@Override
	public void onSuccess(String method, String result) {
		pet_shigj_listview.onRefreshComplete();
		PageInfo<Resume> tempList = (PageInfo<Resume>) JsonUtil.fromJson(result,
				new TypeReference<PageInfo<Resume>>() {
				});
		// A reply that fails to parse or has no list leaves both total and the rows unchanged.
		if (tempList != null && tempList.getList() != null) {
			total = tempList.getTotal();
			// Pages are appended, so the list grows with each successful pull-up.
			totalList.addAll(tempList.getList());
			adapter.updateData(totalList);
		}
		pet_shigj_listview.onRefreshComplete();
	}

	@Override
	public void onFail(String method, String result) {
		pet_shigj_listview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.title_right_textview:
			Intent intent = new Intent(this,
					PetShigjPublicPhotoActivity.class);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				getNetData(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Utils.toastPullDownToRefresh(this, refreshView);
		// Pull-down does not reload; it only closes the refresh indicator.
		Utils.refreshComplete(pet_shigj_listview);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Utils.toastPullUpToRefresh(this, refreshView);
		getNetData(false);
	}
}
