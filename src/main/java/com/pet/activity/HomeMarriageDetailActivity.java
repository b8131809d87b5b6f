/*
 * Shows one marriage post, passed in the launching intent, as a header above a pull-to-refresh
 * comment list. The header also holds a horizontal strip of users who registered attention, and
 * the screen has a comment box and an emoji panel. initValues fills the header from the UMarriage
 * extra and sends the first comment and attention page requests. Every server reply comes back
 * through onSuccess or onFail, keyed by a method name string, which appends pages, raises counters
 * or reloads lists. On leaving, the local comment and attention counts are handed back as the
 * activity result.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.MarriageHttpNet;
import com.common.net.vo.AMarriage;
import com.common.net.vo.CMarriage;
import com.common.net.vo.PageInfo;
import com.common.net.vo.UMarriage;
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
 * The activity implements every callback it registers and passes itself as the target, so onClick
 * dispatches by view id and onSuccess by method name rather than through separate listener
 * objects.
 */
public class HomeMarriageDetailActivity extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,CustomAdapter.LayoutView, View.OnClickListener, BaseHttpNet.HttpResult, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	
	private TextView marriage_detail_time_textview;
	private TextView marriage_detail_age_textview;
	private TextView marriage_detail_address_textview;
	private TextView marriage_detail_linkname_textview;
	private TextView marriage_detail_tribename_textview;
	private TextView marriage_detail_tyle_textview;
	private TextView marriage_detail_standard_textview;
	private TextView adopt_detail_attention_count_textview;
	private TextView adopt_detail_comment_count_textview;
	
	private ImageView marriage_detail_linkname_imageview;
	private ImageView adopt_detail_linkname_sex_ImageView;
	
	private PullToRefreshListView marriage_detail_comment_listview;
	
	private EditText layout_comment_edittext;
	private Button layout_submit_button;
	private CheckBox layout_emoji_imagebutton;
	private FrameLayout emojiFragment;
	private InputMethodManager imm;
	
	private DBhelper helper;
	private DisplayImageOptions options,roundOptions;
	
	private View view;
	
	private ArrayList<String> ImageArray;
	private LinearLayout marriage_detail_show_pic_linearlayout;
	private HorizontalScrollView marriage_detail_show_pic_scrollview;
	
	private UMarriage tempUMarriage;
	private HorizontalListView horizon_listview;
	
	/**
	 * Comment paging state: total holds the total from the last PageInfo reply and pageNum the
	 * page to request next; both restart from zero on pull-down and after a new comment.
	 */
	private int total = 0;
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * Seeded from the post and raised locally on each successful addComment or addAttention, then
	 * shown in the header and returned as the activity result.
	 */
	private int comment_count;
	private int attention_count;
	/**
	 * Attention strip paging, kept apart from the comment paging but sharing pageSize.
	 */
	private int htotal = 0;
	private int hpageNum = 0;
	private CustomAdapter<CMarriage> adapter;
	private CustomAdapter<AMarriage> portraitadapter;
	/**
	 * Attention entries for the strip; once it holds ten or more, onSuccess keeps one extra empty
	 * AMarriage at the end, which the strip draws as an arrow and onItemClick treats as load more.
	 */
	private ArrayList<AMarriage> amarriagetList= new ArrayList<>();
	/**
	 * Backing list of the comment adapter; pages are appended in arrival order and it is cleared
	 * before any reload from page zero.
	 */
	private ArrayList<CMarriage> marriageList=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_marriage_detail);
		// The order matters: initValues uses views found in initViews, and initListeners calls
		// setLayoutView on adapters that initValues creates.
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void initTitles() {
		super.setCustomTitleName(getResources().getString(R.string.home_marriage));
		super.setCustomTitleRightButton(R.string.home_marriage_courtship, this);
		super.setCustomTitleLeftButton(R.drawable.global_back, this);
	}
	
	@SuppressLint("InflateParams") @Override
	protected void initViews() {
		layout_emoji_imagebutton = (CheckBox) findViewById(R.id.layout_emoji_imagebutton);
		emojiFragment =(FrameLayout)findViewById(R.id.layout_emojicons);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// The header is inflated without a parent so it can be attached later with addHeaderView;
		// its children are looked up on view, while the comment box, buttons and list come from
		// the activity layout.
		view=LayoutInflater.from(this).inflate(R.layout.marrigage_child_layout_detail, null);
		layout_comment_edittext=(EditText) findViewById(R.id.layout_comment_edittext);
		marriage_detail_time_textview =(TextView) view.findViewById(R.id.marriage_detail_time_textview);
		marriage_detail_address_textview=(TextView) view.findViewById(R.id.marriage_detail_address_textview);
		marriage_detail_linkname_imageview=(ImageView) view.findViewById(R.id.marriage_detail_linkname_imageview);
		adopt_detail_linkname_sex_ImageView=(ImageView) view.findViewById(R.id.adopt_detail_linkname_sex_ImageView);
		marriage_detail_linkname_textview=(TextView) view.findViewById(R.id.marriage_detail_linkname_textview);
		marriage_detail_tribename_textview=(TextView) view.findViewById(R.id.marriage_detail_tribename_textview);
		marriage_detail_tyle_textview=(TextView) view.findViewById(R.id.marriage_detail_tyle_textview);
		marriage_detail_age_textview=(TextView) view.findViewById(R.id.marriage_detail_age_textview);
		marriage_detail_standard_textview=(TextView) view.findViewById(R.id.marriage_detail_standard_textview);
		layout_submit_button=(Button) findViewById(R.id.layout_submit_button);
		marriage_detail_comment_listview=(PullToRefreshListView) findViewById(R.id.marriage_detail_comment_listview);
		marriage_detail_show_pic_linearlayout =(LinearLayout)view.findViewById(R.id.marriage_detail_show_pic_linearlayout);
		marriage_detail_show_pic_scrollview =(HorizontalScrollView)view.findViewById(R.id.marriage_detail_show_pic_scrollview);
		horizon_listview=(HorizontalListView) view.findViewById(R.id.horizon_listview);
		
		adopt_detail_attention_count_textview=(TextView) view.findViewById(R.id.adopt_detail_attention_count_textview);
		adopt_detail_comment_count_textview=(TextView) view.findViewById(R.id.adopt_detail_comment_count_textview);
		
	}

	@Override
	protected void initValues() {
		helper = DBhelper.getInstance(this);
		options=ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		roundOptions=ImageUtil.initDisplayImageOptions(R.drawable.appicon,360);
		
		// The intent must carry a UMarriage under marriage; it and its userid are dereferenced at
		// once, so a missing extra throws NullPointerException here.
		tempUMarriage=(UMarriage) getIntent().getSerializableExtra("marriage");
		// Hides title_right_textview when the viewer wrote the post; onClick handles that id as
		// the attention request.
		if(tempUMarriage.getUserid().equals(Utils.getUserId())){
			findViewById(R.id.title_right_textview).setVisibility(View.INVISIBLE);
		}
		comment_count = tempUMarriage.getComment();
		attention_count=tempUMarriage.getAttention();

		// Both first pages are requested up front; replies arrive in onSuccess, which appends them
		// to marriageList and amarriagetList.
		new MarriageHttpNet().getCommentList(this, this, tempUMarriage.getMarriageid(), Utils.getUserId(), pageNum, pageSize);
		new MarriageHttpNet().getAttentionList(this, this, tempUMarriage.getMarriageid(), hpageNum, pageSize);
		
		if (tempUMarriage.getPortrait() != null && !tempUMarriage.getPortrait().equals("")) {
			// The portrait string is a comma separated list of image paths. Each becomes an 80dp
			// thumbnail tagged with its path, so a click falls to the default case of onClick,
			// which looks the tag up in ImageArray. For example a,b,c gives three thumbnails, and
			// a click on b opens the viewer at position 1.
			String[] tempPath = tempUMarriage.getPortrait().split(",");
			ImageArray = new ArrayList<String>();
			for (String imagePath : tempPath) {
				ImageArray.add(imagePath);
				ImageView mImageView = new ImageView(this);
				mImageView.setLayoutParams(new ViewGroup.LayoutParams(CommonUtil.dip2px(this, 80),
						CommonUtil.dip2px(this, 80)));
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageView.setPadding(10, 10, 10, 10);
				ImageLoader.getInstance().displayImage(imagePath, mImageView , options);
				marriage_detail_show_pic_linearlayout.addView(mImageView);
				mImageView.setTag(imagePath);
				mImageView.setOnClickListener(this);
			}
		}else {
			// With no images the whole scroll strip is removed from the layout instead of showing
			// empty.
			marriage_detail_show_pic_scrollview.setVisibility(View.GONE);
		}
		
		//加载头像
		if (tempUMarriage.getUportrait() != null && !tempUMarriage.getUportrait().equals(
				"")) {
			ImageLoader.getInstance().displayImage(tempUMarriage.getUportrait(), marriage_detail_linkname_imageview,roundOptions);
		}
		marriage_detail_linkname_imageview.setOnClickListener(this);
		
		marriage_detail_time_textview.setText(Utils.formatTime(this, tempUMarriage.getTime()));
		
		marriage_detail_linkname_textview.setText(tempUMarriage.getUsername());
		
		marriage_detail_tribename_textview.setText(tempUMarriage.getTribe());
	
		// getSex picks the icon drawn right of the tribe name, while getUsersex below picks the
		// poster's own icon.
		if(tempUMarriage.getSex()){
			marriage_detail_tribename_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pet_sex_male), null);
		}else{
			marriage_detail_tribename_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_pet_sex_female), null);
		}
		
		// A null or empty type shows the not-written text after the type label.
		if(tempUMarriage.getType() == null || tempUMarriage.getType().equals("")){
			marriage_detail_tyle_textview.setText(getString(R.string.home_marriage_type)+getString(R.string.home_marriage_not_write));
		}else{
			marriage_detail_tyle_textview.setText(getString(R.string.home_marriage_type)+tempUMarriage.getType());
		}
		
		if(tempUMarriage.getUsersex()){
			adopt_detail_linkname_sex_ImageView.setImageResource(R.drawable.icon_pet_sex_male);
		}else{
			adopt_detail_linkname_sex_ImageView.setImageResource(R.drawable.icon_pet_sex_female);
		}
		marriage_detail_age_textview.setText(Utils.formatAge(this, tempUMarriage.getBirth()));
		
		adopt_detail_attention_count_textview.setText(String.valueOf(attention_count));
		
		
		// The city name comes from the database helper; any exception is only printed, leaving the
		// address text unset.
		try {
			marriage_detail_address_textview.setText(helper.getCityNameFromCityCode(tempUMarriage.getCity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		marriage_detail_standard_textview.setText(tempUMarriage.getStandard());
		
		adopt_detail_comment_count_textview.setText(String.valueOf(comment_count));
		
		adapter = new CustomAdapter<CMarriage>(marriageList);
		adapter.setLayoutView(this);
		// The header is added before setAdapter, which older ListView versions require; it then
		// scrolls together with the comments.
		marriage_detail_comment_listview.getRefreshableView().addHeaderView(view);
		marriage_detail_comment_listview.setAdapter(adapter);
		marriage_detail_comment_listview.setRefreshing();
		
		portraitadapter=new CustomAdapter<AMarriage>(amarriagetList);
		horizon_listview.setAdapter(portraitadapter);
		
		// Passing false is the useSystemDefault flag of EmojiconsFragment.newInstance.
		setEmojiconFragment(false);
		
	}

	@Override
	protected void initListeners() {
		adapter.setLayoutView(this);
		
		layout_emoji_imagebutton.setOnClickListener(this);
		layout_comment_edittext.setOnClickListener(this);
		marriage_detail_linkname_imageview.setOnClickListener(this);
		layout_submit_button.setOnClickListener(this);
		marriage_detail_comment_listview.setOnRefreshListener(this);
		horizon_listview.setOnItemClickListener(this);
		
		// Renders the attention strip. Below ten entries every position shows that user's
		// portrait. At ten or more, the last position, which holds the empty entry appended in
		// onSuccess, shows the arrow icon and earlier positions show portraits. With 11 entries,
		// positions 0 to 9 load portraits and position 10 shows the arrow.
		portraitadapter.setLayoutView(new CustomAdapter.LayoutView() {
			@Override
			public <T> View setView(int position, View convertView,
					ViewGroup parent) {
				ViewHolderP viewHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(HomeMarriageDetailActivity.this).inflate(
							R.layout.layout_horizon_listview_imageview_child,
							parent, false);
					viewHolder = new ViewHolderP();
					viewHolder.attention_portrait_imageview = (ImageView) convertView
							.findViewById(R.id.attention_portrait_imageview);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolderP) convertView.getTag();
				}
				
				if (position < amarriagetList.size() && amarriagetList.size() < 10) {
					ImageLoader.getInstance().displayImage(
							amarriagetList.get(position).getPortrait(), viewHolder.attention_portrait_imageview, roundOptions);
				}else if (position == amarriagetList.size() -1) {
					viewHolder.attention_portrait_imageview.setImageResource(R.drawable.icon_pet_to_right);
				}else {
					ImageLoader.getInstance().displayImage(
							amarriagetList.get(position).getPortrait(), viewHolder.attention_portrait_imageview, roundOptions);
				}
				
				return convertView;
			}
		});
	}
	
	/**
	 * Binds one comment row and reuses convertView through its ViewHolder tag; position indexes
	 * the adapter data, so the list header does not shift it.
	 */
	@Override
	public <T> View setView(final int position, View convertView, ViewGroup parent) {
		final CMarriage tempMarriage;
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.layout_comment_show_text, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.marriage_detail_commentname_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_commentname_textview);
			viewHolder.marriage_detail_connent_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_connent_textview);
			viewHolder.marriage_detail_time_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_time_textview);
			viewHolder.marriage_detail_floor_textview = (TextView) convertView
					.findViewById(R.id.adopt_detail_floor_textview);
			viewHolder.marriage_detail_commentname_imageview = (ImageView) convertView
					.findViewById(R.id.adopt_detail_commentname_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		tempMarriage = ((CMarriage) adapter.getAdapterData().get(position));
		if (tempMarriage.getUportrait() != null && !tempMarriage.getUportrait().equals("")) {
			ImageLoader.getInstance().displayImage(tempMarriage.getUportrait(),
					viewHolder.marriage_detail_commentname_imageview, roundOptions);
		} else {
			// Without a portrait, any load still pending for this recycled view is cancelled so it
			// cannot later overwrite the default icon.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.marriage_detail_commentname_imageview);
			viewHolder.marriage_detail_commentname_imageview.setImageResource(R.drawable.appicon);
		}

		// The listener is set again on every bind, so a recycled row opens the profile of the
		// comment it now shows, captured through the final tempMarriage.
		viewHolder.marriage_detail_commentname_imageview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						Utils.startUserInfoActivity(
								HomeMarriageDetailActivity.this, tempMarriage.getUserid());

					}
				});

		viewHolder.marriage_detail_commentname_textview.setText(tempMarriage
				.getUsername() + "：");
		viewHolder.marriage_detail_connent_textview.setText(tempMarriage
				.getContent());
		viewHolder.marriage_detail_time_textview.setText(Utils.formatTime(
				this, tempMarriage.getTime()));

		// Floor numbers count down from comment_count; with 25 comments, position 0 shows 25 and
		// position 3 shows 22. After addComment the count is raised before the list reloads.
		viewHolder.marriage_detail_floor_textview.setText((comment_count
				- position) + getResources().getString(R.string.floor));

		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button returns the current counts with RESULT_OK, the same result
		// onBackPressed sets.
		case R.id.title_back_textview:
			Intent intent=new Intent();
			intent.putExtra("comment_count", comment_count);
			intent.putExtra("attention_count", attention_count);
			setResult(RESULT_OK, intent);
			finish();	
			break;
		case R.id.title_right_textview:
			if (Utils.getUser() == null) {
				CommonUtil.showToast(this, R.string.globar_login_toast);
			} else {
				// A second attention is refused if the current user already appears among the
				// loaded entries; only pages fetched so far are checked, and entries with a null
				// userid are skipped.
				for (AMarriage am : amarriagetList) {
					if (am.getUserid() != null && am.getUserid().equals(Utils.getUserId())) {
						CommonUtil.showToast(this, R.string.you_are_applyeed);
						return;
					}
				}
				new MarriageHttpNet().addAttention(this, this, tempUMarriage.getMarriageid(),Utils.getUser().getUserid());
			}
			break;
		case R.id.layout_comment_edittext:
			if(emojiFragment.getVisibility()==View.VISIBLE){
				emojiFragment.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_emoji_imagebutton:
			// Opening the emoji panel hides the soft keyboard first so the two do not stack;
			// closing it also unchecks the toggle.
			if(emojiFragment.getVisibility()==View.GONE){
				imm.hideSoftInputFromWindow(layout_comment_edittext.getWindowToken(),0);
				emojiFragment.setVisibility(View.VISIBLE);
			}else {
				emojiFragment.setVisibility(View.GONE);
				layout_emoji_imagebutton.setChecked(false);
			}
			break;
		case R.id.layout_submit_button:
			if (Utils.getUser() == null) {
				CommonUtil.showToast(this, R.string.globar_user_no_login);
			} else {
				String temp=layout_comment_edittext.getText().toString();
				// Blank text only shows a toast; otherwise the box is cleared and the panel hidden
				// before the request, and onSuccess clears the box again.
				if(temp!=null&&!temp.equals("")){
					emojiFragment.setVisibility(View.GONE);
					layout_comment_edittext.setText("");
					new MarriageHttpNet().addComment(this, this, tempUMarriage.getMarriageid(),Utils.getUserId(),temp);
				}else{
					CommonUtil.showToast(this, R.string.globar_cannot_empty);
				}
			}
			break;
		case R.id.attention_portrait_imageview:
			new MarriageHttpNet().getAttentionList(this, this, tempUMarriage.getMarriageid(), hpageNum, pageSize);
			break;
		case  R.id.marriage_detail_linkname_imageview:
			Utils.startUserInfoActivity(this, tempUMarriage.getUserid());
			break;
		default:
			// Reached by the post image thumbnails, whose tag is their path; indexOf maps that
			// path back to its position in ImageArray.
			startReadPicActivity(ImageArray.indexOf((String) v.getTag()));
			break;
		}
	}
	
	private void startReadPicActivity(int position) {
		Intent intent = new Intent(this, ScanBigPicActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("pic_list", ImageArray);
		startActivity(intent);
	}
	
	@Override
	public void onSuccess(String method, String result) {
		// Ends the pull-to-refresh state on every reply, including attention replies.
		marriage_detail_comment_listview.onRefreshComplete();
		if (method.equals("addComment")) {
			adopt_detail_comment_count_textview.setText(String.valueOf(++comment_count));
			layout_comment_edittext.setText("");
			CommonUtil.showToast(this, R.string.globar_comment_succ);
			// A new comment reloads from page zero with the list cleared first, so the fresh first
			// page replaces the old rows instead of following them.
			pageNum = 0;
			marriageList.clear();
			adapter.notifyDataSetChanged();
			new MarriageHttpNet().getCommentList(this, this, tempUMarriage.getMarriageid(), Utils.getUserId(), pageNum, pageSize);
		} else if (method.equals("getCommentList")) {
			// Unparsable JSON or a missing list leaves everything unchanged; otherwise pageNum
			// becomes the reply's page plus one, so a reply for page 0 makes the next pull-up
			// request page 1.
			PageInfo<CMarriage> tempList = (PageInfo<CMarriage>) JsonUtil.fromJson(result, new TypeReference<PageInfo<CMarriage>>() {});
			if (tempList != null && tempList.getList() != null) {
				total = tempList.getTotal();
				pageNum = tempList.getPageNum() + 1;
				marriageList.addAll(tempList.getList());
				adapter.updateData(marriageList);
			}
		}else if (method.equals("addAttention")) {
			// The counter is raised locally, not read from the reply; the strip is cleared and
			// reloaded from page zero so the new entry can show.
			adopt_detail_attention_count_textview.setText(String.valueOf(++attention_count));
			hpageNum = 0;
			amarriagetList.clear();
			new MarriageHttpNet().getAttentionList(this, this, tempUMarriage.getMarriageid(), hpageNum, pageSize);
			CommonUtil.showToast(this, R.string.success_please_wait);
		}else if (method.equals("getAttentionList")) {
			PageInfo<AMarriage> tempList = (PageInfo<AMarriage>) JsonUtil.fromJson(result, new TypeReference<PageInfo<AMarriage>>() {});
			if (tempList != null && tempList.getList() != null) {
				htotal = tempList.getTotal();
				hpageNum = tempList.getPageNum() + 1;
				// Keeps a single trailing empty entry: it is removed before a page is added and
				// appended again when ten or more remain. For example, 11 entries with the marker
				// plus a page of 5 become 10, then 15, then 16 with the marker.
				if (amarriagetList.size() >= 10) {
					amarriagetList.remove(amarriagetList.size() -1);
				}
				amarriagetList.addAll(tempList.getList());
				if (amarriagetList.size() >= 10) {
					amarriagetList.add(new AMarriage());
				}
				portraitadapter.updateData(amarriagetList);
			}
		}
	}

	@Override
	public void onFail(String method, String result) {
		// Failures also end the refresh state, then pass method and result to
		// CommonUtil.errorHandler.
		marriage_detail_comment_listview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Pull-down restarts at page zero; the list is cleared and the adapter notified before the
		// request so stale rows disappear at once.
		pageNum = 0;
		marriageList.clear();
		adapter.notifyDataSetChanged();
		new MarriageHttpNet().getCommentList(this, this, tempUMarriage.getMarriageid(), Utils.getUserId(), pageNum, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// pageNum is compared with total from the last reply; once it exceeds total, only a toast
		// shows and the refresh is ended through Utils.refreshComplete instead of sending a
		// request.
		if (pageNum > total) {
			CommonUtil.showToast(this, R.string.globar_load_date_complete);
			Utils.refreshComplete(marriage_detail_comment_listview);
		} else {
			new MarriageHttpNet().getCommentList(this, this, tempUMarriage.getMarriageid(), Utils.getUserId(), pageNum, pageSize);
		}
	}
	
	/**
	 * Caches the comment row's child views on the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	class ViewHolder {
		TextView marriage_detail_commentname_textview;
		TextView marriage_detail_connent_textview;
		TextView marriage_detail_time_textview;
		// 楼层
		TextView marriage_detail_floor_textview;
		// 评论
		ImageView marriage_detail_commentname_imageview;
	}
	/**
	 * The same caching for one attention strip cell.
	 */
	class ViewHolderP {
		ImageView attention_portrait_imageview;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position above 9 at the last index is the trailing marker: it loads the next attention
		// page unless hpageNum already exceeds htotal. Any other cell opens SocialityUserActivity
		// with the viewer as userid and the tapped entry's user as friendid.
		if (position > 9 && position == amarriagetList.size() - 1) {
			if (hpageNum > htotal) {
				CommonUtil.showToast(this, R.string.no_more_ty);
			} else {
				new MarriageHttpNet().getAttentionList(this, this, tempUMarriage.getMarriageid(), hpageNum, pageSize);
			}
		} else {
			Intent intent = new Intent(this, SocialityUserActivity.class);
			Bundle bundle = new Bundle();
			// Concatenating with an empty string turns the id into the String that putString
			// needs.
			bundle.putString("userid", Utils.getUserId()+"");
			bundle.putString("friendid", amarriagetList.get(position).getUserid());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel and only leaves once the panel is hidden,
		// returning both counts like the title back button.
		if(emojiFragment.getVisibility()==View.VISIBLE){
			emojiFragment.setVisibility(View.GONE);
			layout_emoji_imagebutton.setChecked(false);
		}else{
			Intent intent = new Intent();
			intent.putExtra("comment_count", comment_count);
			intent.putExtra("attention_count", attention_count);
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
	}
	/**
	 * Replaces whatever fragment sits in layout_emojicons; commit is asynchronous, so the fragment
	 * is attached after this call returns.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.layout_emojicons,
				EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Emoji grid taps are inserted into the comment box, and the backspace key below deletes
		// from the same box.
		EmojiconsFragment.input(layout_comment_edittext, emojicon);
	}
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(layout_comment_edittext);
	}

}
