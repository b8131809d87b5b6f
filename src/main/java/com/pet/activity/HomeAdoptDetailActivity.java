/*
 * Shows the detail page of one adoption post passed in as the "uadopt" extra, together with its
 * comments and the list of users who applied. Setup runs in a fixed order: titles, views, values,
 * then listeners. Requests go out through AdoptHttpNet, and every reply comes back to onSuccess or
 * onFail, which branch on the method name. The comment list and the applicant list are each paged
 * from their own counters, while comment_count and attention_count are updated locally and
 * returned as the result when the screen closes. An emoji panel sits above the comment box, and
 * the back handling closes that panel before leaving the screen.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.AdoptHttpNet;
import com.common.net.BaseHttpNet;
import com.common.net.vo.AAdopt;
import com.common.net.vo.CAdopt;
import com.common.net.vo.PageInfo;
import com.common.net.vo.UAdopt;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.widget.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.R;
import com.pet.address.DBhelper;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class HomeAdoptDetailActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, CustomAdapter.LayoutView, View.OnClickListener,
		BaseHttpNet.HttpResult, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView adopt_detail_comment_listview;
	private ImageView adopt_detail_linkname_imageview;
	private TextView adopt_detail_linkname_textview;
	private ImageView adopt_detail_linkname_sex_ImageView;
	private TextView adopt_detail_remark_textview;
	private TextView adopt_detail_city_textview;
	private TextView adopt_detail_time_textview;
	private TextView adopt_detail_username_textview;
	private TextView adopt_detail_list_textview;
	private LinearLayout adopt_detail_show_pic_linearlayout;
	private HorizontalScrollView adopt_detail_show_pic_scrollview;
	private TextView adopt_detail_attention_count_textview;
	private TextView adopt_detail_comment_count_textview;
	private FrameLayout emojiFragment;
	private CheckBox layout_emoji_imagebutton;
	private Button layout_submit_button;
	private EditText layout_comment_edittext;
	private UAdopt tempUAdopt;
	private InputMethodManager imm;
	/**
	 * total and pageNum page the comment list, and htotal and hpageNum page the applicant list.
	 * Both lists use pageSize. Each page counter holds the next page to request: the server's
	 * pageNum plus one.
	 */
	private int total = 0, pageNum = 0, pageSize = 10, htotal = 0, hpageNum = 0;
	private ArrayList<String> petImageArray;
	private CustomAdapter<CAdopt> adapter;
	private ArrayList<CAdopt> list = new ArrayList<CAdopt>();
	private DisplayImageOptions roundOptions, options;
	private View view;
	private HorizontalListView horizon_listview;
	/**
	 * Applicant entries shown in the horizontal strip. Once the list reaches 10 entries, its last
	 * element is an empty AAdopt placeholder that is drawn as a "more" arrow.
	 */
	private ArrayList<AAdopt> portraitList = new ArrayList<AAdopt>();
	private CustomAdapter<AAdopt> portraitadapter;
	/**
	 * Counters start from the post's own values and are raised locally after a successful add.
	 * They are sent back to the caller as extras when the screen closes.
	 */
	private int attention_count, comment_count;
	private DBhelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_adopt_detail);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	/*----------------------------------初始化函数 开始--------------------------------------------------------*/
	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.detail_content));
		setCustomTitleRightButton(R.string.home_adopt, this);
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	/**
	 * The header is inflated with no parent because it is attached to the list view later, through
	 * addHeaderView in initValues.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		adopt_detail_comment_listview = (PullToRefreshListView) findViewById(R.id.adopt_detail_comment_listview);
		layout_emoji_imagebutton = (CheckBox) findViewById(R.id.layout_emoji_imagebutton);
		layout_submit_button = (Button) findViewById(R.id.layout_submit_button);
		layout_comment_edittext = (EditText) findViewById(R.id.layout_comment_edittext);
		// Every widget read from view belongs to the list header, not to the activity layout, so
		// each must be looked up on view.
		view = LayoutInflater.from(this).inflate(R.layout.adopt_child_layout_detail, null);
		adopt_detail_linkname_imageview = (ImageView) view.findViewById(R.id.adopt_detail_linkname_imageview);
		adopt_detail_linkname_sex_ImageView = (ImageView) view.findViewById(R.id.adopt_detail_linkname_sex_ImageView);
		adopt_detail_linkname_textview = (TextView) view.findViewById(R.id.adopt_detail_linkname_textview);
		adopt_detail_remark_textview = (TextView) view.findViewById(R.id.adopt_detail_remark_textview);
		adopt_detail_time_textview = (TextView) view.findViewById(R.id.adopt_detail_time_textview);
		adopt_detail_city_textview = (TextView) view.findViewById(R.id.adopt_detail_city_textview);
		adopt_detail_username_textview = (TextView) view.findViewById(R.id.adopt_detail_username_textview);
		adopt_detail_list_textview = (TextView) view.findViewById(R.id.adopt_detail_list_textview);
		adopt_detail_attention_count_textview = (TextView) view
				.findViewById(R.id.adopt_detail_attention_count_textview);
		adopt_detail_comment_count_textview = (TextView) view.findViewById(R.id.adopt_detail_comment_count_textview);
		adopt_detail_show_pic_linearlayout = (LinearLayout) view.findViewById(R.id.adopt_detail_show_pic_linearlayout);
		adopt_detail_show_pic_scrollview = (HorizontalScrollView) view
				.findViewById(R.id.adopt_detail_show_pic_scrollview);
		horizon_listview = (HorizontalListView) view.findViewById(R.id.horizon_listview);
		emojiFragment = (FrameLayout) findViewById(R.id.layout_emojicons);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initValues() {
		// Any exception, including a missing "uadopt" extra, is only printed and skips all the
		// setup steps that follow it.
		try {
			helper = DBhelper.getInstance(this);
			roundOptions = ImageUtil.initDisplayImageOptions(R.drawable.appicon, 360);
			options = ImageUtil.initDisplayImageOptions(R.drawable.appicon, 10);

			tempUAdopt = (UAdopt) getIntent().getSerializableExtra("uadopt");
			// The poster can't apply to their own post, so the right title button is hidden for
			// them.
			if (tempUAdopt.getUserid().equals(Utils.getUserId()))
				findViewById(R.id.title_right_textview).setVisibility(View.INVISIBLE);
			comment_count = tempUAdopt.getComment();
			attention_count = tempUAdopt.getAttention();
			// 获取评论列表
			new AdoptHttpNet().getCommentList(this, this, tempUAdopt.getAdoptid(), Utils.getUserId(), pageNum, pageSize);
			// 获取关注列表
			new AdoptHttpNet().getAttentionList(this, this, tempUAdopt.getAdoptid(), hpageNum, pageSize);

			// The avatar is loaded only for a non-empty URL, so the image view keeps its layout
			// default otherwise.
			if (tempUAdopt.getUportrait() != null && !tempUAdopt.getUportrait().equals(""))
				ImageLoader.getInstance().displayImage(tempUAdopt.getUportrait(), adopt_detail_linkname_imageview,
						roundOptions);
			if (tempUAdopt.getPortrait() != null && !tempUAdopt.getPortrait().equals("")) {
				petImageArray = new ArrayList<String>();
				// portrait holds comma-separated image URLs. Each URL becomes an 80dp thumbnail
				// tagged with its own URL, and onClick's default branch uses that tag to find its
				// index in petImageArray.
				String tempPath[] = tempUAdopt.getPortrait().split(",");
				for (String imagePath : tempPath) {
					petImageArray.add(imagePath);
					ImageView petImageView = new ImageView(this);
					petImageView.setLayoutParams(
							new ViewGroup.LayoutParams(CommonUtil.dip2px(this, 80f), CommonUtil.dip2px(this, 80f)));
					petImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					petImageView.setPadding(5, 5, 5, 5);
					ImageLoader.getInstance().displayImage(imagePath, petImageView, options);
					adopt_detail_show_pic_linearlayout.addView(petImageView);
					petImageView.setTag(imagePath);
					petImageView.setOnClickListener(this);
				}
			} else
				adopt_detail_show_pic_scrollview.setVisibility(View.GONE);

			if (tempUAdopt.getUsersex())
				adopt_detail_linkname_sex_ImageView.setImageResource(R.drawable.icon_pet_sex_male);
			else
				adopt_detail_linkname_sex_ImageView.setImageResource(R.drawable.icon_pet_sex_female);
			adopt_detail_comment_count_textview.setText(comment_count + "");
			adopt_detail_attention_count_textview.setText(attention_count + "");
			adopt_detail_time_textview.setText(Utils.formatTime(this, tempUAdopt.getTime()));
			adopt_detail_username_textview.setText(tempUAdopt.getUsername());
			adopt_detail_remark_textview.setText(tempUAdopt.getRemark());
			String address = helper.getCityNameFromCityCode(tempUAdopt.getCity());
			// A city code that the local database can't resolve falls back to a "not written"
			// label.
			if (TextUtils.isEmpty(address))
				adopt_detail_city_textview.setText(getString(R.string.home_marriage_not_write));
			else
				adopt_detail_city_textview.setText(address);
			adopt_detail_linkname_textview.setText(tempUAdopt.getLinkname() + "   " + tempUAdopt.getTelphone());
			adopt_detail_list_textview.setText(tempUAdopt.getTribe() + "\t" + Utils.formatAge(this, tempUAdopt.getBirth())
					+ "\t" + (tempUAdopt.getSamecity() ? getString(R.string.adopt_is_samecity) : "") + "\t"
					+ (tempUAdopt.getProcreate() ? getString(R.string.adopt_is_procreate)
							: getString(R.string.adopt_no_procreate))
					+ "\t"
					+ (tempUAdopt.getBacterin() ? getString(R.string.adopt_is_bacterin)
							: getString(R.string.adopt_no_bacterin)));
			adapter = new CustomAdapter<CAdopt>(list);
			adapter.setLayoutView(this);
			// The header must be added before setAdapter, because the pull list wraps the adapter
			// together with its headers at that point.
			adopt_detail_comment_listview.getRefreshableView().addHeaderView(view);
			adopt_detail_comment_listview.setAdapter(adapter);
			portraitadapter = new CustomAdapter<AAdopt>(portraitList);
			horizon_listview.setAdapter(portraitadapter);

			// 加载表情键盘
			setEmojiconFragment(false);
			// Strip rows are drawn by position against portraitList. Below 10 entries, every row
			// is a portrait. At 10 or more, the last position shows the arrow resource. For
			// example, with 21 entries, positions 0 to 19 show portraits and position 20 shows the
			// arrow.
			portraitadapter.setLayoutView(new CustomAdapter.LayoutView() {
				@Override
				public <T> View setView(int position, View convertView, ViewGroup parent) {
					ViewHolderP holder = null;
					if (convertView == null) {
						convertView = LayoutInflater.from(HomeAdoptDetailActivity.this)
								.inflate(R.layout.layout_horizon_listview_imageview_child, parent, false);
						holder = new ViewHolderP();
						holder.attention_portrait_imageview = (ImageView) convertView
								.findViewById(R.id.attention_portrait_imageview);
						convertView.setTag(holder);
					} else
						holder = (ViewHolderP) convertView.getTag();
					if (position < portraitList.size() && portraitList.size() < 10) {
						ImageLoader.getInstance().displayImage(portraitList.get(position).getPortrait(),
								holder.attention_portrait_imageview, roundOptions);
					} else if (position == portraitList.size() - 1)
						holder.attention_portrait_imageview.setImageResource(R.drawable.icon_pet_to_right);
					else
						ImageLoader.getInstance().displayImage(portraitList.get(position).getPortrait(),
								holder.attention_portrait_imageview, roundOptions);
					return convertView;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListeners() {
		adopt_detail_linkname_imageview.setOnClickListener(this);
		layout_submit_button.setOnClickListener(this);
		adopt_detail_comment_listview.setOnRefreshListener(this);
		horizon_listview.setOnItemClickListener(this);
		layout_emoji_imagebutton.setOnClickListener(this);
		layout_comment_edittext.setOnClickListener(this);
	}

	/*----------------------------------初始化函数 结束--------------------------------------------------------*/

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.layout_comment_show_text, parent, false);
			holder.adopt_detail_commentname_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_commentname_textview);
			holder.adopt_detail_connent_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_connent_textview);
			holder.adopt_detail_time_textview = (TextView) convertView.findViewById(R.id.adopt_detail_time_textview);
			holder.adopt_detail_floor_textview = (TextView) convertView.findViewById(R.id.adopt_detail_floor_textview);
			holder.adopt_detail_commentname_imageview = (ImageView) convertView
					.findViewById(R.id.adopt_detail_commentname_imageview);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final CAdopt tempCAdopt = ((CAdopt) adapter.getAdapterData().get(position));
		if (tempCAdopt.getUportrait() != null && !tempCAdopt.getUportrait().equals(""))
			ImageLoader.getInstance().displayImage(tempCAdopt.getUportrait(), holder.adopt_detail_commentname_imageview,
					roundOptions);
		else {
			ImageLoader.getInstance().cancelDisplayTask(holder.adopt_detail_commentname_imageview);
			holder.adopt_detail_commentname_imageview.setImageResource(R.drawable.appicon);
		}

		holder.adopt_detail_commentname_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startUserInfoActivity(HomeAdoptDetailActivity.this, tempCAdopt.getUserid());
			}
		});
		holder.adopt_detail_commentname_textview.setText(tempCAdopt.getUsername() + "\uff1a");
		holder.adopt_detail_connent_textview.setText(tempCAdopt.getContent());
		holder.adopt_detail_time_textview.setText(Utils.formatTime(this, tempCAdopt.getTime()));
		// The floor number counts down from the total. With comment_count 12, position 0 shows 12
		// and position 3 shows 9. The count is raised before the list is reloaded, so a new
		// comment gets the top number.
		holder.adopt_detail_floor_textview.setText((comment_count - position) + getString(R.string.floor));
		return convertView;
	}

	// 评论列表项视图缓存
	public static class ViewHolder {
		TextView adopt_detail_commentname_textview;
		TextView adopt_detail_connent_textview;
		TextView adopt_detail_time_textview;
		TextView adopt_detail_floor_textview;
		ImageView adopt_detail_commentname_imageview;
	}

	/**
	 * Holder for one row of the applicant strip.
	 */
	class ViewHolderP {
		ImageView attention_portrait_imageview;
	}

	@Override
	public void onClick(View v) {
		// Taps that come too quickly after the previous one are dropped before any branch runs.
		if (Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.title_right_textview:
			if (Utils.getUser() == null) {
				CommonUtil.showToast(this, R.string.globar_login_toast);
				break;
			}
			// Duplicate applications are checked only against the applicant pages already loaded
			// in portraitList.
			for (AAdopt aAdopt : portraitList) {
				if (aAdopt.getUserId() != null && aAdopt.getUserId().equals(Utils.getUserId())) {
					CommonUtil.showToast(this, R.string.you_are_applyeed);
					return;
				}
			}
			// The list is cleared before the request so that the reload in onSuccess starts from
			// page 0.
			hpageNum = 0;
			portraitList.clear();
			new AdoptHttpNet().addAttention(this, this, Utils.getUser().getUserid(), tempUAdopt.getAdoptid());
			break;
		case R.id.adopt_detail_linkname_imageview:
			Utils.startUserInfoActivity(this, tempUAdopt.getUserid());
			break;
		case R.id.title_back_textview:
			// Same result as onBackPressed, so the caller gets the updated counters whichever exit
			// is used.
			Intent intent = new Intent();
			intent.putExtra("comment_count", comment_count);
			intent.putExtra("attention_count", attention_count);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.layout_submit_button:
			if (Utils.getUser() == null) {
				CommonUtil.showToast(this, R.string.globar_login_toast);
				break;
			}
			String temp = layout_comment_edittext.getText().toString();
			if (temp == null || temp.equals("")) {
				CommonUtil.showToast(this, R.string.globar_cannot_empty);
				break;
			}
			// The emoji panel is closed and the text box is emptied before the request is sent.
			// The text already read into temp is what gets submitted.
			layout_emoji_imagebutton.setChecked(false);
			refreshEmojiFragment();
			layout_comment_edittext.setText("");
			new AdoptHttpNet().addComment(this, this, Utils.getUser().getUserid(), tempUAdopt.getAdoptid(), temp, "");
			break;
		case R.id.layout_comment_edittext:
			if (emojiFragment.getVisibility() == View.VISIBLE)
				emojiFragment.setVisibility(View.GONE);
			break;
		case R.id.layout_emoji_imagebutton:
			// The soft keyboard is hidden before the emoji panel is shown, so the two don't appear
			// at once.
			if (emojiFragment.getVisibility() == View.GONE) {
				imm.hideSoftInputFromWindow(layout_comment_edittext.getWindowToken(), 0);
				emojiFragment.setVisibility(View.VISIBLE);
			} else
				emojiFragment.setVisibility(View.GONE);
			break;
		default:
			// Only the tagged pet thumbnails reach this branch. indexOf returns the first match,
			// so when URLs repeat, a later copy opens at the earlier index.
			startReadPicActivity(petImageArray.indexOf((String) v.getTag()));
			break;
		}
	}

	// 打开读取图片界面
	private void startReadPicActivity(int position) {
		// Passes the full image list and the tapped index, so the viewer can open at that picture.
		Intent intent = new Intent(this, ScanBigPicActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("pic_list", petImageArray);
		startActivity(intent);
	}

	@Override
	public void onSuccess(String method, String result) {
		// Ends the pull indicator first, whichever request replied.
		adopt_detail_comment_listview.onRefreshComplete();
		if (method.equals("addComment")) {
			layout_comment_edittext.setText("");
			CommonUtil.showToast(this, R.string.globar_comment_succ);
			// The count is raised locally rather than re-read. The comment list is then reloaded
			// from page 0, so the new comment appears and the floor numbers stay in line.
			adopt_detail_comment_count_textview.setText((++comment_count) + "");
			pageNum = 0;
			list.clear();
			adapter.notifyDataSetChanged();
			new AdoptHttpNet().getCommentList(this, this, tempUAdopt.getAdoptid(), Utils.getUserId(), pageNum, pageSize);
		} else if (method.equals("getCommentList")) {
			PageInfo<CAdopt> tempList = (PageInfo<CAdopt>) JsonUtil.fromJson(result,
					new TypeReference<PageInfo<CAdopt>>() {
					});
			// A reply that can't be parsed, or has no list, is ignored and leaves the paging state
			// unchanged.
			if (tempList == null || tempList.getList() == null)
				return;
			total = tempList.getTotal();
			// Stores the next page to ask for. For example, a reply for page 0 sets pageNum to 1.
			pageNum = tempList.getPageNum() + 1;
			// Pages are appended, so a reload from page 0 must clear list beforehand, as
			// addComment and the pull-down both do.
			list.addAll(tempList.getList());
			adapter.updateData(list);
			adapter.notifyDataSetChanged();
		} else if (method.equals("addAttention")) {
			// Unlike addComment, this reloads applicants from page 0 without waiting for a pull.
			portraitList.clear();
			hpageNum = 0;
			new AdoptHttpNet().getAttentionList(this, this, tempUAdopt.getAdoptid(), hpageNum, pageSize);
			CommonUtil.showToast(HomeAdoptDetailActivity.this, R.string.send_ok);
			adopt_detail_attention_count_textview.setText((++attention_count) + "");
		} else if (method.equals("getAttentionList")) {
			PageInfo<AAdopt> tempList = (PageInfo<AAdopt>) JsonUtil.fromJson(result,
					new TypeReference<PageInfo<AAdopt>>() {
					});
			if (tempList == null || tempList.getList().isEmpty())
				return;
			htotal = tempList.getTotal();
			hpageNum = tempList.getPageNum() + 1;
			// Before a page is appended, the arrow placeholder is removed and then added back if
			// the list still holds at least 10 entries. For example, 10 entries plus the
			// placeholder make 11. Removing it leaves 10, a page of 10 brings that to 20, and
			// re-adding it gives 21.
			if (portraitList.size() >= 10)
				portraitList.remove(portraitList.size() - 1);
			portraitList.addAll(tempList.getList());
			if (portraitList.size() >= 10)
				portraitList.add(new AAdopt());
			portraitadapter.updateData(portraitList);
		}
	}

	@Override
	public void onFail(String method, String result) {
		// Failure ends the pull indicator and refreshes the list without changing any paging
		// state.
		adopt_detail_comment_listview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// Pull-down reloads comments from page 0, so the list is cleared before the reply is
			// appended.
			pageNum = 0;
			list.clear();
			adapter.notifyDataSetChanged();
			new AdoptHttpNet().getCommentList(this, this, tempUAdopt.getAdoptid(), Utils.getUserId(), pageNum,
					pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stops once the next page counter has passed the reported total. Otherwise it requests
		// the next comment page and also reloads the applicant strip from page 0.
		if (pageNum > total) {
			CommonUtil.showToast(this, R.string.net_is_all_load);
			Utils.refreshComplete(adopt_detail_comment_listview);
		} else {
			new AdoptHttpNet().getCommentList(this, this, tempUAdopt.getAdoptid(), Utils.getUserId(), pageNum,
					pageSize);
			portraitList.clear();
			hpageNum = 0;
			new AdoptHttpNet().getAttentionList(this, this, tempUAdopt.getAdoptid(), hpageNum, pageSize);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a tap on the last entry of a list longer than 10, which is the arrow placeholder,
		// loads more applicants. Any other tap opens that user's profile.
		if (position > 9 && position == portraitList.size() - 1) {
			// hpageNum already holds the next page, so this request continues the list, and
			// onSuccess appends the result after removing the arrow.
			if (hpageNum > htotal)
				CommonUtil.showToast(this, R.string.net_is_all_load);
			else
				new AdoptHttpNet().getAttentionList(this, this, tempUAdopt.getAdoptid(), hpageNum, pageSize);
		} else {
			Intent intent = new Intent(this, SocialityUserActivity.class);
			Bundle extras = new Bundle();
			extras.putString("userid", Utils.getUserId() + "");
			extras.putString("friendid", portraitList.get(position).getUserId());
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	/**
	 * 刷新表情界面
	 */
	private void refreshEmojiFragment() {
		// Makes the panel's visibility follow the checkbox state, for code paths that set the
		// checkbox directly.
		if (layout_emoji_imagebutton.isChecked()) {
			emojiFragment.setVisibility(View.VISIBLE);
		} else {
			emojiFragment.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理返回按钮时将表情界面收起
	 */
	@Override
	public void onBackPressed() {
		// The first back press only closes the emoji panel. A later press returns the updated
		// counters and closes the screen.
		if (emojiFragment.getVisibility() == View.VISIBLE) {
			layout_emoji_imagebutton.setChecked(false);
			refreshEmojiFragment();
		} else {
			Intent intent = new Intent();
			intent.putExtra("comment_count", comment_count);
			intent.putExtra("attention_count", attention_count);
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
	}

	/**
	 * Puts the emoji grid into the layout_emojicons container. Its clicks reach this activity
	 * through the listener interfaces it implements.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_emojicons, EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the chosen emoji into the comment box.
		EmojiconsFragment.input(layout_comment_edittext, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from the comment box as the panel's backspace key does.
		EmojiconsFragment.backspace(layout_comment_edittext);
	}

}
