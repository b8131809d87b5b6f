/*
 * Shows one hospital post and its paged replies, and lets a logged-in user add a reply using text
 * and emoji. The post arrives as a serialized UHospital in the "item" extra and fills a header
 * view attached to the pull-to-refresh list. Replies are fetched through HospitalHttpNet, and
 * results come back to onSuccess or onFail keyed by method name. pageNum, total, list and
 * comment_count are shared by the refresh callbacks, the row builder and the submit path. Leaving
 * through the title back button or system back returns the current comment_count as the activity
 * result.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.HospitalHttpNet;
import com.common.net.vo.CHospital;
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
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class HomeHospitalCommentActivity extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		CustomAdapter.LayoutView, View.OnClickListener,
		BaseHttpNet.HttpResult,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private DisplayImageOptions roundOptions;
	private UHospital tempHospital;
	private EditText layout_comment_edittext;
	private ImageView hospitai_uportrait_imageview;
	private TextView hospital_username_textview, hospital_time_textview,
			hospital_content_textview, hospital_good_textview,
			hospital_child_attention_textview;
	private Button layout_submit_button;
	private CustomAdapter<CHospital> adapter;
	private PullToRefreshListView hospital_child_comment_listview;
	/**
	 * Total reported by the last page response; onPullUpToRefresh compares it with pageNum to
	 * decide whether to request more.
	 */
	private int total = 0;
	/**
	 * Index of the next page to request: 0 for the first, then the server's page number plus one
	 * after each load.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * Backing list handed to the adapter; a refresh or a new comment clears it, and each loaded
	 * page is appended.
	 */
	private ArrayList<CHospital> list = new ArrayList<CHospital>();
	private FrameLayout emojiFragment;
	private CheckBox layout_emoji_imagebutton;
	private InputMethodManager imm;
	/**
	 * Starts at the post's comment count and rises by one per successful submission; both the
	 * header label and the floor numbers use it.
	 */
	private int comment_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_hospital_comment);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(
				R.string.home_hospital_content));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		layout_emoji_imagebutton = (CheckBox) findViewById(R.id.layout_emoji_imagebutton);
		emojiFragment = (FrameLayout) findViewById(R.id.layout_emojicons);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Inflated with no parent because the view is attached as a list header below, not added
		// to a layout.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_home_hospital_comment_header, null);
		hospitai_uportrait_imageview = (ImageView) view
				.findViewById(R.id.hospitai_uportrait_imageview);
		hospital_username_textview = (TextView) view
				.findViewById(R.id.hospital_username_textview);

		hospital_time_textview = (TextView) view
				.findViewById(R.id.hospital_time_textview);

		hospital_content_textview = (TextView) view
				.findViewById(R.id.hospital_content_textview);

		hospital_good_textview = (TextView) view
				.findViewById(R.id.hospital_good_textview);

		hospital_child_attention_textview = (TextView) view
				.findViewById(R.id.hospital_child_attention_textview);

		hospital_child_comment_listview = (PullToRefreshListView) findViewById(R.id.hospital_child_comment_listview);
		// The header is added here, before initValues sets the adapter, which is the order older
		// ListView versions require.
		hospital_child_comment_listview.getRefreshableView().addHeaderView(view);

		layout_comment_edittext = (EditText) findViewById(R.id.layout_comment_edittext);

		layout_submit_button = (Button) findViewById(R.id.layout_submit_button);

	}

	@Override
	protected void initValues() {
		roundOptions = ImageUtil.initDisplayImageOptions(R.drawable.appicon,
				360);
		tempHospital = (UHospital) this.getIntent().getSerializableExtra(
				"item");
		// Needs initViews to have run, since the lines below write into the header views it looked
		// up.
		comment_count = tempHospital.getComment();
		if (tempHospital.getPortrait() != null
				&& !tempHospital.getPortrait().equals("")) {
			ImageLoader.getInstance().displayImage(
					tempHospital.getPortrait(),
					hospitai_uportrait_imageview,
					ImageUtil.initDisplayImageOptions(R.drawable.appicon, 360));
		}
		// A missing or empty username falls back to showing the mobile number.
		if (tempHospital.getUsername() != null
				&& !tempHospital.getUsername().equals("")) {
			hospital_username_textview.setText(tempHospital.getUsername());
		} else {
			hospital_username_textview.setText(tempHospital.getMobile());
		}
		// getSex true puts the male icon to the right of the name; false puts the female icon
		// there.
		if (tempHospital.getSex()) {
			hospital_username_textview.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.icon_pet_sex_male, 0);
		} else {
			hospital_username_textview.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.icon_pet_sex_female, 0);
		}
		hospital_time_textview.setText(Utils.formatTime(
				HomeHospitalCommentActivity.this, tempHospital.getTime()));
		hospital_content_textview.setText(tempHospital.getContent());
		try {
			hospital_good_textview.setText(String.valueOf(tempHospital
					.getAttention()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Label reads as the comment string, a full-width colon, then the count, e.g. "…：5".
		hospital_child_attention_textview.setText(getString(
				R.string.globar_comment).concat("：")
				+ comment_count);

		adapter = new CustomAdapter<CHospital>(list);
		adapter.setLayoutView(this);
		hospital_child_comment_listview.setAdapter(adapter);

		// The refresh spinner stays on until onSuccess or onFail calls onRefreshComplete.
		hospital_child_comment_listview.setRefreshing();

		// First page request, with pageNum still 0.
		new HospitalHttpNet().getCommentList(this,
				HomeHospitalCommentActivity.this, tempHospital.getHospitalid(),
				Utils.getUserId(), pageNum, pageSize);
		// Fills the emoji container with the emoji picker; passing false selects the library's own
		// emoji set rather than the system one.
		setEmojiconFragment(false);
	}

	@Override
	protected void initListeners() {
		layout_submit_button.setOnClickListener(this);
		hospital_child_comment_listview.setOnRefreshListener(this);
		layout_emoji_imagebutton.setOnClickListener(this);
		layout_comment_edittext.setOnClickListener(this);
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(
					R.layout.layout_comment_show_text, parent, false);
			holder.adopt_detail_commentname_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_commentname_textview);
			holder.adopt_detail_connent_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_connent_textview);
			holder.adopt_detail_time_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_time_textview);
			holder.adopt_detail_floor_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_floor_textview);
			holder.adopt_detail_commentname_imageview = (ImageView) convertView
					.findViewById(R.id.adopt_detail_commentname_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CHospital tempHospital = adapter.getAdapterData().get(position);
		if (tempHospital.getPortrait() != null
				&& !tempHospital.getPortrait().equals("")) {
			ImageLoader.getInstance().displayImage(tempHospital.getPortrait(),
					holder.adopt_detail_commentname_imageview, roundOptions);
		} else {
			// Cancelling the pending load stops a recycled view from later showing the previous
			// row's portrait over the default icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.adopt_detail_commentname_imageview);
			holder.adopt_detail_commentname_imageview.setImageResource(R.drawable.appicon);
		}
		// Floor numbers count down from comment_count; for example, with 12 comments, position 0
		// shows 12 and position 3 shows 9, followed by the floor string.
		holder.adopt_detail_floor_textview
				.setText(String.valueOf((comment_count - position))
						+ getString(R.string.floor));
		holder.adopt_detail_commentname_textview.setText(tempHospital
				.getUsername() + "：");
		holder.adopt_detail_connent_textview.setText(tempHospital.getContent());
		holder.adopt_detail_time_textview.setText(Utils.formatTime(
				HomeHospitalCommentActivity.this, tempHospital.getTime()));
		return convertView;
	}

	public static class ViewHolder {
		TextView adopt_detail_commentname_textview,
				adopt_detail_connent_textview, adopt_detail_time_textview,
				adopt_detail_floor_textview;
		ImageView adopt_detail_commentname_imageview;
	}

	@Override
	public void onClick(View v) {
		// Quick repeated taps are dropped for every button handled here.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_back_textview:
			Intent intent = new Intent();
			intent.putExtra("comment_count", comment_count);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.layout_emoji_imagebutton:
			// Opening the panel hides the soft keyboard first, so the two are not shown together.
			// Closing it also unchecks the toggle.
			if (emojiFragment.getVisibility() == View.GONE) {
				imm.hideSoftInputFromWindow(layout_comment_edittext
						.getWindowToken(), 0);
				emojiFragment.setVisibility(View.VISIBLE);
			} else {
				emojiFragment.setVisibility(View.GONE);
				layout_emoji_imagebutton.setChecked(false);
			}
			break;
		case R.id.layout_comment_edittext:
			// Tapping the input field closes the emoji panel so the keyboard can take its place.
			if (emojiFragment.getVisibility() == View.VISIBLE) {
				emojiFragment.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_submit_button:
			if (Utils.getUser() == null) {
				CommonUtil.showToast(this, getString(R.string.globar_login_toast));
				return;
			}
			String temp = layout_comment_edittext.getText().toString();
			// Only a fully empty field is rejected; text made only of spaces is still sent.
			if (temp == null || temp.equals("")) {
				CommonUtil.showToast(this, R.string.globar_cannot_empty);
				return;
			}
			emojiFragment.setVisibility(View.GONE);
			layout_comment_edittext.setText("");
			// The input is cleared before the request returns; the final empty argument is passed
			// through unchanged.
			new HospitalHttpNet().addComment(this,
					HomeHospitalCommentActivity.this,
					Utils.getUser().getUserid(),
					tempHospital.getHospitalid(), temp, "");
			break;
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		// Ends the spinner for both request kinds.
		hospital_child_comment_listview.onRefreshComplete();
		// After a successful add, the count goes up by one and the list is reloaded from page 0,
		// so the new reply comes in with a fresh fetch.
		if (method.equals("addComment")) {
			layout_comment_edittext.setText("");
			CommonUtil.showToast(this, R.string.globar_comment_succ);
			comment_count += 1;
			hospital_child_attention_textview.setText(getString(
					R.string.globar_comment).concat("：")
					+ comment_count);
			pageNum = 0;
			list.clear();
			adapter.notifyDataSetChanged();
			new HospitalHttpNet().getCommentList(this,
					HomeHospitalCommentActivity.this,
					tempHospital.getHospitalid(), Utils.getUserId(), pageNum,
					pageSize);
		} else {
			// Any other method name is treated as a comment-list page.
			PageInfo<CHospital> tempList = JsonUtil.fromJson(result,
					new TypeReference<PageInfo<CHospital>>() {
					});
			// An unparseable result or a null list leaves the list, pageNum and total unchanged.
			if (tempList != null && tempList.getList() != null) {
				total = tempList.getTotal();
				// For example, a response for page 0 sets pageNum to 1, so the next pull-up asks
				// for page 1.
				pageNum = tempList.getPageNum() + 1;
				list.addAll(tempList.getList());
				adapter.updateData(list);
			}
		}
	}

	@Override
	public void onFail(String method, String result) {
		hospital_child_comment_listview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down starts over: page 0, an emptied list, then a new first-page request.
		pageNum = 0;
		list.clear();
		adapter.notifyDataSetChanged();
		new HospitalHttpNet().getCommentList(this,
				HomeHospitalCommentActivity.this, tempHospital.getHospitalid(),
				Utils.getUserId(), pageNum, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests continue while pageNum is at or below total; for example, with total 3, a
		// pull-up at pageNum 3 still fetches, and once pageNum reaches 4 the "complete" toast
		// shows instead.
		if (pageNum > total) {
			CommonUtil.showToast(this, R.string.globar_load_date_complete);
			Utils.refreshComplete(hospital_child_comment_listview);
		} else {
			new HospitalHttpNet().getCommentList(this,
					HomeHospitalCommentActivity.this,
					tempHospital.getHospitalid(), Utils.getUserId(), pageNum,
					pageSize);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel; only a second press returns the count and leaves.
		if (emojiFragment.getVisibility() == View.VISIBLE) {
			emojiFragment.setVisibility(View.GONE);
		} else {
			Intent intent = new Intent();
			intent.putExtra("comment_count", comment_count);
			setResult(Activity.RESULT_OK, intent);
			super.onBackPressed();
		}
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
		// replace swaps out any fragment already in the container, so calling this again does not
		// stack pickers.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_emojicons,
						EmojiconsFragment.newInstance(useSystemDefault))
				.commit();
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the tapped emoji into the comment field.
		EmojiconsFragment.input(layout_comment_edittext, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from the comment field the way a backspace key would.
		EmojiconsFragment.backspace(layout_comment_edittext);
	}

}
