/*
 * Lists the articles of one school category, chosen by the "type" extra, in a pull-to-refresh list
 * that SchoolHttpNet fills five items at a time. Replies land in onSuccess, which appends each
 * page to schoolList and advances pageNum. Pull-down clears the list and restarts from page 0, and
 * pull-up requests the next page until pageNum exceeds total. Each row shows an image, a title and
 * a plain-text preview made by stripping tags and whitespace from the content. Tapping a row opens
 * HomeSchoolDetailActivity with that School.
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
import com.common.net.SchoolHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.School;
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
import java.util.regex.Pattern;

import org.codehaus.jackson.type.TypeReference;

public class HomeSchoolChildActivity extends BaseActivity implements View.OnClickListener,CustomAdapter.LayoutView, AdapterView.OnItemClickListener,BaseHttpNet.HttpResult,PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView school_pulltorefreshlistview;
	private DisplayImageOptions options;
	/**
	 * type selects both the title and the query. pageNum is the next page to request, and total,
	 * taken from the last reply, bounds pull-up loading.
	 */
	private int type=0,total=0,pageNum = 0,pageSize = 5;
	private ArrayList<School> schoolList=new ArrayList<School>();
	private CustomAdapter<School> adapter;
	private TextView common_when_no_data_textview;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_school_child);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	@Override
	protected void initTitles() {
		// type indexes the title array directly, so a missing extra gives 0 and any value past the
		// array's end throws.
		String[] titles=getResources().getStringArray(R.array.activity_school_type);
		type=getIntent().getIntExtra("type", 0);
		setCustomTitleName(titles[type]);
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}
	@Override
	protected void initViews() {
		school_pulltorefreshlistview=(PullToRefreshListView) findViewById(R.id.school_pulltorefreshlistview);
		// This empty-state view is attached to the list only once a load ends with no rows or
		// fails, and its text tells which of the two happened.
		view=LayoutInflater.from(this).inflate(R.layout.layout_set_empty_view, null);
		common_when_no_data_textview=(TextView) view.findViewById(R.id.common_when_no_data_textview);
	}
	@Override
	protected void initValues() {
		options=ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		adapter=new CustomAdapter<School>(schoolList);
		school_pulltorefreshlistview.setAdapter(adapter);
		school_pulltorefreshlistview.setRefreshing();
		new SchoolHttpNet().list(this, this, type, pageNum, pageSize);
	}

	@Override
	protected void initListeners() {
		adapter.setLayoutView(this);
		school_pulltorefreshlistview.setOnItemClickListener(this);
		school_pulltorefreshlistview.setOnRefreshListener(this);
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
		convertView=LayoutInflater.from(this).inflate(R.layout.item_listview_activity_home_school_child, parent,false);
		holder=new ViewHolder();
		holder.school_portrait_imageview=(ImageView) convertView.findViewById(R.id.school_portrait_imageview);
		holder.school_title_textview=(TextView) convertView.findViewById(R.id.school_title_textview);
		holder.school_content_textview=(TextView) convertView.findViewById(R.id.school_content_textview);
		convertView.setTag(holder);
		}
		else {
		holder= (ViewHolder) convertView.getTag();
		}
		School tempSchool=(School) adapter.getAdapterData().get(position);
		// Without an image URL, any pending load on a recycled row is cancelled so it cannot
		// replace the placeholder.
		if(tempSchool.getImage()!=null&&!tempSchool.getImage().equals("")){
			ImageLoader.getInstance().displayImage(tempSchool.getImage(), holder.school_portrait_imageview,options);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.school_portrait_imageview);
			holder.school_portrait_imageview.setImageResource(R.drawable.appicon);
		}
		holder.school_title_textview.setText(tempSchool.getTitle());
		// The non-greedy DOTALL pattern removes each <...> span, even one that spans lines.
		// Newlines and every space are dropped next, so "<p>Feed  twice</p>\n" becomes
		// "Feedtwice". The content must be non-null or the matcher throws.
		Pattern patten=Pattern.compile("<.+?>",Pattern.DOTALL);
					
		String Data = patten.matcher(tempSchool.getContent()).replaceAll("");	
		String contentStr= Data.replace("\n", "").replace(" ", "");
		holder.school_content_textview.setText(contentStr);

		
		return convertView;
	}
	class ViewHolder{
		public  ImageView school_portrait_imageview;
		public  TextView school_title_textview;
		public  TextView school_content_textview;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, HomeSchoolDetailActivity.class);
		// position counts one row ahead of the data, so position 1 maps to the first School at
		// index 0.
		intent.putExtra("school", (Serializable)adapter.getAdapterData().get(position-1));
		startActivity(intent);
	}
	@Override
	public void onSuccess(String method, String result) {
		school_pulltorefreshlistview.onRefreshComplete();
		PageInfo<School> tempList = JsonUtil.fromJson(result, new TypeReference<PageInfo<School>>() {});
		if (tempList!=null&&tempList.getList()!=null) {
			total=tempList.getTotal();
			pageNum=tempList.getPageNum()+1;
			schoolList.addAll(tempList.getList());
			adapter.updateData(schoolList);
		}
		// The empty view is set only when nothing has loaded at all; a reply that adds nothing to
		// existing rows leaves those rows shown.
		if (schoolList.isEmpty()) {
			school_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
			common_when_no_data_textview.setText(getResources().getString(R.string.home_school_toast));
		}
		
	}

	@Override
	public void onFail(String method, String result) {
		// On failure the indicator is ended, the error is reported and the empty view switches to
		// the no-network text, which appears only while the list has no rows.
		school_pulltorefreshlistview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
		school_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
		common_when_no_data_textview.setText(getResources().getString(R.string.globar_no_net_data));
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Paging is reset before the request so the reply replaces the old rows instead of
		// following them.
		pageNum=0;
		schoolList.clear();
		adapter.notifyDataSetChanged();
		new SchoolHttpNet().list(this, this, type, pageNum, pageSize);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With total 2, pageNum 2 still requests a page, while pageNum 3 ends with the
		// load-complete toast and no request.
		if (pageNum>total) {
			CommonUtil.showToast(this, getResources().getString(R.string.globar_load_date_complete));
			Utils.refreshComplete(school_pulltorefreshlistview);
		}else {
			new SchoolHttpNet().list(this, this, type, pageNum, pageSize);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the title back button is handled here; row taps go to onItemClick.
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;

		default:
			break;
		}
		
	}
}
