/*
 * Shows a pet's illness records in a pull-to-refresh list, loaded page by page from
 * PetHttpNet.getIllnessList for the "petid" passed in the intent. getNetData keeps pageNum, total
 * and list in step: a first load resets them, each request bumps pageNum before sending, and
 * onSuccess appends the page and refreshes the adapter. Each row shows its date, text and a grid
 * of the comma-separated image paths. The title's add button opens PetBinglAddActivity, and a
 * RESULT_OK from it reloads from the first page.
 */
package com.pet.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Illness;
import com.common.net.vo.PageInfo;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.widget.CustomGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class PetBinglActivity extends BaseActivity implements
		View.OnClickListener, CustomAdapter.LayoutView ,BaseHttpNet.HttpResult,PullToRefreshBase.OnRefreshListener2<ListView>{
	private String petid;

	/**
	 * Shared by the adapter and setView; getNetData replaces it on a first load and onSuccess
	 * appends to it.
	 */
	private ArrayList<Illness> list;

	private CustomAdapter<Illness> adapter;

	private PullToRefreshListView pet_bingl_listview;

	private DisplayImageOptions options;

    /**
     * Set from the response's total; 0 until a page arrives, which lets the first request through.
     */
    private int total=0;
    /**
     * Last page requested; 0 means none yet, so the first request asks for page 1.
     */
    private int pageNum=0;
    private int pageSize=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_bingl);			
		initTitles();
		initViews();
		initValues();
		initListeners();
	}


	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(this.getResources().getString(
				R.string.pet_binglgl));
		setCustomTitleRightButton(R.drawable.global_actionbar_add, this);
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		pet_bingl_listview = (PullToRefreshListView) findViewById(R.id.pet_bingl_listview);
		// A transparent selector, so tapped rows show no highlight.
		pet_bingl_listview.getRefreshableView().setSelector(new ColorDrawable(0));
	}

	@Override
	protected void initValues() {
		options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		petid = getIntent().getStringExtra("petid");
		// list is still null here; getNetData(true) right after gives the adapter a fresh empty
		// list.
		adapter = new CustomAdapter<Illness>(list);
		pet_bingl_listview.getRefreshableView().setAdapter(adapter);
		getNetData(true);
	}

	@Override
	protected void initListeners() {
		pet_bingl_listview.setOnRefreshListener(this);
		adapter.setLayoutView(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.title_right_textview:
			Intent intent = new Intent(this, PetBinglAddActivity.class);
			intent.putExtra("petid", petid);
			startActivityForResult(intent,110);
			break;
		}
	}
	
	/**
	 * With bFirst the page counter and list are reset and the adapter cleared first. Then, if
	 * total is known and pageNum has reached it, the pull is just ended: with total 3, pageNum 3
	 * sends nothing, while pageNum 2 becomes 3 and page 3 is requested.
	 */
	protected void getNetData(boolean bFirst){
		if(bFirst){
			pageNum = 0;
			list = new ArrayList<Illness>();
			adapter.updateData(list);
		}
		if(list == null){
			list = new ArrayList<Illness>();
		}
		if (total!=0 && pageNum>=total) {
			Utils.refreshComplete(pet_bingl_listview);
		}else{
			pageNum++;
			pet_bingl_listview.setRefreshing();
			PetHttpNet mPetHttpNet = new PetHttpNet();
			mPetHttpNet.getIllnessList(this, this, petid, pageNum, pageSize);
		}
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.item_listview_activity_pet_bingl, parent, false);
			holder.item_time_textview = (TextView) convertView.findViewById(R.id.item_time_textview);
			holder.item_content_textview = (TextView) convertView.findViewById(R.id.item_content_textview);
			holder.item_photo_gridView =(CustomGridView)convertView.findViewById(R.id.item_photo_gridView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		final Illness illness = list.get(position);
		holder.item_time_textview.setText(DateTimeUtil.DateToString(illness.getCurtime(), "yyyy-MM-dd"));
		holder.item_content_textview.setText(illness.getContent());
		if(illness.getImage()!=null && !illness.getImage().equals("")){
			holder.item_photo_gridView.setVisibility(View.VISIBLE);
			// The image field holds comma-separated paths; one or two images get that many
			// columns, three or more get three.
			final List<String> pathList = Arrays.asList(illness.getImage().split(","));
			switch (pathList.size()) {
			case 1:
				holder.item_photo_gridView.setNumColumns(1);
				break;
		    case 2:
		    	holder.item_photo_gridView.setNumColumns(2);
		    	break;
		    default:
	    	    holder.item_photo_gridView.setNumColumns(3);
	            break;
			}
			// A new inner adapter per bound row; this local shadows the adapter field, and the
			// image lookup below uses the local one.
			final CustomAdapter<String> adapter = new CustomAdapter<String>(pathList);
			adapter.setLayoutView(new CustomAdapter.LayoutView(){

				@Override
				public <T> View setView(int position, View convertView,
						ViewGroup parent) {
					ImageView imageView = null;
					if(convertView==null){
						imageView = new ImageView(PetBinglActivity.this);
						int w;
						int h;
						switch (pathList.size()) {
						case 1:
							// Width is the screen width less four 15dp gaps, split by the column
							// count, and height is 80% of it. If the screen is 1080px and 15dp is
							// 45px, three images get (1080 - 180) / 3 = 300px wide by 240px high.
							w = (CommonUtil.getDisplayWidth(PetBinglActivity.this)-CommonUtil.dip2px(PetBinglActivity.this, 15)*4)/1;
							break;
						case 2:
							w = (CommonUtil.getDisplayWidth(PetBinglActivity.this)-CommonUtil.dip2px(PetBinglActivity.this, 15)*4)/2;
							break;
						default:
							w = (CommonUtil.getDisplayWidth(PetBinglActivity.this)-CommonUtil.dip2px(PetBinglActivity.this, 15)*4)/3;
							break;
						}
						h = (int) (w*0.8);
						imageView.setPadding(5, 5, 5, 5);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(w,h);
						imageView.setLayoutParams(params);
						imageView.setAdjustViewBounds(true);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						convertView = imageView;
						// The ImageView is its own tag, so a recycled view is reused directly.
						convertView.setTag(imageView);
					}else{
						imageView =(ImageView)convertView.getTag();
					}	
					ImageLoader.getInstance().displayImage(adapter.getAdapterData().get(position), imageView,options);
					return convertView;
				}
				
			});
			holder.item_photo_gridView.setAdapter(adapter);
		}else{
			holder.item_photo_gridView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     if(resultCode == RESULT_OK){
	          switch(requestCode){
	              case 110:
	            	  // A record was added, so the list is reloaded from page 1.
	            	  getNetData(true);
		              break;
	          }
	     } 
	 }

	@Override
	public void onSuccess(String method, String result) {
		// Every response is read as a page of illnesses; a null page or list leaves the data
		// unchanged but still ends the refresh.
		PageInfo<Illness> tempList = JsonUtil.fromJson(result,new TypeReference<PageInfo<Illness>>() {});
		if(tempList!=null && tempList.getList()!=null){
			total = tempList.getTotal();
			list.addAll(tempList.getList());
			adapter.updateData(list);
		}
		pet_bingl_listview.onRefreshComplete();
	}

	@Override
	public void onFail(String method, String result) {
		Utils.refreshComplete(pet_bingl_listview);
		CommonUtil.errorHandler(this, method, result);
	}


	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Pulling down does not reload; it only shows a toast and ends the refresh.
		Utils.toastPullDownToRefresh(this,refreshView);
	    Utils.refreshComplete(pet_bingl_listview);		
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Utils.toastPullUpToRefresh(this,refreshView);
		// Pulling up loads the next page, or just ends the refresh once pageNum has reached total.
		getNetData(false);		
	}

	/**
	 * Caches a row's three views so setView skips findViewById on recycled rows.
	 */
	public static class ViewHolder {
		TextView item_time_textview;
		TextView item_content_textview;
		CustomGridView item_photo_gridView;
	}


}
