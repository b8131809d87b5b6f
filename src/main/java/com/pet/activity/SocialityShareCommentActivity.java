/*
 * Shows one shared post (author, text, images, time, place, like and comment counts) as two list
 * headers above a paged list of its comments, and lets the user like the post or a single comment,
 * favorite the post, share its title, and write a comment or a reply. The intent supplies "type",
 * "share" and "position". For the two remind types the post is fetched again by id and the header
 * is filled when that reply arrives; for other types initShare runs at once. Network results come
 * back through onSuccess and onFail, keyed by a method string; these update pageNum and pages,
 * which the pull-to-refresh handlers then read. Each like, favor and comment change is also
 * written into an XML file under the app's files directory, chosen by type. Both back paths return
 * the counts, flags and position as the activity result.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.ShareHttpNet;
import com.common.net.vo.ShareAssociateUser;
import com.common.net.vo.ShareComment;
import com.common.net.vo.ShareCommentAssociate;
import com.common.net.vo.ShareFavorKey;
import com.common.net.vo.ShareFondKey;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.RestClient;
import com.common.widget.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.address.DBhelper;
import com.pet.dto.CommentFondJson;
import com.pet.dto.ShareCommentPageJson;
import com.pet.engine.ShareRemindService;
import com.pet.engine.ShareService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 互动话题帖评论详情界面
 */
public class SocialityShareCommentActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		CustomAdapter.LayoutView, View.OnClickListener, BaseHttpNet.HttpResult, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Log tag used by every debug and error message in this activity.
	 */
	public final static String TAG = SocialityShareCommentActivity.class
			.getSimpleName();

	/**
	 * 评论列表数据
	 **/
	private List<ShareCommentAssociate> commentList = new ArrayList<ShareCommentAssociate>();

	/**
	 * 每页评论数量
	 **/
	private static final int pageSize = 10;

	/**
	 * 当前页码
	 **/
	private int pageNum = 0;

	/**
	 * 总共页数
	 **/
	private int pages = 0;

	/**
	 * Adapter over commentList. It calls back into setView for each row, because this activity
	 * implements CustomAdapter.LayoutView.
	 */
	private CustomAdapter<ShareCommentAssociate> mAdapter;
	/**
	 * Its ListView carries two header views, the post and a caption, before the comment rows. The
	 * item click handler therefore treats the first three positions as non-comment rows.
	 */
	private PullToRefreshListView mShareCommentListView;

	/** 回复当前对象 **/
	private ShareCommentAssociate newCommentAssociate;

	/** 分享数据 **/
	private ShareAssociateUser share;
	/**
	 * Comment and like count views live in the post header. They stay hidden until initShare has
	 * filled them, so no placeholder numbers appear while a remind post is being re-fetched.
	 */
	private TextView commentCount;
	private TextView fondCount;

	/**
	 * 评论
	 **/
	private Integer commentNum;
	/**
	 * 点赞
	 **/
	private Integer fondNum;
	/**
	 * 返回按钮
	 **/
	private ImageView mBackImageView;

	/**
	 * 收藏按钮
	 **/
	private ImageView mFavorImageView;
	/**
	 * 是否点赞
	 **/
	private Boolean isFond;
	/**
	 * Whether the current user has favorited the post. It is kept equal to share's own flag on
	 * every toggle and is returned to the caller on back.
	 */
	private boolean isfavor;
	/**
	 * List position of this post in the calling screen, or -1 when the extra is absent. It is
	 * passed back unchanged in the result so the caller can update that one row.
	 */
	private int thePosition;

	/**
	 * 分享按钮
	 **/
	private ImageView mShareImageView;
	/**
	 * 底部评论输入框
	 **/
	private EditText mStartCommentEditText;
	/**
	 * 底部评论提交按钮（发送按钮）
	 **/
	private Button mSubmitCommentButton;
	/** 输入法管理器 **/
	private InputMethodManager inputManager;
	/** 表情按钮 **/
	private CheckBox layout_emoji_imagebutton;
	/** Emoji表情容器 **/
	private FrameLayout emojiFragment;
	/** 输入法管理器 **/
	private InputMethodManager imm;
	/** 上层类传递的数据类型 **/
	private String type;

	/**
	 * 分享图片列表
	 **/
	private NoScrollGridView imageGridView;
	/**
	 * Image URLs split from the comma-separated shareimages string. The grid click handler copies
	 * them into the gallery intent.
	 */
	private String[] imageArray;
	/**
	 * Inflater shared by the post header, the comment rows and the grid image cells.
	 */
	private LayoutInflater inflater;

	/**
	 * Header views found in the same item layout that is used for a post in the share list, so the
	 * top of this screen matches a list row.
	 */
	private ImageView userPortrait;
	private TextView userName;
	private ImageView userSex;
	private TextView infoTitle;
	private TextView infoTime;
	private ImageView infoCoord;
	private TextView infoAddress;
	private ImageView infoFond;
	private ImageView infoComment;
	private ImageView infoOperate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initViews, because every findViewById there reads this
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sociality_share_comment);
		
		// Taken before initViews, which inflates the header with it.
		inflater = getLayoutInflater();

		// 获取上层类传递的数据类型，判断数据属于全部分享还是好友分享
		type = this.getIntent().getExtras().getString("type");

		// 获取从前一页面传递过来的数据
		share = (ShareAssociateUser) this.getIntent().getSerializableExtra(
				"share");

		// 初始化页面标题
		initTitles();
		// 初始化页面控件
		initViews();
		// 初始化页面数据
		initValues();
		// 初始化页面监听器
		initListeners();
	}

	/**
	 * 初始化页面标题
	 **/
	@Override
	protected void initTitles() {
		hideTitle();
	}

	/**
	 * 初始化页面控件
	 **/
	@Override
	protected void initViews() {
		// Back, favor and share buttons come from this screen's own layout. They are wired to
		// onClick in initListeners.
		mBackImageView = (ImageView) findViewById(R.id.title_back_imageview);
		mFavorImageView = (ImageView) findViewById(R.id.sociality_favor_button);
		mShareImageView = (ImageView) findViewById(R.id.sociality_share_button);

		layout_emoji_imagebutton = (CheckBox) findViewById(R.id.layout_emoji_imagebutton);
		emojiFragment = (FrameLayout) findViewById(R.id.layout_emojicons);
		// imm and inputManager hold the same input method service. imm is used only by the emoji
		// toggle; inputManager is used by touch, reply and submit.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The header is inflated with a null parent because it is attached later as a ListView
		// header, not added to a layout.
		View header = inflater.inflate(
				R.layout.item_listview_sociality_share_all, null);

		userPortrait = (ImageView) header.findViewById(R.id.share_user_portrait);
		userName = (TextView) header.findViewById(R.id.share_user_name);
		userSex = (ImageView) header.findViewById(R.id.share_user_sex);
		infoTitle = (TextView) header.findViewById(R.id.share_info_title);
		imageGridView = (NoScrollGridView) header.findViewById(R.id.share_info_image_gridview);
		infoTime = (TextView) header.findViewById(R.id.share_info_foot_time);
		infoCoord = (ImageView) header.findViewById(R.id.share_info_foot_coord);
		infoAddress = (TextView) header.findViewById(R.id.share_info_foot_address);
		infoFond = (ImageView) header.findViewById(R.id.share_info_foot_fond);
		fondCount = (TextView) header.findViewById(R.id.share_info_foot_fond_count);
		infoComment = (ImageView) header.findViewById(R.id.share_info_foot_comment);
		commentCount = (TextView) header.findViewById(R.id.share_info_foot_comment_count);
		infoOperate = (ImageView) header.findViewById(R.id.share_info_foot_operate);
		
		// The footer like, comment and operate controls start hidden. initShare shows every one of
		// them except the operate icon.
		infoFond.setVisibility(View.GONE);
		fondCount.setVisibility(View.GONE);
		infoComment.setVisibility(View.GONE);
		commentCount.setVisibility(View.GONE);
		infoOperate.setVisibility(View.GONE);

		// A plain caption row, added as the second header, that separates the post from the
		// comment rows.
		TextView commentText = new TextView(this);
		commentText.setBackgroundColor(getResources().getColor(R.color.ligtht_gray));
		commentText.setText(R.string.globar_comment);

		/* 初始化评论列表 */
		mShareCommentListView = (PullToRefreshListView) findViewById(R.id.sociality_share_comment_listview);
		// Both headers are added here, before initValues calls setAdapter, which older platform
		// versions require for header views.
		mShareCommentListView.getRefreshableView().addHeaderView(header);
		mShareCommentListView.getRefreshableView().addHeaderView(commentText);

		// 底部的评论输入框和提交按钮
		mStartCommentEditText = (EditText) findViewById(R.id.layout_comment_edittext);
		// The send button is wired to onClick in initListeners and handled in the
		// layout_submit_button case.
		mSubmitCommentButton = (Button) findViewById(R.id.layout_submit_button);
	}

	/**
	 * 初始化页面数据
	 **/
	@Override
	@SuppressWarnings("unchecked")
	protected void initValues() {

		Intent intent = this.getIntent();
		// -1 when the caller gave no position.
		thePosition = intent.getIntExtra("position", -1);

		// May be null if the post carries no like flag. It is returned as-is in the result extras.
		isFond = share.getIsfond();
		// 从前一页面获取分享的评论数、点赞数
		if (share.getComment() != null) {
			// Null counts fall back to 0, so the later ++, the floor arithmetic and the text
			// updates never unbox null.
			commentNum = share.getComment();
		} else {
			commentNum = 0;
		}

		if (share.getFond() != null) {
			fondNum = share.getFond();
		} else {
			fondNum = 0;
		}

		// 输入法管理器
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 分享点赞点击、参与话题点赞详情分享
		if ("remind_favor".equals(type) || "remind_participate".equals(type)) {
			// For remind entries the passed share is replaced from the server.
			// onSuccess("getsharebyid") stores the fetched post and calls initShare;
			// onFail("getsharebyid") calls initShare with the data that was passed in.
			ShareFondKey shareFondKey = new ShareFondKey();
			// 登录用户ID
			shareFondKey.setUserid(Utils.getUserId());

			// The logged-in user id is sent with the share id, so the server can return this
			// user's own flags for the post.
			shareFondKey.setShareid(share.getShareid());

			new ShareHttpNet().getShareByShareId(this, this,
					shareFondKey);
		} else {
			// 全部、好友列表分享详情
			initShare(share);
		}

		// 初始化评论列表适配器
		mAdapter = new CustomAdapter<ShareCommentAssociate>(commentList);
		// The adapter needs the header views to exist already; setAdapter on the refreshable list
		// comes after addHeaderView in initViews.
		mAdapter.setLayoutView(this);
		mShareCommentListView.setAdapter(mAdapter);

		// Shows the refresh indicator for the first load. Every HTTP callback in this class ends
		// it through onRefreshComplete.
		mShareCommentListView.setRefreshing();

		// 获取评论列表数据
		try {
			// 分享评论列表
			ShareCommentPageJson shareCommentPageJson = new ShareCommentPageJson();

			// 第一页
			shareCommentPageJson.setPageNum(++pageNum);

			// 每页数量
			shareCommentPageJson.setPageSize(pageSize);

			// 登录用户Id
			shareCommentPageJson.setUserId(Utils.getUserId());

			// pageNum was pre-incremented from 0 to 1 for this first request. If serializing the
			// request fails, the catch rolls it back to 0, so the next pull-up asks for page 1
			// again.
			shareCommentPageJson.setShareId(share.getShareid());

			String paramsJson = JsonUtil.toJson(shareCommentPageJson);

			// The reply arrives in onSuccess or onFail with method "getcomments".
			new ShareHttpNet().getCommentList(this, this, paramsJson);
		} catch (IOException e) {
			--pageNum;

			// 刷新完毕
			Utils.refreshComplete(mShareCommentListView);

			LogUtil.d(TAG, "========== JSON 解析异常！ =========");
			e.printStackTrace();
		}
		// Loads the emoji picker into the layout_emojicons container. Passing false selects the
		// library's own emoji images rather than the system font.
		setEmojiconFragment(false);
	}

	/**
	 * Fills the post header from a share object and wires the post-like button. It runs once per
	 * screen: directly from initValues, or from the getsharebyid callback for remind types.
	 */
	private void initShare(ShareAssociateUser share) {
		// Only the favored state changes the icon here. An unfavored post keeps the layout's
		// default icon.
		isfavor = share.isIsfavor();
		if (isfavor) {
			mFavorImageView.setImageResource(R.drawable.icon_pet_collection_check_on);
		}
		
		String shareimages = share.getShareimages();
		// A null or blank image string leaves the grid without an adapter (else branch), so no
		// cells are drawn.
		if (shareimages != null && shareimages.trim().length() > 0) {
			imageArray = shareimages.split(",");

			GridViewAdapter gridAdapter = new GridViewAdapter(
					imageArray);
			imageGridView.setAdapter(gridAdapter);
			imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉单击时的背景图片颜色

			// 设置gridview整体宽度和列数 约束imageGridView
			switch (imageArray.length) {
			case 1:
				imageGridView.setNumColumns(1);
				imageGridView.getLayoutParams().width = CommonUtil
						.dip2px(SocialityShareCommentActivity.this, 100.0f);
				break;
			case 2:
			case 3:
			case 4:
				imageGridView.getLayoutParams().width = CommonUtil
						.dip2px(SocialityShareCommentActivity.this, 205.0f);
				imageGridView.setNumColumns(2);
				break;
			default:
				imageGridView.getLayoutParams().width = CommonUtil
						.dip2px(SocialityShareCommentActivity.this, 250.0f);
				imageGridView.setNumColumns(3);
				break;
			}
			
			// 对每张图片添加点击监听，进去大图
			imageGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// 启动画廊
							Intent intent = new Intent(
									SocialityShareCommentActivity.this,
									ScanBigPicActivity.class);
							// The tapped index tells the gallery which entry of pic_list to open
							// first.
							intent.putExtra("position", position);

							ArrayList<String> image_list = new ArrayList<String>();
							image_list.addAll(Arrays.asList(imageArray));
							intent.putStringArrayListExtra("pic_list", image_list);
							startActivity(intent);
						}
					});
		
		} else {
			// Clears any grid adapter, so no images show for a post without them.
			imageGridView.setAdapter(null);
		}

		// The avatar loads asynchronously through the shared ImageLoader, with bluetooth_icon as
		// the placeholder.
		ImageLoader.getInstance().displayImage(share.getPortrait(),
				userPortrait,
				ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon, 360));

		userName.setText(share.getUsername() + "");
		// A null sex hides the icon. true shows the male icon and false the female one.
		if (share.getSex()!=null) {
			userSex.setVisibility(View.VISIBLE);
			if (share.getSex()) {
				userSex.setImageResource(R.drawable.icon_pet_sex_male);
			} else {
				userSex.setImageResource(R.drawable.icon_pet_sex_female);
			}
		}else {
			userSex.setVisibility(View.GONE);
		}
		
		
		String title = share.getSharetitle();
		// The title is set only when it is neither null nor the literal text "null"; otherwise the
		// layout's text stays.
		if (title != null && !"null".equals(title)) {
			infoTitle.setText(share.getSharetitle() + "");
		}
		// formateTime returns null for a null date, and setText(null) shows empty text.
		String sharetime = formateTime(share.getSharetime());
		infoTime.setText(sharetime);

		// 解析分享地址对应的城市CityCode
		if (share.getShareaddress() == null
				|| "".equals(share.getShareaddress())
				|| "null".equals(share.getShareaddress())) {
			// An address that is null, empty or the text "null" hides both the pin icon and the
			// address. Otherwise the stored value is treated as a city code and looked up by name
			// in the local database.
			infoCoord.setVisibility(View.GONE);
			infoAddress.setVisibility(View.GONE);
		} else {
			infoCoord.setVisibility(View.VISIBLE);
			infoAddress.setVisibility(View.VISIBLE);
			infoAddress.setText(DBhelper.getInstance(SocialityShareCommentActivity.this).getCityNameFromCityCode(share.getShareaddress()));
		}
		
		// Liking the post is guarded in order: fast repeat taps do nothing, a logged-out user gets
		// a toast, and an already-liked post gets a toast. Only otherwise is the request sent, and
		// the UI changes only once the server confirms.
		infoFond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (Utils.isFastDoubleClick()) {
				} else if (Utils.getUserId() == null) {
					CommonUtil.showToast(
							SocialityShareCommentActivity.this,
							R.string.sociality_dianzan_no_login);
				} else if (share.getIsfond()) {
					CommonUtil
							.showToast(
									SocialityShareCommentActivity.this,
									SocialityShareCommentActivity.this
											.getString(R.string.sociality_share_comment_has_dianz));
				} else {
					// 点赞
					try {
						// A relative path; RestClient.refactUrl adds the JSON from the "params"
						// map to it.
						String url = "share/dianzan.json";

						ShareFondKey shareFondKey = new ShareFondKey();

						// 分享ID
						shareFondKey.setShareid(share.getShareid());

						// 用户ID
						shareFondKey.setUserid(Utils.getUserId());

						// 键值对
						Map<String, String> map = new HashMap<String, String>();
						map.put("params", JsonUtil.toJson(shareFondKey));

						// 完整的URL
						url = RestClient.refactUrl(url, map);

						// The loopj client runs the request off the UI thread and delivers these
						// callbacks on the looper thread that started it, so they may update views
						// directly.
						RestClient.get(url, null,
								new JsonHttpResponseHandler() {
									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											Throwable throwable,
											JSONObject errorResponse) {
										LogUtil.d(TAG,
												"======== 点赞失败！ ========");
									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {

										try {
											// The icon, count and file change only when the status
											// is 200 and "result" is true. Every other outcome is
											// just logged, so the screen keeps its earlier state.
											if (statusCode == HttpStatus.SC_OK) {

												// 获取点赞结果
												Boolean result = response
														.getBoolean("result");
												if (result) {
													isFond = true;
													share.setIsfond(true);
													((ImageView) v)
															.setImageResource(R.drawable.sociality_share_fond_checked);
													// fondNum is incremented and stored in share and in
													// fondCount. The value written to the local file is
													// read back from fondCount's text, so file and
													// screen match. For example, 7 likes become 8 in all
													// three places.
													share.setFond(++fondNum);
													fondCount
															.setText(Integer
																	.valueOf(fondNum)
																	+ "");
													LogUtil.d(TAG,
															"======== 点赞成功！ ========");

													// 点赞后保存数据到文件

													// 全部
													if ("all".equals(type)) {
														
														File file = new File(
																getFilesDir(),
																"user_shares_all.xml");
														ShareService.modifyShareToLocal(
																SocialityShareCommentActivity.this,
																"all",
																file,
																share.getShareid(),
																"isfond",
																Integer.valueOf(fondCount
																		.getText()
																		.toString()),
																true);
													}
													// 好友
													else if ("friends"
															.equals(type)) {
														File file = new File(
																getFilesDir(),
																Utils.getUserId()
																		+ "_shares_friends.xml");
														ShareService.modifyShareToLocal(
																SocialityShareCommentActivity.this,
																"",
																file,
																share.getShareid(),
																"isfond",
																Integer.valueOf(fondCount
																		.getText()
																		.toString()),
																true);
													}

													// 收藏提醒
													else if ("remind_favor"
															.equals(type)) {

														File favorFile = new File(
																getFilesDir()
																		+ File.separator
																		+ "favor_share_remdind.xml");

														ShareRemindService.modifyShareToLocal(
																favorFile,
																share.getShareid(),
																"isfond",
																Integer.valueOf(fondCount
																		.getText()
																		.toString()),
																true, null);

													}

													// 参与提醒
													else if ("remind_participate"
															.equals(type)) {

														File participateFile = new File(
																getFilesDir()
																		+ File.separator
																		+ "participate_share_remdind.xml");

														ShareRemindService.modifyShareToLocal(
																participateFile,
																share.getShareid(),
																"isfond",
																Integer.valueOf(fondCount
																		.getText()
																		.toString()),
																true, null);

													}

												} else {
													LogUtil.d(TAG,
															"======== 点赞失败！ ========");
												}
											} else {
												LogUtil.d(TAG,
														"======== 点赞失败！ ========");
											}

										} catch (Exception e) {
											LogUtil.d(TAG,
													"======== 点赞失败！ ========");
											e.printStackTrace();
										}
									}
								});
					} catch (IOException e) {
						LogUtil.d(TAG, "======== 点赞失败！ ========");
						e.printStackTrace();
					}
				}
			}
		});
		
		
		
		// Counts and the like icon are set after the listener is wired, and the footer controls
		// are made visible only at this point.
		fondCount.setText("" + fondNum);
		if (share.getIsfond()) {
			infoFond.setImageResource(R.drawable.sociality_share_fond_checked);
		} else {
			infoFond.setImageResource(R.drawable.sociality_share_fond);
		}
		
		commentCount.setText("" + commentNum);
		
		infoFond.setVisibility(View.VISIBLE);
		fondCount.setVisibility(View.VISIBLE);
		infoComment.setVisibility(View.VISIBLE);
		commentCount.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化页面监听器
	 **/
	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void initListeners() {
		// Back, favor, share, emoji toggle and send all go to the one onClick switch below.
		mBackImageView.setOnClickListener(this);
		mFavorImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		layout_emoji_imagebutton.setOnClickListener(this);

		// 输入框点击时隐藏表情面板
		mStartCommentEditText.setOnClickListener(this);
		mStartCommentEditText.setFocusable(true);
		mStartCommentEditText.setFocusableInTouchMode(true);
		// Touching the field switches it from TYPE_NULL to plain text and asks for the keyboard.
		// Returning false lets normal touch handling still place the cursor and give focus.
		mStartCommentEditText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mStartCommentEditText
						.setInputType(InputType.TYPE_CLASS_TEXT);
				inputManager.showSoftInput(mStartCommentEditText, 0);
				return false;
			}
		});

		// The field starts as TYPE_NULL so that taking focus on entry does not open the keyboard.
		// The touch listener above and the reply click switch it to text.
		mStartCommentEditText.setInputType(InputType.TYPE_NULL);
		mStartCommentEditText.requestFocus();

		// 监听键盘升起和消失，设置Hint
		final View activityRootView = findViewById(R.id.sociality_share_comment_layout);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The difference between the root view height and this layout's height, in
						// pixels, is read as the keyboard height. For example, a root of 1920 and
						// a layout of 1100 give 820, which is above 150 and counts as keyboard
						// shown.
						int heightDiff = activityRootView.getRootView()
								.getHeight()
								- activityRootView.getHeight();
						if (heightDiff > 150) { // 大小超过150时，一般为显示虚拟键盘事件

							// When the keyboard opens, a plain-comment target is created unless a
							// reply target from an item click is already pending. A pending reply
							// is not overwritten.
							if (newCommentAssociate == null
									|| !newCommentAssociate.getIsreply()) {
								// 创建一条新的回复数据
								newCommentAssociate = new ShareCommentAssociate();
								
								newCommentAssociate.setIsreply(false);
								newCommentAssociate.setReplyuserid("");
								newCommentAssociate.setReplyusername("");
							}

						} else {
							// When the keyboard closes with only blank text, the target is dropped
							// and the hint is restored, which cancels a half-started reply. If the
							// field holds text, the target is kept for submit.
							if (mStartCommentEditText.getText().toString()
									.trim().equals("")) {
								mStartCommentEditText.setText("");
								// 设置提示信息
								mStartCommentEditText
										.setHint(getString(R.string.globar_comment)
												+ ":");

								newCommentAssociate = null;
							}
						}
					}
				});

		// ListView列表子项触发事件
		mShareCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 禁止点击评论列表的每列头部区
				if (position >= 3) {
					position = position - 3;
					String replayedUserId = commentList.get(position)
							.getUserid();

					// 判断是否是自己，如果是自己回复自己则不提供回复功能
					if (replayedUserId.equals(Utils.getUserId())) {
						CommonUtil
								.showToast(
										SocialityShareCommentActivity.this,
										R.string.sociality_share_comment_cannot_reply_yourself);
						return;
					} else {
						// 创建一条新的回复数据
						newCommentAssociate = new ShareCommentAssociate();
						newCommentAssociate.setIsreply(true);
						newCommentAssociate.setReplyuserid(replayedUserId);
						newCommentAssociate
								.setReplyusername(commentList.get(position)
										.getUsername());
						mStartCommentEditText.setText("");
						mStartCommentEditText
								.setHint(getString(R.string.sociality_share_comment_reply)
										+ (commentList.get(position)
												.getUsername()) + "：");

						mStartCommentEditText
								.setInputType(InputType.TYPE_CLASS_TEXT);
						inputManager.showSoftInput(mStartCommentEditText, 0);
					}
				}
			}
		});

		// 评论输入框获取焦点事件
		mStartCommentEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
					}
				});

		// 监控拉动刷新
		mShareCommentListView.setOnRefreshListener(this);

		// 评论输入框提交按钮点击事件
		mSubmitCommentButton.setOnClickListener(this);
	}

	/**
	 * 设置评论列表
	 **/
	@Override
	public <T> View setView(final int position, View convertView,
			ViewGroup parent) {
		ListViewHolder holder = null;

		// A new row inflates the layout and caches its child views in a holder through setTag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			holder = new ListViewHolder();

			convertView = inflater.inflate(
					R.layout.item_listview_sociality_share_comment, parent,
					false);

			// 评论人头像
			holder.shareCommentPortraitImageview = (ImageView) convertView
					.findViewById(R.id.share_comment_portrait_imageview);
			// 评论人姓名
			holder.shareCommentUserName = (TextView) convertView
					.findViewById(R.id.share_comment_user_name);
			// "回复"
			holder.shareCommentReply = (TextView) convertView
					.findViewById(R.id.share_comment_reply);
			// 回复人姓名
			holder.shareCommentReplyName = (TextView) convertView
					.findViewById(R.id.share_comment_reply_name);
			// 评论内容
			holder.shareCommentContent = (TextView) convertView
					.findViewById(R.id.share_comment_content);
			// 楼层
			holder.shareCommentFloor = (TextView) convertView
					.findViewById(R.id.share_comment_floor);
			// 评论添加时间
			holder.shareCommentTime = (TextView) convertView
					.findViewById(R.id.share_comment_time);
			// 点赞按钮
			holder.shareCommentFondImageview = (ImageView) convertView
					.findViewById(R.id.share_comment_fond_imageview);
			// 点赞数
			holder.shareCommentFondCountTextview = (TextView) convertView
					.findViewById(R.id.share_comment_fond_count_textview);

			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder) convertView.getTag();
		}

		// Reads from the adapter's data, which updateData has pointed at commentList. The same
		// position also sets the floor number below as commentNum − position. With 25 comments,
		// position 0 is floor 25 and position 12 is floor 13.
		final ShareCommentAssociate shareComment = mAdapter.getAdapterData()
				.get(position);

		// 评论人头像
		String userPortrait = shareComment.getUserportrait();
		
		ImageLoader.getInstance().displayImage(userPortrait,
				holder.shareCommentPortraitImageview,
				ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon, 360));

		// 评论人姓名
		holder.shareCommentUserName.setText(shareComment.getUsername());

		// 回复
		if (shareComment.getIsreply()) {
			// Visibility is set in both branches because rows are recycled; a row that showed a
			// reply would otherwise keep its reply label.
			holder.shareCommentReply.setVisibility(View.VISIBLE);
			holder.shareCommentReplyName.setText(shareComment.getReplyusername());
			holder.shareCommentReplyName.setVisibility(View.VISIBLE);
		}
		// 非回复
		else {
			holder.shareCommentReply.setVisibility(View.GONE);
			holder.shareCommentReplyName.setVisibility(View.GONE);
		}

		// 评论内容
		holder.shareCommentContent.setText(shareComment.getContent());

		// 楼层
		holder.shareCommentFloor.setText(String.valueOf(commentNum - position) + SocialityShareCommentActivity.this.getString(R.string.floor));

		// 评论添加时间
		String commenttime = formateTime(shareComment.getTime());

		holder.shareCommentTime.setText(commenttime);

		// 点赞数
		final TextView shareCommentFondCountTextview = holder.shareCommentFondCountTextview;
		// getFond() must be non-null here, since toString is called on it.
		shareCommentFondCountTextview.setText(shareComment.getFond().toString());

		// 是否被该用户评论点过赞
		if (shareComment.isIsfond()) {
			holder.shareCommentFondImageview
					.setImageResource(R.drawable.icon_maketop_check_on);
		} else {
			holder.shareCommentFondImageview
					.setImageResource(R.drawable.icon_maketop_check_off);
		}

		// 点赞按钮
		holder.shareCommentFondImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查是否登录
				if (Utils.getUserId() == null) {
					CommonUtil.showToast(
							SocialityShareCommentActivity.this,
							R.string.sociality_dianzan_no_login);
				}
				// 判断是否已经点过赞
				else if (shareComment.isIsfond()) {
					CommonUtil.showToast(SocialityShareCommentActivity.this,
							R.string.sociality_share_comment_has_dianz);
				} else {
					// 本地标注点赞
					shareComment.setIsfond(true);
					((ImageView) v)
							.setImageResource(R.drawable.icon_maketop_check_on);

					// The model count and the text view count are each raised by one. The text
					// value comes from the view's own current text, e.g. "3" becomes "4".
					shareComment.setFond(shareComment.getFond() + 1);

					// 提示"点赞成功"
					CommonUtil.showToast(SocialityShareCommentActivity.this,
							R.string.sociality_share_comment_dianz_success);

					shareCommentFondCountTextview.setText((Integer.valueOf(shareCommentFondCountTextview.getText().toString()) + 1) + "");

					// 远程请求服务器，点赞
					try {
						// A relative path, completed by RestClient.refactUrl with the params JSON.
						String url = "share/dianzancomment.json";

						CommentFondJson shareCommentFond = new CommentFondJson();

						shareCommentFond.setCommentid(shareComment.getCommentid());

						shareCommentFond.setUserId(Utils.getUserId());

						// 键值对
						Map<String, String> map = new HashMap<String, String>();
						map.put("params", JsonUtil.toJson(shareCommentFond));

						// 完整的URL
						url = RestClient.refactUrl(url, map);

						RestClient.get(url, null,
								new JsonHttpResponseHandler() {
									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											Throwable throwable,
											JSONObject errorResponse) {
										LogUtil.d(TAG,
												"======== 点赞失败！ ========");
									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										try {
											if (statusCode == HttpStatus.SC_OK) {
												// 获取点赞结果
												Boolean result = response
														.getBoolean("result");
												if (result) {
													LogUtil.d(TAG,
															"======== 点赞成功！ ========");
												} else {
													LogUtil.d(TAG,
															"======== 点赞失败！ ========");
												}
											} else {
												LogUtil.d(TAG,
														"======== 点赞失败！ ========");
											}

										} catch (Exception e) {
											LogUtil.d(TAG,
													"======== 点赞失败！ ========");
											e.printStackTrace();
										}
									}
								});
					} catch (IOException e) {
						LogUtil.d(TAG, "======== 点赞失败！ ========");
						e.printStackTrace();
					}
				}

			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {

		// The fast-click guard covers every button routed here, including send and the emoji
		// toggle.
		if (Utils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {

		case R.id.title_back_imageview:
			// The result carries the same extras as onBackPressed: counts, flags and the caller's
			// position.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("commentNum", commentNum);
			returnIntent.putExtra("fondNum", fondNum);
			returnIntent.putExtra("position", thePosition);
			returnIntent.putExtra("isFond", isFond);
			returnIntent.putExtra("isfavor", isfavor);
			setResult(Activity.RESULT_OK, returnIntent);

			finish();
			break;

		case R.id.sociality_favor_button:
			// 检查是否登录
			if (Utils.getUserId() == null) {
				CommonUtil.showToast(
						SocialityShareCommentActivity.this,
						R.string.sociality_share_favor_no_login);
				break;
			}

			// 检查是否已经收藏过
			if (share.isIsfavor()) {
				// 已经收藏

				// 取消收藏
				isfavor = false;

				// The decision uses share's flag, not isfavor. Both are updated together, with the
				// icon changed before the request is sent.
				share.setIsfavor(isfavor);

				mFavorImageView
						.setImageResource(R.drawable.icon_pet_collect_white);

				// 取消收藏
				ShareFavorKey shareFavor = new ShareFavorKey();

				// 分享ID
				shareFavor.setShareid(share.getShareid());

				// 登陆用户ID
				shareFavor.setUserid(Utils.getUserId());

				// 请求网络 取消收藏
				new ShareHttpNet().dismissFavorShare(this,
						SocialityShareCommentActivity.this, shareFavor);

				try {
					// 所有 分享收藏点击
					if ("all".equals(type)) {

						File file = new File(SocialityShareCommentActivity.this.getFilesDir(),
								"user_shares_all.xml");

						// The file update uses the same per-type file as the like path, with field
						// "isfavor", a null value and false.
						ShareService
								.modifyShareToLocal(SocialityShareCommentActivity.this,
										"all", file, share.getShareid(),
										"isfavor", null, false);
					}
					// 好友
					else if ("friends".equals(type)) {
						File file = new File(SocialityShareCommentActivity.this.getFilesDir(),
								Utils.getUserId() + "_shares_friends.xml");

						ShareService.modifyShareToLocal(
								SocialityShareCommentActivity.this, "", file,
								share.getShareid(), "isfavor", null, false);
					}
					// 收藏提醒
					else if ("remind_favor".equals(type)) {
						File favorFile = new File(SocialityShareCommentActivity.this.getFilesDir()
								+ File.separator + "favor_share_remdind.xml");

						// For remind files, removing a favorite passes null as the last argument,
						// while adding one (below) passes the share itself.
						ShareRemindService.modifyShareToLocal(favorFile,
								share.getShareid(), "isfavor", null, false,
								null);
					}
					// 话题参与数据
					else if ("remind_participate".equals(type)) {
						File participateFile = new File(SocialityShareCommentActivity.this.getFilesDir()
								+ File.separator
								+ "participate_share_remdind.xml");

						ShareRemindService.modifyShareToLocal(participateFile,
								share.getShareid(), "isfavor", null, false,
								null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 提示"取消收藏成功"
				CommonUtil.showToast(SocialityShareCommentActivity.this,
						R.string.sociality_share_dismiss_favor_success);
			} else {
				// 未收藏

				// 标注收藏
				isfavor = true;
				share.setIsfavor(isfavor);
				mFavorImageView
						.setImageResource(R.drawable.icon_pet_collection_check_on);

				// 远程请求服务器，收藏
				ShareFavorKey shareFavor = new ShareFavorKey();

				// 分享ID
				shareFavor.setShareid(share.getShareid());

				// 用户ID
				shareFavor.setUserid(Utils.getUserId());

				// 请求网络 收藏点击
				new ShareHttpNet().favorShare(this, this, shareFavor);

				try {
					// 所有 分享收藏点击
					if ("all".equals(type)) {

						File file = new File(SocialityShareCommentActivity.this.getFilesDir(),
								"user_shares_all.xml");

						// Same files as the removal branch above, now with value 0 and true.
						ShareService
								.modifyShareToLocal(SocialityShareCommentActivity.this,
										"all", file, share.getShareid(),
										"isfavor", 0, true);
					}
					// 好友
					else if ("friends".equals(type)) {
						File file = new File(SocialityShareCommentActivity.this.getFilesDir(),
								Utils.getUserId() + "_shares_friends.xml");

						ShareService.modifyShareToLocal(
								SocialityShareCommentActivity.this, "", file,
								share.getShareid(), "isfavor", 0, true);
					}

					// 收藏提醒
					else if ("remind_favor".equals(type)) {
						File favorFile = new File(SocialityShareCommentActivity.this.getFilesDir()
								+ File.separator + "favor_share_remdind.xml");

						ShareRemindService.modifyShareToLocal(favorFile,
								share.getShareid(), "isfavor", 0, true, share);
					}
					// 话题参与
					else if ("remind_participate".equals(type)) {
						File participateFile = new File(SocialityShareCommentActivity.this.getFilesDir()
								+ File.separator
								+ "participate_share_remdind.xml");

						ShareRemindService.modifyShareToLocal(participateFile,
								share.getShareid(), "isfavor", 0, true, share);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 提示"收藏成功"
				CommonUtil.showToast(SocialityShareCommentActivity.this,
						R.string.sociality_share_favor_success);

			}

			break;

		case R.id.sociality_share_button:
			// 本地分享
			OnekeyShare oks = new OnekeyShare();
			// 添加分享数据
			oks.setText(share.getSharetitle());
			// The share sheet receives only the post title as its text.
			oks.show(SocialityShareCommentActivity.this);
			break;

		case R.id.layout_comment_edittext:
			// Tapping the input field closes the emoji panel, so the panel and the keyboard do not
			// show together.
			if (emojiFragment.getVisibility() == View.VISIBLE) {
				emojiFragment.setVisibility(View.GONE);
			}
			break;

		case R.id.layout_emoji_imagebutton:
			// Opening the panel hides the keyboard first. Closing it also unchecks the toggle so
			// its checked state matches the panel.
			if (emojiFragment.getVisibility() == View.GONE) {
				imm.hideSoftInputFromWindow(mStartCommentEditText
						.getWindowToken(), 0);
				emojiFragment.setVisibility(View.VISIBLE);
			} else {
				emojiFragment.setVisibility(View.GONE);
				layout_emoji_imagebutton.setChecked(false);
			}
			break;

		// 评论输入框提交按钮点击事件
		case R.id.layout_submit_button:
			// The keyboard is hidden before any check, so it closes even when submit is refused.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (Utils.getUserId() == null) {
				CommonUtil.showToast(SocialityShareCommentActivity.this,
						getString(R.string.globar_login_toast));
			} else {
				String commenttContent = mStartCommentEditText.getText()
						.toString();

				// Only an empty string is refused; text of spaces alone is sent.
				if (TextUtils.isEmpty(commenttContent)) {
					CommonUtil
							.showToast(
									SocialityShareCommentActivity.this,
									SocialityShareCommentActivity.this
											.getString(R.string.sociality_share_comment_reply_null));
				} else {
					// 没有回复对象时创建一条普通评论
					if (newCommentAssociate == null) {
						// The target is null when the keyboard closed with blank text or after the
						// last submit. A plain comment is then created here.
						newCommentAssociate = new ShareCommentAssociate();
						newCommentAssociate.setIsreply(false);
						newCommentAssociate.setReplyuserid("");
						newCommentAssociate.setReplyusername("");
					}

					// Unchecking first makes refreshEmojiFragment hide the panel.
					layout_emoji_imagebutton.setChecked(false);
					refreshEmojiFragment();
					emojiFragment.setVisibility(View.GONE);

					// 保存提交的分享评论数据
					newCommentAssociate.setShareid(share.getShareid());
					newCommentAssociate.setUserid(Utils.getUserId());
					newCommentAssociate
							.setUsername(Utils.getUser().getUsername());
					newCommentAssociate
							.setUserportrait(Utils.getUser().getPortrait());
					// The comment id is a random UUID made on the device and sent with the
					// comment.
					newCommentAssociate.setCommentid(UUID.randomUUID().toString());
					newCommentAssociate.setContent(commenttContent);
					newCommentAssociate.setFond(0);
					newCommentAssociate.setFondusers("");
					newCommentAssociate.setTime(new Date());

					// Only the server fields are copied into ShareComment. Name, portrait and time
					// stay on newCommentAssociate.
					ShareComment shareComment = new ShareComment();
					shareComment.setUserid(newCommentAssociate.getUserid());
					shareComment
							.setCommentid(newCommentAssociate.getCommentid());
					shareComment.setContent(newCommentAssociate.getContent());
					shareComment.setFond(newCommentAssociate.getFond());
					shareComment.setFondusers(newCommentAssociate.getFondusers());
					shareComment
							.setIsreply(newCommentAssociate.getIsreply());
					shareComment.setReplyuserid(newCommentAssociate
							.getReplyuserid());
					shareComment.setShareid(newCommentAssociate.getShareid());

					try {

						String paramsJson = JsonUtil.toJson(shareComment);
						// 请求网络 提交的分享评论
						new ShareHttpNet()
								.newShareComment(this, this, paramsJson);

						try {
							newCommentAssociate.clone();
						} catch (CloneNotSupportedException e1) {
							e1.printStackTrace();
						}
						// share's comment count is raised before the reply arrives and written to
						// the local file. onFail("newsharecomment") subtracts it again, while
						// commentNum rises only in onSuccess.
						share.setComment(share.getComment() + 1);

						try {
							// 全部
							if ("all".equals(type)) {

								File file = new File(SocialityShareCommentActivity.this.getFilesDir(),
										"user_shares_all.xml");

								ShareService.modifyShareToLocal(
										SocialityShareCommentActivity.this,
										"all", file, share.getShareid(),
										"comment", share.getComment(), null);
							}

							// 好友
							else if ("friends".equals(type)) {
								File file = new File(SocialityShareCommentActivity.this.getFilesDir(),
										Utils.getUserId()
												+ "_shares_friends.xml");

								ShareService.modifyShareToLocal(
										SocialityShareCommentActivity.this, "",
										file, share.getShareid(), "comment",
										share.getComment(), null);
							}

							// 收藏提醒
							else if ("remind_favor".equals(type)) {
								File collectFile = new File(SocialityShareCommentActivity.this.getFilesDir()
										+ File.separator
										+ "favor_share_remdind.xml");

								ShareRemindService.modifyShareToLocal(
										collectFile, share.getShareid(),
										"comment", share.getComment(), null,
										null);
							}

							// 参与提醒
							else if ("remind_participate".equals(type)) {
								File participateFile = new File(SocialityShareCommentActivity.this.getFilesDir()
										+ File.separator
										+ "participate_share_remdind.xml");

								ShareRemindService.modifyShareToLocal(
										participateFile, share.getShareid(),
										"comment", share.getComment(), null,
										null);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// The field, hint and target are reset right after sending, so the next
						// send is a plain comment unless another row is tapped.
						mStartCommentEditText.setText("");
						mStartCommentEditText.setHint(getResources().getString(
								R.string.globar_comment)
								+ ":");
						newCommentAssociate = null;

					} catch (IOException e) {
						// A serialization failure sends nothing and leaves the text and target in
						// place.
						LogUtil.d(TAG, "========= JSON 解析异常！ ========");
						e.printStackTrace();
					}

				}
			}
			break;

		default:
			break;

		}
	}

	/**
	 * Http请求成功监听器
	 * 
	 * @param method
	 *            返回成功的方法类型
	 * @param result
	 *            返回成功的响应数据（JSON格式）
	 */
	@Override
	public void onSuccess(String method, String result) {
		LogUtil.e(TAG, method);
		// Every reply ends the refresh indicator, whichever request it belongs to.
		mShareCommentListView.onRefreshComplete();
		if ("getcomments".equals(method)) {

			// Refreshes the header count from commentNum, which a successful post has just raised.
			commentCount.setText("" + commentNum);
			// 获取评论列表
			try {
				JSONObject resultObj = new JSONObject(result);
				// The reply must hold "list", "pagenum" and "pages". A missing key throws
				// JSONException, which is only printed, so the list stays as it was.
				String resultarray = resultObj.getString("list");

				// 评论
				List<ShareCommentAssociate> addCommentList = JsonUtil
						.fromJson(
								resultarray,
								new TypeReference<List<ShareCommentAssociate>>() {
								});

				// The page number and page count come from the server, replacing the local guess
				// that was made before the request.
				pageNum = resultObj.getInt("pagenum");
				pages = resultObj.getInt("pages");

				// 判断是否还有数据，如果有则继续向下添加
				if (addCommentList != null && addCommentList.size() != 0) {
					// New comments are appended, so pages pile up in order. An empty or null page
					// adds nothing.
					commentList.addAll(addCommentList);
					// 刷新评论列表适配器
					mAdapter.updateData(commentList);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// 新分享评论
		else if ("newsharecomment".equals(method)) {

			LogUtil.e(TAG, "commentNum:" + commentNum);
			// commentNum rises only when the server accepts the comment. The list is then reloaded
			// from page 1, so the new comment shows and floor numbers are recomputed.
			commentNum++;

			getNewCommentList();
		}

		else if ("getsharebyid".equals(method)) {
			// The fetched post replaces both the passed share and the values derived from it, with
			// null counts falling back to 0, before the header is filled.
			ShareAssociateUser share = JsonUtil.fromJson(result,
					ShareAssociateUser.class);
			this.share = share;
			isFond = this.share.getIsfond();
			commentNum = this.share.getComment() != null ? this.share.getComment() : 0;
			fondNum = this.share.getFond() != null ? this.share.getFond() : 0;
			initShare(this.share);
		}

	}

	/**
	 * Http请求失败监听器
	 * 
	 * @param method
	 *            返回失败的方法类型
	 * @param result
	 *            返回失败的响应数据
	 */
	@Override
	public void onFail(String method, String result) {
		// 刷新结束
		mShareCommentListView.onRefreshComplete();

		if ("newsharecomment".equals(method)) {

			// 提示 "评论/回复失败"
			CommonUtil
					.showToast(
							this,
							this.getString(R.string.sociality_share_comment_reply_fualie));

			// Undoes the +1 from submit, shows the corrected count, and rewrites the same per-type
			// file.
			share.setComment(share.getComment() - 1);
			commentCount.setText(share.getComment().toString());
			// 刷新评论列表适配器
			mAdapter.updateData(commentList);

			try {
				// 所有 评论失败
				if ("all".equals(type)) {

					File file = new File(SocialityShareCommentActivity.this.getFilesDir(),
							"user_shares_all.xml");

					ShareService.modifyShareToLocal(
							SocialityShareCommentActivity.this, "all", file,
							share.getShareid(), "comment", share.getComment(),
							null);
				}

				// 好友
				else if ("friends".equals(type)) {
					File file = new File(SocialityShareCommentActivity.this.getFilesDir(),
							Utils.getUserId() + "_shares_friends.xml");

					ShareService.modifyShareToLocal(
							SocialityShareCommentActivity.this, "", file,
							share.getShareid(), "comment", share.getComment(),
							null);
				}

				// 收藏提醒
				else if ("remind_favor".equals(type)) {
					File collectFile = new File(SocialityShareCommentActivity.this.getFilesDir()
							+ File.separator + "favor_share_remdind.xml");

					ShareRemindService.modifyShareToLocal(collectFile,
							share.getShareid(), "comment", share.getComment(),
							null, null);
				}

				// 参与提醒
				else if ("remind_participate".equals(type)) {
					File participateFile = new File(SocialityShareCommentActivity.this.getFilesDir()
							+ File.separator
							+ "participate_share_remdind.xml");

					ShareRemindService.modifyShareToLocal(participateFile,
							share.getShareid(), "comment", share.getComment(),
							null, null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("getsharebyid".equals(method)) {
			// If re-fetching fails, the header is filled from the data passed in the intent.
			initShare(share);
		} else {
			if ("getcomments".equals(method)) {
				// Undoes the pre-increment, so the next pull-up asks for the same page again.
				--pageNum;
			}
			// 处理失败提示
			CommonUtil.errorHandler(this, method, result);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down always reloads from the first page.
		getNewCommentList();
	}

	/**
	 * 获取评论最新列表
	 */
	private void getNewCommentList() {
		// Resets to page 1 and empties the list, notifying the adapter so old rows disappear
		// before the new page arrives. pages is not reset here; onSuccess overwrites it.
		pageNum = 1;
		commentList.clear();
		mAdapter.notifyDataSetChanged();

		// 获取评论列表数据
		try {
			// 分享评论列表
			ShareCommentPageJson shareCommentPageJson = new ShareCommentPageJson();

			// 第一页
			shareCommentPageJson.setPageNum(pageNum);

			// 每页数量
			shareCommentPageJson.setPageSize(pageSize);

			// 登录用户Id
			shareCommentPageJson.setUserId(Utils.getUserId());

			// The request uses the current share id, which may be the re-fetched post for remind
			// types.
			shareCommentPageJson.setShareId(share.getShareid());
			
			String paramsJson = JsonUtil.toJson(shareCommentPageJson);

			new ShareHttpNet().getCommentList(this, this, paramsJson);
		} catch (IOException e) {

			// 刷新完毕
			Utils.refreshComplete(mShareCommentListView);

			LogUtil.d(TAG, "========== JSON 解析异常！ =========");
			e.printStackTrace();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// 判断页数的规则：
		// 如果数据是从没加载过，则pages也是0，就加载下一页；
		// 如果之前已经加载过数据，则pages就不为0了，就进入下面的分支。
		if (pages == 0) {
			// pages is still 0 when no page reply has arrived yet, so the next page is requested
			// without a bound check.
			try {
				// 分享评论列表
				ShareCommentPageJson shareCommentPageJson = new ShareCommentPageJson();

				// 下一页
				shareCommentPageJson.setPageNum(++pageNum);

				// 每页数量
				shareCommentPageJson.setPageSize(pageSize);

				// 登录用户Id
				shareCommentPageJson.setUserId(Utils.getUserId());

				shareCommentPageJson.setShareId(share.getShareid());
				
				String paramsJson = JsonUtil.toJson(shareCommentPageJson);

				new ShareHttpNet().getCommentList(this, this, paramsJson);
			} catch (IOException e) {
				--pageNum;

				// 刷新完毕
				Utils.refreshComplete(mShareCommentListView);

				LogUtil.d(TAG, "========== JSON 解析异常！ =========");
				e.printStackTrace();
			}
		}
		// 再次上拉加载时，会到下面的分支里
		else {
			// Only asks for a further page while one remains. With pages 3 and pageNum 2, page 3
			// is requested; at pageNum 3 the indicator is simply closed.
			if (pageNum < pages) {
				try {
					// 分享评论列表
					ShareCommentPageJson shareCommentPageJson = new ShareCommentPageJson();

					// 下一页
					shareCommentPageJson.setPageNum(++pageNum);

					// 每页数量
					shareCommentPageJson.setPageSize(pageSize);

					// 登录用户Id
					shareCommentPageJson.setUserId(Utils.getUserId());

					shareCommentPageJson.setShareId(share.getShareid());
					
					String paramsJson = JsonUtil.toJson(shareCommentPageJson);

					new ShareHttpNet().getCommentList(this,
							this, paramsJson);

				} catch (IOException e) {

					// 刷新完毕
					Utils.refreshComplete(mShareCommentListView);

					--pageNum;
					LogUtil.d(TAG, "========== JSON 解析异常！ =========");
					e.printStackTrace();
				}
			} else {
				// 刷新完毕
				Utils.refreshComplete(mShareCommentListView);
			}
		}
	}

	/**
	 * Formats a time relative to now, reading both calendars in GMT+8; a null date gives null. A
	 * different year shows year, month and day. An earlier month shows month and day. More than 2
	 * days back shows month and day. Exactly 2 or 1 days back shows a prefix plus hour:minute,
	 * with the minute zero-padded, so 9:05 reads "9:05". Anything else shows hour and minute with
	 * their units.
	 */
	private String formateTime(Date actualDate) {
		String finalDate = null;
		if (actualDate == null) {
			finalDate = null;
		} else {

			StringBuilder retStr = new StringBuilder();

			// Both calendars use GMT+8, so the year, month and day fields are compared in the same
			// zone whatever the device zone is.
			Calendar curCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));

			int curYear = curCal.get(Calendar.YEAR);
			int curMonth = curCal.get(Calendar.MONTH) + 1; // 数组下标从0开始，因此需+1
			int curDay = curCal.get(Calendar.DAY_OF_MONTH);

			Calendar actualCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
			actualCal.setTime(actualDate);

			int actualYear = actualCal.get(Calendar.YEAR);
			int actualMonth = actualCal.get(Calendar.MONTH) + 1; // 数组下标从0开始，因此需+1
			int actualDay = actualCal.get(Calendar.DAY_OF_MONTH);
			int actualHour = actualCal.get(Calendar.HOUR_OF_DAY); // 24小时制
			int actualMinute = actualCal.get(Calendar.MINUTE);

			// 分享发布在去年及更早，显示年月日
			if (curYear - actualYear > 0) {
				// Only the year fields are compared here, so a date late in the previous year
				// still shows the full date.
				retStr.append(actualYear).append(getString(R.string.globar_nian))
						.append(actualMonth).append(getString(R.string.globar_yue))
						.append(actualDay).append(getString(R.string.globar_ri));

			}
			// 分享发布在今年上个月及更早，显示月日
			else if (curMonth - actualMonth > 0) {
				retStr.append(actualMonth).append(getString(R.string.globar_yue))
						.append(actualDay).append(getString(R.string.globar_ri));

			}

			// 分享发布在本月，根据时间间隔天数，显示日期
			else {
				// 分享发布在前天之前，显示日期
				if (curDay - actualDay > 2) {
					// For example, current day 10 and post day 7 give 3 > 2, so the month and day
					// are shown; day 8 gives 2 and the next branch.
					retStr.append(actualMonth).append(getString(R.string.globar_yue))
							.append(actualDay).append(getString(R.string.globar_ri));

				}
				// 前天
				else if (curDay - actualDay == 2) {
					retStr.append(getString(R.string.globar_qiant))
							.append(actualHour).append(":")
							.append(actualMinute < 10 ? "0" : "").append(actualMinute);

				}
				// 分享发布在昨天及今天
				else {
					// 昨天
					if (curDay - actualDay == 1) {
						// A difference of 1 gives the yesterday prefix; day 9 seen on day 10 shows
						// that prefix plus e.g. 14:05.
						retStr.append(getString(R.string.globar_zuot))
								.append(actualHour).append(":")
								.append(actualMinute < 10 ? "0" : "").append(actualMinute);

					}
					// 今天
					else {
						// Reached for the same day, and for any negative day difference, such as a
						// time later than now. The minute is not zero-padded here, so 9:05 shows
						// as 9, then 5, with their unit strings.
						retStr.append(actualHour)
								.append(getString(R.string.globar_dian))
								.append(actualMinute)
								.append(getString(R.string.globar_fen));

					}
				}

			}

			finalDate = retStr.toString();
		}

		return finalDate;
	}

	@Override
	public void onBackPressed() {
		// A first back press closes an open emoji panel. Only a press with the panel closed
		// returns the result and leaves.
		if (emojiFragment.getVisibility() == View.VISIBLE) {
			layout_emoji_imagebutton.setChecked(false);
			refreshEmojiFragment();
		} else {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("commentNum", commentNum);
			returnIntent.putExtra("fondNum", fondNum);
			returnIntent.putExtra("position", thePosition);
			returnIntent.putExtra("isFond", isFond);
			returnIntent.putExtra("isfavor", isfavor);
			// The same extras as the back button, so the caller can update the row at position.
			setResult(Activity.RESULT_OK, returnIntent);
			
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * Sets the panel's visibility to match the toggle's checked state.
	 */
	private void refreshEmojiFragment() {
		if (layout_emoji_imagebutton.isChecked()) {
			emojiFragment.setVisibility(View.VISIBLE);
		} else {
			emojiFragment.setVisibility(View.GONE);
		}
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
		// Replaces whatever is in the emoji container with a new picker instance.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_emojicons,
						EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Inserts the picked emoji into the comment field.
		EmojiconsFragment.input(mStartCommentEditText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes one character, or one emoji, before the cursor in the comment field.
		EmojiconsFragment.backspace(mStartCommentEditText);
	}
	
	/**
	 * Feeds the post image grid from the URL array. Cell layout and size depend on the total image
	 * count, matching the column setup in initShare.
	 */
	class GridViewAdapter extends BaseAdapter {

		String[] shareImageArray;

		public GridViewAdapter() {
		}

		public GridViewAdapter(String[] shareImageArray) {
			this.shareImageArray = shareImageArray;
		}

		@Override
		public int getCount() {
			// A null array counts as no cells.
			return shareImageArray == null ? 0 : shareImageArray.length;
		}

		@Override
		public String getItem(int position) {
			return shareImageArray == null ? null : shareImageArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			
			if (convertView == null) {
				// A single image uses its own layout. More images use the shared layout, with a
				// square size chosen below.
				if (shareImageArray.length == 1) {
					convertView = inflater.inflate(
							R.layout.item_listview_sociality_share_all_gridview_one, null);
					
					
					imageView = (ImageView)convertView.findViewById(R.id.share_info_image_one);
					
				} else {
					convertView = inflater.inflate(
							R.layout.item_listview_sociality_share_all_gridview_more, null);
					imageView = (ImageView)convertView.findViewById(R.id.share_info_image_more);
					
					ViewGroup.LayoutParams param = null;
					// Two to four images get 100dp squares (two per row); five or more get 80dp
					// squares (three per row).
					switch (shareImageArray.length) {
					case 2:
					case 3:
					case 4:
						param = imageView.getLayoutParams();
						param.width = CommonUtil.dip2px(SocialityShareCommentActivity.this, 100.0f);
						param.height = CommonUtil.dip2px(SocialityShareCommentActivity.this, 100.0f);
						imageView.setLayoutParams(param);
						break;
					default:
						param = imageView.getLayoutParams();
						param.width = CommonUtil.dip2px(SocialityShareCommentActivity.this, 80.0f);
						param.height = CommonUtil.dip2px(SocialityShareCommentActivity.this, 80.0f);
						imageView.setLayoutParams(param);
						break;
					}
				}
				
				// A recycled cell keeps its size, which stays correct because the image count is
				// fixed for each adapter instance.
				convertView.setTag(new GridViewHolder(imageView));
				
			} else {
				GridViewHolder viewHolder = (GridViewHolder) convertView.getTag();
				imageView = viewHolder.imageView;
			}
			// 显示图片
			ImageLoader
					.getInstance()
					.displayImage(
							shareImageArray[position],
							imageView,
							ImageUtil.initDisplayImageOptions(R.drawable.img_default_load));
			return convertView;
		}

		class GridViewHolder {

			public ImageView imageView;

			public GridViewHolder(ImageView imageView) {
				this.imageView = imageView;
			}
		}
	}

	/**
	 * Caches one comment row's child views. setView stores it in the row's tag and reuses it for
	 * recycled rows.
	 */
	class ListViewHolder {
		/** 评论人头像 **/
		ImageView shareCommentPortraitImageview;
		/** 评论人姓名 **/
		TextView shareCommentUserName;
		/** "回复" **/
		TextView shareCommentReply;
		/** 回复人姓名 **/
		TextView shareCommentReplyName;
		/** 评论内容 **/
		TextView shareCommentContent;
		/** 楼层 **/
		TextView shareCommentFloor;
		/** 评论添加时间 **/
		TextView shareCommentTime;
		/** 点赞按钮 **/
		ImageView shareCommentFondImageview;
		/** 点赞数量 **/
		TextView shareCommentFondCountTextview;
	}
}
