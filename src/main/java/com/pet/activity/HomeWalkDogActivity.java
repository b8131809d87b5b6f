/*
 * Shows walk-dog meetup posts (UTryst) in a pull-to-refresh list, loaded one page at a time
 * through TrystHttpNet, whose replies arrive in onSuccess or onFail. Each successful "list" reply
 * is saved as raw JSON in ShareUtil under this class's name, parsed, and appended to trystList;
 * the next page number then comes from the page number the server returned. When a request fails
 * and nothing is listed yet, the saved JSON fills the list instead. CustomAdapter calls back into
 * setView to build each row. A tapped row opens its comment screen with the row index as request
 * code, so that onActivityResult can write the new counts back into that entry; the post button
 * uses 12345, which reloads from the first page.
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

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.TrystHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.UTryst;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.address.DBhelper;
import com.pet.constants.GlobarAMap;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * 遛狗类
 * 
 */
public class HomeWalkDogActivity extends BaseActivity implements CustomAdapter.LayoutView,
		AdapterView.OnItemClickListener, View.OnClickListener, BaseHttpNet.HttpResult,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Scratch text for a row's content line; setView assigns it for type 0 or 1 and then appends a
	 * sex label.
	 */
	private String walkdog_type;
	private ShareUtil shareUtil;

	private PullToRefreshListView walkdog_pulltorefreshlistview;
	private DisplayImageOptions options;
	private TextView common_when_no_data_textview;

	/**
	 * Inflated once and attached as the list's empty view only when no posts are available; its
	 * text tells "no data" apart from "no network".
	 */
	private View view;

	private DBhelper helper;

	/**
	 * total is taken from the server reply; pageNum is the page to request next, reset to 0
	 * whenever the list is reloaded.
	 */
	private int total = 0;
	private int pageNum = 0;
	private int pageSize = 10;
	private CustomAdapter<UTryst> adapter;
	/**
	 * Backing list owned by this activity and handed to the adapter; onActivityResult indexes into
	 * it by request code.
	 */
	private ArrayList<UTryst> trystList = new ArrayList<UTryst>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_walk_dog);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.home_walk_dog));
		setCustomTitleRightButton(R.drawable.icon_home_post_message, this);
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		walkdog_pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.walkdog_pulltorefreshlistview);

		view = LayoutInflater.from(this).inflate(R.layout.layout_set_empty_view, null);
		common_when_no_data_textview = (TextView) view.findViewById(R.id.common_when_no_data_textview);
	}

	@Override
	protected void initValues() {
		walkdog_type = getResources().getString(R.string.home_wolkdog_two_people1);
		helper = DBhelper.getInstance(this);
		options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		adapter = new CustomAdapter<UTryst>(trystList);
		walkdog_pulltorefreshlistview.setAdapter(adapter);

		shareUtil = new ShareUtil(this);
		// Shows the refresh indicator before the first request; onSuccess and onFail both clear it
		// with onRefreshComplete.
		walkdog_pulltorefreshlistview.setRefreshing();
		// 获取列表信息
		new TrystHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);

	}

	@Override
	protected void initListeners() {
		walkdog_pulltorefreshlistview.setOnRefreshListener(this);
		walkdog_pulltorefreshlistview.setOnItemClickListener(this);
		// Registers this activity as the row builder, so each row the adapter shows is produced by
		// setView.
		adapter.setLayoutView(this);
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated and kept in the tag, so a recycled
		// row reuses its holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.item_listview_activity_home_walk_dog, parent,
					false);
			holder.user_portrait_imageview = (ImageView) convertView.findViewById(R.id.user_portrait_imageview);
			holder.appiontment_image_imageview = (ImageView) convertView
					.findViewById(R.id.appiontment_image_imageview);
			holder.user_name_textview = (TextView) convertView.findViewById(R.id.user_name_textview);
			holder.user_remark_textview = (TextView) convertView.findViewById(R.id.user_remark_textview);
			holder.appiontment_title_textview = (TextView) convertView.findViewById(R.id.appiontment_title_textview);
			holder.appiontment_content_textview = (TextView) convertView.findViewById(R.id.appiontment_content_textview);
			holder.appiontment_address_textview = (TextView) convertView.findViewById(R.id.appiontment_address_textview);
			holder.appiontment_time_textview = (TextView) convertView.findViewById(R.id.appiontment_time_textview);
			holder.hospital_comment_textview = (TextView) convertView.findViewById(R.id.hospital_comment_textview);
			holder.hospital_good_textview = (TextView) convertView.findViewById(R.id.hospital_good_textview);
			holder.appiontment_distance_textview = (TextView) convertView
					.findViewById(R.id.appiontment_distance_textview);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The adapter position is used as is here, while onItemClick subtracts one from its
		// position.
		final UTryst tryst = (UTryst) adapter.getAdapterData().get(position);
		// 判断该条信息，用户头像是否存在
		if (tryst.getUportrait() != null && !tryst.getUportrait().equals("")) {
			ImageLoader.getInstance().displayImage(tryst.getUportrait(), holder.user_portrait_imageview,
					ImageUtil.initDisplayImageOptions(R.drawable.appicon, 360));
		} else {
			// Cancels any pending load on a recycled row so a portrait still loading for its
			// earlier post cannot replace the default icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.user_portrait_imageview);
			holder.user_portrait_imageview.setImageResource(R.drawable.appicon);
		}
		holder.user_portrait_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.startUserInfoActivity(HomeWalkDogActivity.this, tryst.getUserid());
			}
		});
		if (tryst.getImage() != null && !tryst.getImage().equals("")) {
			holder.appiontment_image_imageview.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(tryst.getImage(), holder.appiontment_image_imageview, options);
		} else {
			// INVISIBLE keeps the image's space, so rows with and without a picture keep the same
			// layout.
			holder.appiontment_image_imageview.setVisibility(View.INVISIBLE);
		}
		holder.appiontment_image_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeWalkDogActivity.this, ScanBigPicActivity.class);
				ArrayList<String> path = new ArrayList<String>();
				path.add(tryst.getImage());
				intent.putStringArrayListExtra("pic_list", path);
				startActivity(intent);
			}
		});
		// 标题
		holder.appiontment_title_textview.setText(tryst.getTitle());

		holder.user_name_textview.setText(tryst.getUsername());
		// 用户性别
		if (tryst.getUsex() != null) {
			if (tryst.getUsex())
				holder.user_name_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_pet_sex_male), null);
			else
				holder.user_name_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.icon_pet_sex_female), null);
		}
		holder.user_remark_textview.setText(tryst.getDescription());
		// If anything in this block throws, the error is printed and the content text keeps
		// whatever it held before.
		try {
			// 内容部分
			if (tryst.getType() == 0) {
				walkdog_type = getResources().getString(R.string.home_wolkdog_two_people2);
			} else if (tryst.getType() == 1) {
				walkdog_type = getResources().getString(R.string.home_wolkdog_zud);
			}
			if (tryst.getSex() == null) {
				walkdog_type = walkdog_type + "," + getResources().getString(R.string.home_wolkdog_tempTryst5);
			} else if (tryst.getSex()) {
				walkdog_type = walkdog_type + "," + getResources().getString(R.string.home_wolkdog_man);
			} else {
				walkdog_type = walkdog_type + "," + getResources().getString(R.string.home_wolkdog_wamen);
			}
			holder.appiontment_content_textview.setText(walkdog_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The post stores an area code, which DBhelper turns into an area name; if that fails, the
		// address text is left unchanged.
		try {
			// 地址
			holder.appiontment_address_textview.setText(helper.getAreaNameFromAreaCode(tryst.getAddress()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A distance is shown only when the post has both coordinates and the current location
		// GlobarAMap.latlng2 is known; otherwise the view is hidden.
		if (tryst.getLat() != null && tryst.getLng() != null && GlobarAMap.latlng2 != null) {
			LatLng tempLatLng = new LatLng(tryst.getLat(), tryst.getLng());
			Float distance = AMapUtils.calculateLineDistance(GlobarAMap.latlng2, tempLatLng);
			holder.appiontment_distance_textview.setVisibility(View.VISIBLE);
			// Example: 1500 metres gives 1500/1000 as a float, shown as "1.5km"; 850.7 metres is
			// cut to 850 by intValue and shown as "850m".
			if (distance > 1000) {
				holder.appiontment_distance_textview.setText(distance / 1000 + "km");
			} else {
				holder.appiontment_distance_textview.setText(distance.intValue() + "m");
			}
		} else {
			holder.appiontment_distance_textview.setVisibility(View.GONE);
		}
		// 时间
		holder.appiontment_time_textview.setText(Utils.formatTime(this, tryst.getTime()));
		// 评价回复
		holder.hospital_comment_textview.setText(getResources().getString(R.string.globar_comment) + "("
				+ tryst.getComment() + ")");
		// This counter shows the post's attention count; the one above shows its comment count.
		holder.hospital_good_textview.setText(getResources().getString(R.string.home_marriage_shenq) + "("
				+ tryst.getAttention() + ")");
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.title_right_textview:
			// 跳至一狗一人页面
			if (Utils.getUser() == null) {
				CommonUtil.showToast(this, R.string.globar_login_toast);
			} else
				startActivityForResult(new Intent(HomeWalkDogActivity.this, HomeWalkDogPublicActivity.class), 12345);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HomeWalkDogCommentActivity.class);
		// The pull-to-refresh ListView puts its header at position 0, so position - 1 is the index
		// into the data, and it is also sent as the request code.
		intent.putExtra("tryst", (Serializable) adapter.getAdapterData().get(position - 1));
		startActivityForResult(intent, position - 1);
	}

	@Override
	public void onSuccess(String method, String result) {
		// The refresh indicator is stopped for every reply, whatever the method, before the reply
		// is checked.
		walkdog_pulltorefreshlistview.onRefreshComplete();
		if (method.equals("list")) {
			// The raw reply is saved before parsing, so onFail can rebuild the list from the last
			// good response.
			shareUtil.setShare(getClass().getName(), result);
			updateTrysts(result);
		}
	}

	private void updateTrysts(String result) {
		PageInfo<UTryst> tempList = (PageInfo<UTryst>) JsonUtil.fromJson(result,
				new TypeReference<PageInfo<UTryst>>() {
				});
		// If parsing fails or the page has no list, nothing is appended and the paging state stays
		// as it was.
		if (tempList != null && tempList.getList() != null) {
			total = tempList.getTotal();
			// Example: a reply for page 0 sets pageNum to 1, so the next pull-up asks for page 1.
			pageNum = tempList.getPageNum() + 1;
			trystList.addAll(tempList.getList());
			adapter.updateData(trystList);
		}
		// The empty view is only attached here; while the list has entries, the ListView does not
		// show it.
		if (trystList.isEmpty()) {
			walkdog_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
			common_when_no_data_textview.setText(getResources().getString(R.string.globar_when_no_date));
		}
	}

	@Override
	public void onFail(String method, String result) {
		walkdog_pulltorefreshlistview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
		String cachaeData = shareUtil.getString(getClass().getName(), "");
		// Cached data is used only when nothing is listed, so existing entries are never
		// duplicated; otherwise the empty view shows the no-network text.
		if (!cachaeData.equals("") && trystList.isEmpty()) {
			updateTrysts(cachaeData);
		} else {
			walkdog_pulltorefreshlistview.getRefreshableView().setEmptyView(view);
			common_when_no_data_textview.setText(getResources().getString(R.string.globar_no_net_data));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Paging is reset and the list cleared before the request, so the reply for page 0
		// replaces the old entries instead of being appended to them.
		pageNum = 0;
		trystList.clear();
		adapter.notifyDataSetChanged();
		new TrystHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// Loading stops once pageNum is greater than the server's total; for example, with total
		// 3, pages 0 to 3 are requested and pageNum 4 stops with a toast.
		if (pageNum > total) {
			CommonUtil.showToast(this, getResources().getString(R.string.globar_load_date_complete));
			Utils.refreshComplete(walkdog_pulltorefreshlistview);
		} else {
			new TrystHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
		}
	}

	/**
	 * Holds one row's views; setView creates it on first inflation and stores it as the row's tag.
	 */
	public static class ViewHolder {
		ImageView user_portrait_imageview;
		TextView user_name_textview;
		ImageView appiontment_image_imageview;
		TextView user_remark_textview;
		TextView appiontment_title_textview;
		TextView appiontment_content_textview;
		TextView appiontment_address_textview;
		TextView appiontment_time_textview;
		TextView appiontment_distance_textview;
		TextView hospital_comment_textview;
		TextView hospital_good_textview;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A new post was published, so the list reloads from page 0.
			if (requestCode == 12345) {
				pageNum = 0;
				trystList.clear();
				new TrystHttpNet().list(this, this, Utils.getUserId(), pageNum, pageSize);
			} else {
				// Here requestCode is the row index from onItemClick; the counts come from the
				// result extras, default to 0 if missing, and the entry is put back at the same
				// index.
				UTryst uTryst = trystList.get(requestCode);
				uTryst.setAttention(data.getIntExtra("attention_count", 0));
				uTryst.setComment(data.getIntExtra("comment_count", 0));
				trystList.remove(requestCode);
				trystList.add(requestCode, uTryst);
				adapter.updateData(trystList);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}
