/*
 * Displays one notice passed in through the starting intent and, below it, a paged pull-to-refresh
 * list of its comments, with a field for posting a comment typed by keyboard or picked from an
 * emoji panel. The notice's title, time, comment count, image and body sit in a header view placed
 * above the comment rows. Comment pages are fetched through AfficheHttpNet, and every reply
 * arrives in onSuccess or onFail, where the method name tells a posted comment apart from a page
 * of comments. The paging state in pageNum and total, and the local comment_count, are shared by
 * the refresh callbacks, the reply handlers and the row binder, which numbers each comment's floor
 * from comment_count.
 */
package com.pet.activity;

import android.content.Context;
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
import com.common.net.AfficheHttpNet;
import com.common.net.BaseHttpNet;
import com.common.net.vo.Affiche;
import com.common.net.vo.CAffiche;
import com.common.net.vo.PageInfo;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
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

public class HomeNoticeDetailActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, CustomAdapter.LayoutView,View.OnClickListener,BaseHttpNet.HttpResult,PullToRefreshBase.OnRefreshListener2<ListView>{
	public static final String TAG = HomeNoticeDetailActivity.class.getSimpleName();
	/**
	 * options loads the notice image, and roundOptions, built with the extra 360 argument, loads
	 * commenter avatars in the rows.
	 */
	private DisplayImageOptions options,roundOptions;
	private InputMethodManager imm;
	private TextView home_notice_detail_comment_count_textview,home_notice_detail_title_textview,home_notice_detail_time_textview,home_notice_detail_name_textview,home_notice_detail_content_textview;
	private ImageView home_notice_detail_image_imageview;
	private EditText layout_comment_edittext;
	private CheckBox layout_emoji_imagebutton;
	private FrameLayout emojiFragment;
	private Button layout_submit_button;
	/**
	 * pageNum is the next page to request; it is set to the last reply's page number plus one and
	 * reset to 0 on every reload. total comes from the last reply and bounds pull-up loading.
	 * comment_count starts from the notice and drives both the header count and the floor numbers.
	 */
	private int  total=0,pageNum = 0,pageSize = 10,comment_count;
	private Affiche tempAffiche;
	private CustomAdapter<CAffiche> adapter;
	private ArrayList<CAffiche> afficheList = new ArrayList<CAffiche>();
	private PullToRefreshListView home_notice_comment_pulltorefreshlistview;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_adopt_detail);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.home_notice_content));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}
	
	@Override
	protected void initViews() {
		layout_emoji_imagebutton=(CheckBox) findViewById(R.id.layout_emoji_imagebutton);
		emojiFragment=(FrameLayout) findViewById(R.id.layout_emojicons);
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The header is inflated on its own, with no parent, so its widgets are looked up through
		// view rather than through the activity.
		view=LayoutInflater.from(this).inflate(R.layout.activity_notice_detail_comment, null);
		home_notice_comment_pulltorefreshlistview=(PullToRefreshListView) findViewById(R.id.adopt_detail_comment_listview);
		home_notice_detail_title_textview=(TextView) view.findViewById(R.id.home_notice_detail_title_textview);
		home_notice_detail_time_textview=(TextView) view.findViewById(R.id.home_notice_detail_time_textview);
		home_notice_detail_name_textview=(TextView) view.findViewById(R.id.home_notice_detail_name_textview);
		home_notice_detail_comment_count_textview=(TextView) view.findViewById(R.id.home_notice_detail_comment_count_textview);
		home_notice_detail_content_textview=(TextView) view.findViewById(R.id.home_notice_detail_content_textview);
		home_notice_detail_image_imageview=(ImageView) view.findViewById(R.id.home_notice_detail_image_imageview);
		layout_submit_button=(Button) findViewById(R.id.layout_submit_button);
		layout_comment_edittext=(EditText) findViewById(R.id.layout_comment_edittext);
	}

	@Override
	protected void initValues() {
		options=ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		roundOptions=ImageUtil.initDisplayImageOptions(R.drawable.appicon, 360);
		// The starting intent must carry a serializable Affiche under "affiche", because it is
		// used without a null check for every header field and for each comment request.
		tempAffiche=(Affiche) getIntent().getSerializableExtra("affiche");
		// The image is requested only when the URL is non-null and non-empty; otherwise the header
		// image view keeps what the layout gives it.
		if (tempAffiche.getImage()!=null&&!tempAffiche.getImage().equals("")) {
			ImageLoader.getInstance().displayImage(tempAffiche.getImage(), home_notice_detail_image_imageview, options);
		}
		home_notice_detail_title_textview.setText(tempAffiche.getTitle());
		// A failure while formatting the time is printed and skipped, leaving the time text unset
		// while the rest of the header still fills in.
		try {
			home_notice_detail_time_textview.setText(DateTimeUtil.DateToString(tempAffiche.getTime(), "yyyy-MM-dd HH:mm"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		comment_count=tempAffiche.getComment();
		home_notice_detail_comment_count_textview.setText(getResources().getString(R.string.globar_comment)+":"+comment_count);
		home_notice_detail_content_textview.setText(tempAffiche.getContent());
		adapter=new CustomAdapter<CAffiche>(afficheList);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		home_notice_comment_pulltorefreshlistview.getRefreshableView().addHeaderView(view);
		home_notice_comment_pulltorefreshlistview.setAdapter(adapter);
		// Shows the refresh indicator while the first page loads; onSuccess and onFail each end it
		// with onRefreshComplete.
		home_notice_comment_pulltorefreshlistview.setRefreshing();
		new AfficheHttpNet().getCommentList(this, this, tempAffiche.getId(), Utils.getUserId(), pageNum, pageSize);
		// Later code only toggles the container's visibility, so the emoji fragment is created
		// once per activity here.
		setEmojiconFragment(false);
	}

	@Override
	protected void initListeners() {
		adapter.setLayoutView(this);
		layout_emoji_imagebutton.setOnClickListener(this);
		layout_comment_edittext.setOnClickListener(this);
		home_notice_comment_pulltorefreshlistview.setOnRefreshListener(this);
		layout_submit_button.setOnClickListener(this);
		home_notice_detail_name_textview.setOnClickListener(this);
	}
	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Holder reuse: a new row inflates its views and caches them in the tag, and a recycled
		// row reads them back.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(this).inflate(R.layout.layout_comment_show_text, parent, false);
			holder.adopt_detail_commentname_textview=(TextView) convertView.findViewById(R.id.adopt_detail_commentname_textview);
			holder.adopt_detail_connent_textview=(TextView) convertView.findViewById(R.id.adopt_detail_connent_textview);
			holder.adopt_detail_time_textview=(TextView) convertView.findViewById(R.id.adopt_detail_time_textview);
			holder.adopt_detail_floor_textview=(TextView) convertView.findViewById(R.id.adopt_detail_floor_textview);
			holder.adopt_detail_commentname_imageview=(ImageView) convertView.findViewById(R.id.adopt_detail_commentname_imageview);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		final CAffiche tempCAffiche=(CAffiche) adapter.getAdapterData().get(position);
		
		// With no avatar URL, any load still pending on a recycled row is cancelled first, so it
		// cannot overwrite the placeholder set next.
		if (tempCAffiche.getUportrait()!=null&&!tempCAffiche.getUportrait().equals("")) {
			ImageLoader.getInstance().displayImage(tempCAffiche.getUportrait(), holder.adopt_detail_commentname_imageview, roundOptions);
		}else {
			ImageLoader.getInstance().cancelDisplayTask(holder.adopt_detail_commentname_imageview);
			holder.adopt_detail_commentname_imageview.setImageResource(R.drawable.appicon);
		}
		// The listener is replaced on every bind because rows are reused; the captured
		// tempCAffiche ties it to this position's commenter.
		holder.adopt_detail_commentname_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.startUserInfoActivity(HomeNoticeDetailActivity.this, tempCAffiche.getUserid());
			}
		});
		holder.adopt_detail_commentname_textview.setText(tempCAffiche.getUsername()+":");
		holder.adopt_detail_connent_textview.setText(tempCAffiche.getContent());
		holder.adopt_detail_time_textview.setText(Utils.formatTime(this, tempCAffiche.getTime()));
		// The floor counts down from comment_count by data position, with the header not counted.
		// With comment_count 12, row 0 shows 12 and row 3 shows 9.
		holder.adopt_detail_floor_textview.setText(String.valueOf(comment_count-position)+getResources().getString(R.string.floor));
		return convertView;
	}
	public static class ViewHolder{
		TextView adopt_detail_commentname_textview,adopt_detail_connent_textview,adopt_detail_time_textview,adopt_detail_floor_textview;
		ImageView adopt_detail_commentname_imageview;
	}
	@Override
	public void onClick(View view) {
		LogUtil.d(TAG, view.getId()+"");
		switch (view.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.home_notice_detail_name_textview:
			LogUtil.d(TAG, view.getId()+"");
			break;
		case R.id.layout_emoji_imagebutton:
			// Opening the panel hides the soft keyboard first so the two do not stack. Closing it
			// also unchecks the toggle.
			if (emojiFragment.getVisibility()==View.GONE) {
				imm.hideSoftInputFromWindow(layout_comment_edittext.getWindowToken(), 0);
				emojiFragment.setVisibility(View.VISIBLE);
			}else {
				emojiFragment.setVisibility(View.GONE);
				layout_emoji_imagebutton.setChecked(false);
			}
			break;
		case R.id.layout_comment_edittext:
			// Tapping the text field closes the emoji panel so the keyboard can take its place.
			if (emojiFragment.getVisibility()==View.VISIBLE) {
				emojiFragment.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_submit_button:
			// Posting needs a logged-in user; without one only a toast is shown and nothing is
			// sent.
			if (Utils.getUser()==null) {
				CommonUtil.showToast(this, getResources().getString(R.string.globar_login_toast));
				break;
			}
			String temp=layout_comment_edittext.getText().toString();
			// Only the exact empty string is refused, so text made only of spaces is sent as
			// typed.
			if (temp==null||temp.equals("")) {
				CommonUtil.showToast(this, getResources().getString(R.string.globar_cannot_empty));
			}else {
				// The field is cleared before the request, so the typed text is not kept if the
				// post fails.
				emojiFragment.setVisibility(View.GONE);
				layout_comment_edittext.setText("");
				new AfficheHttpNet().addComment(this,this, Utils.getUser().getUserid(), tempAffiche.getId(), temp, "");
			}
			break;
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		home_notice_comment_pulltorefreshlistview.onRefreshComplete();
		// A successful post raises the local count by one instead of refetching the notice, then
		// reloads comments from page 0. The list is cleared first so the reloaded page is not
		// appended to the old rows.
		if (method.equals("addComment")) {
			layout_comment_edittext.setText("");
			CommonUtil.showToast(this,getResources().getString(R.string.globar_public_success));
			home_notice_detail_comment_count_textview.setText(getResources().getString(R.string.globar_comment)+":"+(++comment_count));
			pageNum = 0;
			afficheList.clear();
			adapter.notifyDataSetChanged();
			new AfficheHttpNet().getCommentList(this, this, tempAffiche.getId(), Utils.getUserId(), pageNum, pageSize);
		}else {
			// Any other method is treated as a page of comments. A parsed page appends its items
			// and moves pageNum to the page after the one returned. If parsing yields null or no
			// list, the rows and paging state stay as they were.
			PageInfo<CAffiche> tempList = JsonUtil.fromJson(result, new TypeReference<PageInfo<CAffiche>>() {});
			if (tempList!=null&&tempList.getList()!=null) {
				total=tempList.getTotal();
				pageNum=tempList.getPageNum()+1;
				afficheList.addAll(tempList.getList());
				adapter.updateData(afficheList);
			}	
		}
	}

	@Override
	public void onFail(String method, String result) {
		// The indicator is ended on failure too, so a failed load does not leave it spinning;
		// showing the error is left to CommonUtil.errorHandler.
		home_notice_comment_pulltorefreshlistview.onRefreshComplete();
		CommonUtil.errorHandler(this, method, result);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Pull-down restarts paging: the list is emptied before the page-0 request so the reply
		// replaces the rows rather than extending them.
		pageNum=0;
		afficheList.clear();
		adapter.notifyDataSetChanged();
		new AfficheHttpNet().getCommentList(this, this, tempAffiche.getId(), Utils.getUserId(), pageNum, pageSize);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// Further pages are requested until pageNum exceeds total. With total 3, pageNum 3 still
		// loads, while pageNum 4 shows the end toast and stops the indicator without a request.
		if (pageNum>total) {
			CommonUtil.showToast(this, getResources().getString(R.string.globar_load_date_complete));
			Utils.refreshComplete(home_notice_comment_pulltorefreshlistview);
		}else {
			new AfficheHttpNet().getCommentList(this, this, tempAffiche.getId(), Utils.getUserId(), pageNum, pageSize);
		}
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel and leaves the screen only when the panel is
		// already hidden.
		if (emojiFragment.getVisibility()==View.VISIBLE) {
			emojiFragment.setVisibility(View.GONE);
		}else {
			super.onBackPressed();	
		}
	}
	private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Both emoji callbacks edit the comment field directly: backspace deletes from it and a
		// tapped emoji is inserted into it.
		EmojiconsFragment.backspace(layout_comment_edittext);	
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(layout_comment_edittext, emojicon);
	}
	
}
