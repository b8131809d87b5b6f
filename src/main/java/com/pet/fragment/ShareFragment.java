/*
 * Shows a share feed as a pull-to-refresh list whose rows come from setView, with this fragment
 * acting as the list adapter's LayoutView. The data is two fixed strings, and every row holds a
 * three-column grid, using the same list, whose cells are all the app icon. Tapping a row opens
 * ShareDetailActivity, and the title's right button opens SharePublishActivity unless
 * Utils.isFastDoubleClick reports a repeated tap.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.common.adapter.CustomAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.activity.BaseActivity;
import com.pet.activity.R;
import com.pet.activity.ShareDetailActivity;
import com.pet.activity.SharePublishActivity;
import com.pet.util.Utils;

import java.util.ArrayList;

public class ShareFragment extends BaseFragment implements CustomAdapter.LayoutView, AdapterView.OnItemClickListener, View.OnClickListener {

	private BaseActivity activity;
	
	private PullToRefreshListView share_pulltorefreshlistview;
	
	private CustomAdapter<String> adapter;
	
	/**
	 * Backs both the feed and each row's photo grid, so its size sets the row count and the cells
	 * per row.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.fragment_share, container, false);
		initTitles();
		initViews(view);
		initValues();
		initListeners();
		return view;
	}

	@Override
	protected void initTitles() {
		activity.setCustomTitleName(getString(R.string.about_fenx));
		activity.setCustomTitleRightButton(R.drawable.global_actionbar_add, this);
	}

	@Override
	protected void initViews(View view) {
		share_pulltorefreshlistview = (PullToRefreshListView) view.findViewById(R.id.share_pulltorefreshlistview);
	}

	@Override
	protected void initValues() {
		
		// Cleared first so a recreated view does not add the two entries again.
		dataList.clear();
		for(int i = 0; i < 2; i++) {
			dataList.add("item" + i);
		}
		
		adapter = new CustomAdapter<String>(dataList);
		share_pulltorefreshlistview.setAdapter(adapter);
		// Starts the refresh indicator and ends it at once, as the data is already in place.
		share_pulltorefreshlistview.setRefreshing();
		share_pulltorefreshlistview.onRefreshComplete();
	}

	@Override
	protected void initListeners() {
		// The adapter asks this LayoutView for each row's view.
		adapter.setLayoutView(this);
		share_pulltorefreshlistview.setOnItemClickListener(this);
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused, so each row also gets a
		// new grid adapter.
		View view = getActivity().getLayoutInflater().inflate(R.layout.item_share_listview, parent, false);
		GridView share_photo_gridview = (GridView) view.findViewById(R.id.share_photo_gridview);
		// Each row's grid gets the same dataList, so with two entries every row shows two icons.
		initGridView(share_photo_gridview, dataList);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		startActivity(new Intent(getActivity(), ShareDetailActivity.class));
	}

	@Override
	public void onClick(View v) {
		if(!Utils.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.title_right_textview:
			{
				startActivity(new Intent(getActivity(), SharePublishActivity.class));
				break;
			}
			default:
				break;
			}
		}
	}

	
	private GridView initGridView(GridView gridView, ArrayList<String> photoList) {
		final CustomAdapter<String> tempAdapter = new CustomAdapter<String>(photoList);
		gridView.setAdapter(tempAdapter);
		tempAdapter.setLayoutView(new CustomAdapter.LayoutView() {
			@Override
			public <T> View setView(int position, View convertView,
					ViewGroup parent) {
				// Every cell is a new ImageView with the app icon, whatever the position or data.
				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.appicon);
				
				return imageView;
			}
		});
		gridView.setNumColumns(3);
		return gridView;
	}
}
