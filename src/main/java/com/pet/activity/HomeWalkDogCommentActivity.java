/*
 * Shows one dog-walk appointment, passed in as the "tryst" intent extra, above a paged list of its
 * comments and a horizontal strip of the portraits of users who applied to join it. The user can
 * post comments, with an emoji panel, and apply to join. onCreate runs initTitles, initViews,
 * initValues and initListeners in that order. initValues fills a header view and starts the first
 * comment and attention requests. Every server reply comes back to onSuccess or onFail, keyed by
 * the request method name, which appends pages and updates the next-page counters. On leaving, the
 * current comment and attention counts are returned to the caller through setResult.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.TrystHttpNet;
import com.common.net.vo.ATryst;
import com.common.net.vo.CTryst;
import com.common.net.vo.PageInfo;
import com.common.net.vo.UTryst;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.widget.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.address.DBhelper;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * The activity acts as every listener it registers: click, item click, pull refresh, HTTP result
 * and the emoji callbacks. It also renders the comment rows, because it is the LayoutView of the
 * comment adapter.
 */
public class HomeWalkDogCommentActivity extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		AdapterView.OnItemClickListener, CustomAdapter.LayoutView, View.OnClickListener, BaseHttpNet.HttpResult,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * These views, and the count text views below, live in the header layout held by the view
	 * field, not in the activity layout.
	 */
	private ImageView appiontment_image_imageview, user_portrait_imageview;
	private TextView appiontment_title_textview, hospital_good_textview, hospital_comment_textview,
			user_remark_textview, user_name_textview, appiontment_content_textview, appiontment_address_textview,
			appiontment_time_textview;
	private HorizontalListView horizon_listview;
	private PullToRefreshListView walkdog_detail_comment_listview;
	private TextView adopt_detail_attention_count_textview, adopt_detail_comment_count_textview;
	/**
	 * Header inflated in initViews and attached to the comment list in initValues, so it scrolls
	 * along with the comments.
	 */
	private View view;
	private Button layout_submit_button;
	private DisplayImageOptions options, roundOptions;
	private DBhelper helper;
	private EditText layout_comment_edittext;
	private InputMethodManager imm;
	private FrameLayout emojiFragment;
	private CheckBox layout_emoji_imagebutton;
	private CustomAdapter<CTryst> adapter;
	private CustomAdapter<ATryst> portraitadapter;
	private UTryst tempTryst;
	/**
	 * pageNum and hpageNum are the next page to request, set to the server's page number plus one.
	 * total and htotal hold the server totals and decide when paging stops. comment_count and
	 * attention_count are shown in the header and handed back to the caller.
	 */
	private int comment_count, attention_count, total = 0, pageNum = 0, pageSize = 10, htotal = 0, hpageNum = 0;
	/**
	 * Once this list reaches 10 entries, onSuccess appends an empty ATryst as its last element,
	 * which the strip shows as a "load more" arrow.
	 */
	private ArrayList<ATryst> atrystList = new ArrayList<ATryst>();
	private ArrayList<CTryst> trystList = new ArrayList<CTryst>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of the init calls below matters: initValues uses views found in initViews, and
		// initListeners uses portraitadapter, which is created in initValues.
		setContentView(R.layout.activity_home_walk_dog_comment);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.home_wolkdog_comment_title));
		setCustomTitleLeftButton(R.drawable.global_back, this);
		// The right title view triggers the apply request through the title_right_textview case in
		// onClick.
		setCustomTitleRightButton(R.string.home_wolkdog_apply, this);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		layout_emoji_imagebutton = (CheckBox) findViewById(R.id.layout_emoji_imagebutton);
		emojiFragment = (FrameLayout) findViewById(R.id.layout_emojicons);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Inflated with no parent because the header view is later handed to
		// ListView.addHeaderView, which sets its layout parameters.
		view = LayoutInflater.from(this).inflate(R.layout.walkdog_child_layout_detail, null);
		layout_submit_button = (Button) findViewById(R.id.layout_submit_button);
		layout_comment_edittext = (EditText) findViewById(R.id.layout_comment_edittext);
		appiontment_image_imageview = (ImageView) view.findViewById(R.id.appiontment_image_imageview);
		user_portrait_imageview = (ImageView) view.findViewById(R.id.user_portrait_imageview);
		appiontment_title_textview = (TextView) view.findViewById(R.id.appiontment_title_textview);
		hospital_good_textview = (TextView) view.findViewById(R.id.hospital_good_textview);
		hospital_comment_textview = (TextView) view.findViewById(R.id.hospital_comment_textview);
		user_remark_textview = (TextView) view.findViewById(R.id.user_remark_textview);
		user_name_textview = (TextView) view.findViewById(R.id.user_name_textview);
		appiontment_content_textview = (TextView) view.findViewById(R.id.appiontment_content_textview);
		appiontment_address_textview = (TextView) view.findViewById(R.id.appiontment_address_textview);
		appiontment_time_textview = (TextView) view.findViewById(R.id.appiontment_time_textview);
		walkdog_detail_comment_listview = (PullToRefreshListView) findViewById(R.id.walkdog_detail_comment_listview);
		adopt_detail_attention_count_textview = (TextView) view
				.findViewById(R.id.adopt_detail_attention_count_textview);
		adopt_detail_comment_count_textview = (TextView) view.findViewById(R.id.adopt_detail_comment_count_textview);
		horizon_listview = (HorizontalListView) view.findViewById(R.id.horizon_listview);

	}

	@Override
	protected void initValues() {
		helper = DBhelper.getInstance(this);
		hospital_good_textview.setVisibility(View.INVISIBLE);
		hospital_comment_textview.setVisibility(View.INVISIBLE);
		roundOptions = ImageUtil.initDisplayImageOptions(R.drawable.appicon, 360);
		options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		// The extra must be present and carry a user id, because both are dereferenced right away
		// with no null check.
		tempTryst = (UTryst) getIntent().getSerializableExtra("tryst");
		// The owner of the appointment can't apply to join it, so the apply button is hidden for
		// them.
		if (tempTryst.getUserid().equals(Utils.getUserId())) {
			findViewById(R.id.title_right_textview).setVisibility(View.INVISIBLE);
		}
		// These counts start from the values passed in and are changed only locally, when an
		// addComment or addAttention request succeeds.
		comment_count = tempTryst.getComment();
		attention_count = tempTryst.getAttention();
		// 获取评论列表
		new TrystHttpNet().getCommentList(this, this, tempTryst.getTrystid(), Utils.getUserId(), pageNum, pageSize);
		// 获取关注列表
		new TrystHttpNet().getAttentionList(this, this, tempTryst.getTrystid(), hpageNum, pageSize);
		if (tempTryst.getUportrait() != null && !tempTryst.getUportrait().equals(""))
			ImageLoader.getInstance().displayImage(tempTryst.getUportrait(), user_portrait_imageview, roundOptions);
		if (tempTryst.getImage() != null && !tempTryst.getImage().equals("")) {
			ImageLoader.getInstance().displayImage(tempTryst.getImage(), appiontment_image_imageview, options);
		} else {
			appiontment_image_imageview.setVisibility(View.INVISIBLE);
		}
		appiontment_title_textview.setText(tempTryst.getTitle());
		user_name_textview.setText(tempTryst.getUsername());
		// 性别
		if (tempTryst.getUsex()) {
			user_name_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_pet_sex_male), null);
		} else {
			user_name_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_pet_sex_female), null);
		}
		// The text is the walk type followed by a full-width comma and the preferred sex. For
		// example, type 1 with getSex() true gives the home_wolkdog_zud string, "，", then the
		// home_wolkdog_man string. A null sex selects the home_wolkdog_tempTryst5 string.
		String walkdog_type = null;
		try {
			if (tempTryst.getType() == 0) {
				walkdog_type = getResources().getString(R.string.home_wolkdog_two_people2);
			} else if (tempTryst.getType() == 1) {
				walkdog_type = getResources().getString(R.string.home_wolkdog_zud);
			}
			if (tempTryst.getSex() == null) {
				walkdog_type += "，" + getResources().getString(R.string.home_wolkdog_tempTryst5);
			} else if (tempTryst.getSex()) {
				walkdog_type += "，" + getResources().getString(R.string.home_wolkdog_man);
			} else {
				walkdog_type += "，" + getResources().getString(R.string.home_wolkdog_wamen);
			}
			appiontment_content_textview.setText(walkdog_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		user_remark_textview.setText(tempTryst.getDescription());
		adopt_detail_attention_count_textview.setText(String.valueOf(attention_count));
		// The address is stored as an area code and is turned into a readable name through the
		// local database helper.
		appiontment_address_textview.setText(helper.getAreaNameFromAreaCode(tempTryst.getAddress()));
		appiontment_time_textview.setText(Utils.formatTime(this, tempTryst.getTime()));
		adopt_detail_comment_count_textview.setText(comment_count + "");
		adapter = new CustomAdapter<CTryst>(trystList);
		adapter.setLayoutView(this);
		// The header is added before setAdapter because ListView required that order on older
		// platform versions.
		walkdog_detail_comment_listview.getRefreshableView().addHeaderView(view);
		walkdog_detail_comment_listview.setAdapter(adapter);
		// Shows the refresh indicator. It stays until onRefreshComplete is called in onSuccess or
		// onFail.
		walkdog_detail_comment_listview.setRefreshing();
		portraitadapter = new CustomAdapter<ATryst>(atrystList);
		horizon_listview.setAdapter(portraitadapter);
		// Puts the emoji picker into the layout_emojicons container. false asks the fragment not
		// to use the system default emoji.
		setEmojiconFragment(false);

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initListeners() {
		appiontment_image_imageview.setOnClickListener(this);
		walkdog_detail_comment_listview.setOnRefreshListener(this);
		layout_submit_button.setOnClickListener(this);
		user_portrait_imageview.setOnClickListener(this);
		horizon_listview.setOnItemClickListener(this);
		layout_emoji_imagebutton.setOnClickListener(this);
		layout_comment_edittext.setOnClickListener(this);
		// Renders the attention strip. The holder is a field of this anonymous adapter view,
		// reassigned on each call.
		portraitadapter.setLayoutView(new CustomAdapter.LayoutView() {
			ViewHolderP holder;

			@Override
			public <T> View setView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(HomeWalkDogCommentActivity.this)
							.inflate(R.layout.layout_horizon_listview_imageview_child, parent, false);
					holder = new ViewHolderP();
					holder.attention_portrait_imageview = (ImageView) convertView
							.findViewById(R.id.attention_portrait_imageview);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolderP) convertView.getTag();
				}
				// With fewer than 10 entries, every cell shows a portrait. Otherwise the last
				// cell, which is the empty marker entry, shows the arrow icon. For example, with
				// 10 users plus the marker, the size is 11 and position 10 gets the arrow, while
				// positions 0 to 9 get portraits.
				if (position < atrystList.size() && atrystList.size() < 10) {
					ImageLoader.getInstance().displayImage(atrystList.get(position).getPortrait(),
							holder.attention_portrait_imageview, roundOptions);
				} else if (position == atrystList.size() - 1) {
					holder.attention_portrait_imageview.setImageResource(R.drawable.icon_pet_to_right);
				} else {
					ImageLoader.getInstance().displayImage(atrystList.get(position).getPortrait(),
							holder.attention_portrait_imageview, roundOptions);
				}
				return convertView;
			}
		});
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		// Renders one comment row, reusing the holder when the list recycles a view.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_comment_show_text, parent, false);
			holder.walkdog_detail_commentname_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_commentname_textview);
			holder.walkdog_detail_connent_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_connent_textview);
			holder.walkdog_detail_time_textview = (TextView) convertView.findViewById(R.id.adopt_detail_time_textview);
			holder.walkdog_detail_floor_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_floor_textview);
			holder.walkdog_detail_commentname_imageview = (ImageView) convertView
					.findViewById(R.id.adopt_detail_commentname_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position here counts from the first comment, with the header already left out by the
		// list.
		final CTryst tempCTryst = adapter.getAdapterData().get(position);
		if (tempCTryst.getUportrait() != null && !tempCTryst.getUportrait().equals(""))
			ImageLoader.getInstance().displayImage(tempCTryst.getUportrait(),
					holder.walkdog_detail_commentname_imageview, roundOptions);
		else {
			// Cancelling stops a portrait load still pending from this recycled view's previous
			// row, which would otherwise overwrite the default icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.walkdog_detail_commentname_imageview);
			holder.walkdog_detail_commentname_imageview.setImageResource(R.drawable.appicon);
		}
		// The listener is set again on every bind, so a recycled row opens the profile of the
		// comment it now shows.
		holder.walkdog_detail_commentname_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Utils.startUserInfoActivity(HomeWalkDogCommentActivity.this, tempCTryst.getUserid());
			}
		});
		holder.walkdog_detail_commentname_textview.setText(tempCTryst.getUsername() + "：");
		holder.walkdog_detail_connent_textview.setText(tempCTryst.getContent());
		holder.walkdog_detail_time_textview.setText(Utils.formatTime(this, tempCTryst.getTime()));
		// Floor number counts down from the comment total. For example, with comment_count 25,
		// position 0 shows "25楼" and position 3 shows "22楼".
		holder.walkdog_detail_floor_textview.setText(String.valueOf(comment_count - position) + "楼");
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appiontment_image_imageview:
			Intent intent = new Intent(this, ScanBigPicActivity.class);
			ArrayList<String> path = new ArrayList<String>();
			path.add(tempTryst.getImage());
			intent.putStringArrayListExtra("pic_list", path);
			startActivity(intent);
			break;
		case R.id.user_portrait_imageview:
			Utils.startUserInfoActivity(this, tempTryst.getUserid());
			break;
		// Applying needs a logged-in user who is not the owner and is not already in the attention
		// list loaded so far. Pages not yet loaded are not checked.
		case R.id.title_right_textview:
			if (Utils.getUser() == null) {
				CommonUtil.showToast(HomeWalkDogCommentActivity.this,
						getResources().getString(R.string.globar_login_toast));
				return;
			}
			if (tempTryst.getUserid().equals(Utils.getUser().getUserid())) {
				CommonUtil.showToast(HomeWalkDogCommentActivity.this,
						getResources().getString(R.string.home_wolkdog_mine));
				return;
			}
			for (ATryst at : atrystList) {
				// The marker entry appended after 10 users has no user id, hence the null check.
				if (at.getUserid() != null && at.getUserid().equals(Utils.getUserId())) {
					CommonUtil.showToast(HomeWalkDogCommentActivity.this,
							getResources().getString(R.string.home_wolkdog_had_shenq));
					return;
				}
			}
			// 申请随行
			new TrystHttpNet().addAttention(this, this, tempTryst.getTrystid(), Utils.getUser().getUserid());
			break;
		// Returns the counts the same way onBackPressed does, so the caller can refresh its own
		// copy.
		case R.id.title_back_textview:
			Intent mIntent = new Intent();
			mIntent.putExtra("comment_count", comment_count);
			mIntent.putExtra("attention_count", attention_count);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		case R.id.layout_emoji_imagebutton:
			// Showing the emoji panel hides the soft keyboard first, so the two don't stack.
			// Hiding the panel unchecks the toggle.
			if (emojiFragment.getVisibility() == View.GONE) {// 当前隐藏
				imm.hideSoftInputFromWindow(layout_comment_edittext.getWindowToken(), 0);
				emojiFragment.setVisibility(View.VISIBLE);
			} else {
				emojiFragment.setVisibility(View.GONE);
				layout_emoji_imagebutton.setChecked(false);
			}
			break;
		case R.id.layout_comment_edittext:
			if (emojiFragment.getVisibility() == View.VISIBLE) {
				emojiFragment.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_submit_button:
			if (Utils.getUser() == null) {
				CommonUtil.showToast(HomeWalkDogCommentActivity.this,
						getResources().getString(R.string.globar_login_toast));
				return;
			}
			String temp = layout_comment_edittext.getText().toString();
			// The input is cleared as soon as a non-empty comment is sent, and cleared again in
			// onSuccess.
			if (temp != null && !temp.equals("")) {
				layout_comment_edittext.setText("");
				emojiFragment.setVisibility(View.GONE);
				new TrystHttpNet().addComment(this, this, tempTryst.getTrystid(), Utils.getUser().getUserid(), temp);
			} else {
				CommonUtil.showToast(HomeWalkDogCommentActivity.this,
						getResources().getString(R.string.globar_cannot_empty));
			}
			break;
		default:
			break;
		}
	}

	public static class ViewHolder {
		TextView walkdog_detail_commentname_textview, walkdog_detail_connent_textview, walkdog_detail_time_textview,
				walkdog_detail_floor_textview;
		ImageView walkdog_detail_commentname_imageview;
	}

	@Override
	public void onSuccess(String method, String result) {
		// Called for every reply, including attention replies, so the pull indicator always stops.
		walkdog_detail_comment_listview.onRefreshComplete();
		if (method.equals("addComment")) {
			layout_comment_edittext.setText("");
			CommonUtil.showToast(this, getResources().getString(R.string.globar_public_success));
			// After a new comment, the count is bumped and the comment list is reloaded from page
			// 0, so the new comment and the floor numbers line up with the server.
			adopt_detail_comment_count_textview.setText(String.valueOf(++comment_count));
			pageNum = 0;
			trystList.clear();
			adapter.notifyDataSetChanged();
			new TrystHttpNet().getCommentList(this, this, tempTryst.getTrystid(), Utils.getUserId(), pageNum, pageSize);
		} else if (method.equals("getCommentList")) {
			@SuppressWarnings("serial")
			PageInfo<CTryst> tempList = JsonUtil.fromJson(result, new TypeReference<PageInfo<CTryst>>() {
			});
			if (tempList != null && tempList.getList() != null) {
				total = tempList.getTotal();
				// The next page is the returned page plus one. For example, a reply for page 0
				// sets pageNum to 1 for the next pull-up.
				pageNum = tempList.getPageNum() + 1;
				System.out.println("tempList.getTotal()" + tempList.getTotal() + "tempList.getPageNum():"
						+ tempList.getPageNum());
				trystList.addAll(tempList.getList());
				adapter.updateData(trystList);
			}
		} else if (method.equals("addAttention")) {
			// A successful apply bumps the count and reloads the attention list from page 0. The
			// old entries are dropped before the reply arrives.
			adopt_detail_attention_count_textview.setText(String.valueOf(++attention_count));
			hpageNum = 0;
			atrystList.clear();
			new TrystHttpNet().getAttentionList(this, this, tempTryst.getTrystid(), hpageNum, pageSize);
			CommonUtil.showToast(this, getResources().getString(R.string.globar_public_success));
		} else if (method.equals("getAttentionList")) {
			@SuppressWarnings("serial")
			PageInfo<ATryst> tempList = JsonUtil.fromJson(result, new TypeReference<PageInfo<ATryst>>() {
			});
			if (tempList != null && tempList.getList() != null) {
				htotal = tempList.getTotal();
				hpageNum = tempList.getPageNum() + 1;
				// The marker is kept as the last element. For example, with 10 users plus the
				// marker (11 entries) and a new page of 5: the marker is removed (10), the page is
				// added (15), and the marker is appended again (16). A first page of exactly 10
				// gets no removal but does get the marker.
				if (atrystList.size() >= 10)
					atrystList.remove(atrystList.size() - 1);
				atrystList.addAll(tempList.getList());
				if (atrystList.size() >= 10)
					atrystList.add(new ATryst());
				portraitadapter.updateData(atrystList);
			}
		}
	}

	@Override
	public void onFail(String method, String result) {
		// Stops the refresh indicator, then leaves the error display to the shared handler.
		walkdog_detail_comment_listview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down discards all loaded comments and requests page 0 again.
		pageNum = 0;
		trystList.clear();
		adapter.notifyDataSetChanged();
		new TrystHttpNet().getCommentList(this, this, tempTryst.getTrystid(), Utils.getUserId(), pageNum, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stops once the next page passes the server total. For example, with total 3, pulling up
		// after page 3 has loaded (pageNum 4) only shows the "load complete" toast.
		if (pageNum > total) {
			CommonUtil.showToast(this, getResources().getString(R.string.globar_load_date_complete));
			Utils.refreshComplete(walkdog_detail_comment_listview);
		} else {
			new TrystHttpNet().getCommentList(this, this, tempTryst.getTrystid(), Utils.getUserId(), pageNum, pageSize);
		}
	}

	class ViewHolderP {
		ImageView attention_portrait_imageview;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap opens that user's profile unless it is on the last cell at position 10 or beyond,
		// which is the marker when the list is full. For example, with 11 entries, position 10
		// loads more and position 3 opens a profile.
		if (position <= 9 || position != atrystList.size() - 1) {
			// 用户的主页
			Intent intent1 = new Intent(this, SocialityUserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userid", Utils.getUserId() + "");
			bundle.putString("friendid", atrystList.get(position).getUserid());
			intent1.putExtras(bundle);
			startActivity(intent1);
		} else {
			// The next attention page is requested only while hpageNum has not passed htotal.
			if (hpageNum > htotal) {
				CommonUtil.showToast(this, R.string.net_is_all_load);
			} else {
				new TrystHttpNet().getAttentionList(this, this, tempTryst.getTrystid(), hpageNum, pageSize);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before the emoji check, so it is already in place if a press only
		// closes the panel and a later press finishes the activity.
		Intent intent = new Intent();
		intent.putExtra("comment_count", comment_count);
		intent.putExtra("attention_count", attention_count);
		setResult(RESULT_OK, intent);
		// A back press first closes an open emoji panel and keeps the activity. The next press
		// leaves the screen.
		if (emojiFragment.getVisibility() == View.VISIBLE) {
			emojiFragment.setVisibility(View.GONE);
			layout_emoji_imagebutton.setChecked(false);
			return;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Replaces whatever fragment is in the emoji container, so each call leaves exactly one picker
	 * there.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_emojicons, EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(layout_comment_edittext, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from the comment field, as the emoji panel's backspace key.
		EmojiconsFragment.backspace(layout_comment_edittext);
	}
}
