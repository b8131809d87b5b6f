/*
 * Binds a list of shared posts to feed rows and handles the actions a user can take on each post.
 * For every row, getView fills in the author, the text, a grid of thumbnail images, the time, the
 * city, the like count and the comment count, and attaches click handlers. A like is applied to
 * the model and the row at once and then sent to the server; on success it is written to a local
 * cache file chosen by the feed type. One popup menu is built once in the constructor and shared
 * by all rows. The operate button records which row was tapped and whether it is a favourite; the
 * popup's item handler later reads those two fields to favour, unfavour or share that post. The
 * favour requests report back through the onSuccess and onFail callbacks of this adapter.
 */
package com.pet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.ShareHttpNet;
import com.common.net.vo.ShareAssociateUser;
import com.common.net.vo.ShareFavorKey;
import com.common.net.vo.ShareFondKey;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.RestClient;
import com.common.widget.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.R;
import com.pet.activity.ScanBigPicActivity;
import com.pet.activity.SocialityShareCommentActivity;
import com.pet.activity.SocialityUserActivity;
import com.pet.address.DBhelper;
import com.pet.engine.ShareService;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.pet.vo.MenuItemVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShareAllAdapter extends BaseAdapter implements BaseHttpNet.HttpResult {

	private static final String TAG = ShareAllAdapter.class.getSimpleName();

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list from the caller, used as is. Rows change its elements in place, and the popup
	 * handler replaces one entry, so the caller sees these changes.
	 */
	private List<ShareAssociateUser> shareList;

	/**
	 * Replaced with a new instance on every bind that has images, so it only ever refers to the
	 * grid of the row bound last.
	 */
	private GridViewAdapter gridViewAdapter;

	private DBhelper helper;
	/**
	 * Feed kind. "friends" marks opened user pages as already followed, and "all" or "friends"
	 * picks the cache file a like is written to. It is also passed to the comment screen.
	 */
	private String type;
	List<String> pathList = new ArrayList<String>();

	/**
	 * One popup shared by all rows and built once in initPopupWindow. Only one row's menu can be
	 * open at a time.
	 */
	private PopupWindow mPopupWindow;
	private List<MenuItemVo> list;
	private CustomAdapter<MenuItemVo> popAdapter;
	/**
	 * Favourite state of the row whose operate button was tapped last. The popup item handler
	 * reads it to choose between favouring and unfavouring.
	 */
	private Boolean isfavor = false;
	/**
	 * Index into shareList of the row that opened the popup. The operate click sets it, and the
	 * popup item click reads it, so a menu item must be chosen after an operate click.
	 */
	private int select_position;

	/**
	 * The popup needs context and inflater, so initPopupWindow has to run after both fields are
	 * assigned.
	 */
	public ShareAllAdapter(Context c, List<ShareAssociateUser> shareList, String type) {
		helper = DBhelper.getInstance(c);
		
		this.type = type;
		this.context = c;
		this.shareList = shareList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopupWindow();
	}

	@Override
	public int getCount() {
		return shareList.size();
	}

	@Override
	public ShareAssociateUser getItem(int position) {
		return shareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the ViewHolder stored in the row's tag when Android passes back a recycled view.
	 * Every field and listener is set again for the current share, because a recycled row still
	 * holds the values of the post it showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_sociality_share_all, null);
			holder.userPortrait = (ImageView) convertView.findViewById(R.id.share_user_portrait);
			holder.userName = (TextView) convertView.findViewById(R.id.share_user_name);
			holder.userSex = (ImageView) convertView.findViewById(R.id.share_user_sex);
			holder.userTag = (ImageView) convertView.findViewById(R.id.share_user_tag);
			holder.infoTitle = (TextView) convertView.findViewById(R.id.share_info_title);
			holder.imageGridView = (NoScrollGridView) convertView.findViewById(R.id.share_info_image_gridview);

			holder.infoTime = (TextView) convertView.findViewById(R.id.share_info_foot_time);
			holder.infoCoord = (ImageView) convertView.findViewById(R.id.share_info_foot_coord);
			holder.infoAddress = (TextView) convertView.findViewById(R.id.share_info_foot_address);

			holder.infoFond = (ImageView) convertView.findViewById(R.id.share_info_foot_fond);
			holder.fondCount = (TextView) convertView.findViewById(R.id.share_info_foot_fond_count);
			holder.infoComment = (ImageView) convertView.findViewById(R.id.share_info_foot_comment);
			holder.commentCount = (TextView) convertView.findViewById(R.id.share_info_foot_comment_count);
			
			holder.infoOperate = (ImageView) convertView.findViewById(R.id.share_info_foot_operate);
			
			convertView.setTag(holder);
			// The like icon carries its count TextView as its tag, so the like click handler can
			// reach the count through the clicked view alone.
			holder.infoFond.setTag(holder.fondCount);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShareAssociateUser share = shareList.get(position);
		// These four fields are set to -1 on every bind, before the share object is handed to the
		// comment screen.
		share.setType(-1);
		share.setSharedetailtype(-1);
		share.setAttention(-1);
		share.setScan(-1);
		
		String shareImages = share.getShareimages();
		
		// Image URLs arrive as one comma-separated string. A null or blank string clears the grid
		// adapter, so a recycled row shows no images.
		if (shareImages != null && shareImages.trim().length() > 0) {
			final String[] shareImageArray = shareImages.split(",");
			String[] tempImageArray = new String[shareImageArray.length];
			// thumbnails: insert "_100x100" before the file extension
			for (int i = 0; i < tempImageArray.length; i++) {
				// Example: "p/abc.jpg" becomes "p/abc_100x100.jpg". Only the last dot is replaced,
				// so dots earlier in the path stay as they are.
				StringBuffer buffer = new StringBuffer(shareImageArray[i]);
				int index = shareImageArray[i].lastIndexOf(".");
				buffer.replace(index, index + 1, "_100x100.");
				tempImageArray[i] = buffer.toString();
			}
			gridViewAdapter = new GridViewAdapter(tempImageArray);
			holder.imageGridView.setSelector(new ColorDrawable(0));
			holder.imageGridView.setAdapter(gridViewAdapter);
			
			// Grid shape depends on the image count. One image gives 1 column at 100dp, two to
			// four images give 2 columns at 205dp, and five or more give 3 columns at 250dp.
			// GridViewAdapter sizes its cells from the same counts.
			switch (shareImageArray.length) {
			case 1:
				holder.imageGridView.setNumColumns(1);
				holder.imageGridView.getLayoutParams().width = CommonUtil.dip2px(context, 100);
				break;
			case 2:
			case 3:
			case 4:
				holder.imageGridView.getLayoutParams().width = CommonUtil.dip2px(context, 205);
				holder.imageGridView.setNumColumns(2);
				break;
			default:
				holder.imageGridView.getLayoutParams().width = CommonUtil.dip2px(context, 250);
				holder.imageGridView.setNumColumns(3);
				break;
			}
			
			holder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The full-size URLs, not the thumbnails, go to the viewer, along with the
					// tapped index so the viewer can open at that image.
					Intent intent = new Intent(context, ScanBigPicActivity.class);
					intent.putExtra("position", position);
					ArrayList<String> picList = new ArrayList<String>();
					picList.addAll(Arrays.asList(shareImageArray));
					intent.putStringArrayListExtra("pic_list", picList);
					context.startActivity(intent);
				}
			});
		} else {
			holder.imageGridView.setAdapter(null);
		}

		ImageLoader.getInstance()
		  .displayImage(share.getPortrait(), holder.userPortrait,
				  ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon, 360));
		holder.userPortrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// Tapping your own portrait opens your own profile. Any other user opens the
					// social user page, with the viewer's id, the author's id, the author's name
					// and the author's portrait.
					if(share.getUserid().equals(Utils.getUserId())){
						Utils.startUserInfoActivity(context, share.getUserid());
					}else {
						Intent intent = new Intent(context, SocialityUserActivity.class);
						Bundle bundle = new Bundle();
								bundle.putString("userid", Utils.getUserId()+"");
								bundle.putString("friendid", share.getUserid());
								bundle.putString("username", share.getUsername()+"");
								bundle.putString("userportrait", share.getPortrait());
						if("friends".equals(type)){
						  bundle.putBoolean("isattentioned", true);
						}
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}
		});
		
		holder.userName.setText(share.getUsername()+"");
		
		// Sex is a nullable Boolean. Null hides the icon, true shows the male icon and false shows
		// the female icon.
		if(share.getSex() != null) {
			holder.userSex.setVisibility(View.VISIBLE);
			if(share.getSex()){
				holder.userSex.setImageResource(R.drawable.icon_pet_sex_male);
			}else {
				holder.userSex.setImageResource(R.drawable.icon_pet_sex_female);
			}
		} else {
			holder.userSex.setVisibility(View.GONE);
		}
		
		String shareTitle = share.getSharetitle();
		// The literal text "null" is treated the same as a missing title and shown as empty.
		if(shareTitle != null && !"null".equals(shareTitle)) {
			holder.infoTitle.setText(share.getSharetitle());
		} else {
			holder.infoTitle.setText("");
		}

		String shareTime = formateTime(share.getSharetime());
		holder.infoTime.setText(shareTime);
		
		if(share.getShareaddress() != null && !"".equals(share.getShareaddress()) && !"null".equals(share.getShareaddress())) {
			holder.infoCoord.setVisibility(View.VISIBLE);
			holder.infoAddress.setVisibility(View.VISIBLE);
			// The stored address is a city code, and the helper maps it to a readable name. The
			// coordinate icon and the address are shown or hidden together.
			holder.infoAddress.setText(helper.getCityNameFromCityCode(share.getShareaddress()));
		} else {
			holder.infoCoord.setVisibility(View.GONE);
			holder.infoAddress.setVisibility(View.GONE);
		}
		
		holder.infoFond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					final TextView tv = (TextView) v.getTag();
					// Likes require a logged-in user, and each post can be liked once per client
					// state, as recorded by the isfond flag.
					if(Utils.getUserId() == null){
						Toast.makeText(context, R.string.sociality_dianzan_no_login, Toast.LENGTH_SHORT).show();
					}else {
						if(share.getIsfond()){
							Toast.makeText(context, "您已为TA点赞！", Toast.LENGTH_SHORT).show();
						}else {
							// The model and the visible count are both raised before the request
							// is sent. The count is read back from the TextView and parsed, so it
							// must hold a plain integer, which the bind code below ensures.
							share.setIsfond(true);
							((ImageView) v).setImageResource(R.drawable.sociality_share_fond_checked);
							share.setFond(share.getFond().intValue() + 1);
							tv.setText((Integer.valueOf(tv.getText().toString()).intValue() + 1) + "");
							try {
								String url = "share/dianzan.json";
								ShareFondKey shareFondKey = new ShareFondKey();
								shareFondKey.setShareid(share.getShareid());
								shareFondKey.setUserid(Utils.getUserId());
								Map<String, String> params = new HashMap<String, String>();
								// The like key is sent as JSON in a single "params" query value
								// that refactUrl adds to the URL.
								params.put("params", JsonUtil.toJson(shareFondKey));
								url = RestClient.refactUrl(url, params);
								RestClient.get(url, null, new JsonHttpResponseHandler() {

									@Override
									public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
										LogUtil.w("======== 点赞失败！ ========", throwable);
									}

									@Override
									public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
										try {
											// Only HTTP 200 with a true "result" field counts as
											// success. Every other outcome, including a parse
											// error, is only logged.
											if(statusCode == 200){
												if (response.getBoolean("result")) {
													Toast.makeText(context, "成功点赞^_^", Toast.LENGTH_SHORT).show();
													// After the server accepts, the post's model count is
													// written to the local cache. "all"
													// uses user_shares_all.xml, "friends" uses
													// <userId>_shares_friends.xml, and any other type
													// writes nothing.
													if ("all".equals(type)) {
														File xmlFile = new File(context.getFilesDir(), "user_shares_all.xml");
														ShareService.modifyShareToLocal(context, "all", xmlFile, share.getShareid(),
																"isfond", share.getFond(), true);
													} else if ("friends".equals(type)) {
														File xmlFile = new File(context.getFilesDir(), Utils.getUserId() + "_shares_friends.xml");
														ShareService.modifyShareToLocal(context, "", xmlFile, share.getShareid(),
																"isfond", share.getFond(), true);
													}
												} else {
													LogUtil.w(TAG, "======== 点赞失败！ ========");
												}
											}else {
												LogUtil.w(TAG, "======== 点赞失败！ ========");
											}
										} catch (Exception e) {
											LogUtil.w("======== 点赞失败！ ========", e);
										}
									}
								});
							} catch (Exception e) {
								LogUtil.w("======== 点赞失败！ ========", e);
							}
						}
					}
				}
			}
		});

		// A null like count is shown as "0" and also stored as 0 in the model, so the like handler
		// can call intValue without a null check.
		if(share.getFond() != null) {
			holder.fondCount.setText(share.getFond().toString());
		} else {
			holder.fondCount.setText("0");
			share.setFond(0);
		}
		
		if(share.getIsfond()) {
			holder.infoFond.setImageResource(R.drawable.sociality_share_fond_checked);
		} else {
			holder.infoFond.setImageResource(R.drawable.sociality_share_fond);
		}
		
		// Null comment counts are set to 0 in the model in the same way.
		if(share.getComment() !=  null) {
			holder.commentCount.setText(share.getComment().toString());
		} else {
			holder.commentCount.setText("0");
			share.setComment(0);
		}
		
		holder.infoComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent(context, SocialityShareCommentActivity.class);
					// The whole share model goes in the intent, so ShareAssociateUser must be
					// Parcelable or Serializable.
					intent.putExtra("share", share);
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		holder.infoOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// The favourite icon of menu item 0 is changed to match this row before the
					// popup opens. It is then removed and re-added at index 0 and the popup
					// adapter is refreshed.
					isfavor = share.isIsfavor();
					select_position = position;
					MenuItemVo m1 = list.get(0);
					if (isfavor) {
						m1.icon = context.getResources().getDrawable(
								R.drawable.icon_collect_black_pressed);
					} else {
						m1.icon = context.getResources().getDrawable(
								R.drawable.icon_collect_black);
					}
					list.remove(0);
					list.add(0, m1);
					popAdapter.notifyDataSetChanged();
					// A second tap while the popup is open closes it instead of opening it again.
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					} else {
						mPopupWindow.showAsDropDown(v, 1, 50);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Turns a post time into a short label, with both "now" and the post time read in the GMT+8
	 * zone. Returns null for a null date.
	 */
	private String formateTime(Date actualDate) {
		if(actualDate == null) {
			return null;
		}
		
		StringBuilder formateTime = new StringBuilder();

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DATE);
		LogUtil.d(TAG, "currentYear:" + currentYear + ", currentMonth:" + currentMonth
				+ ", currentDay:" + currentDay);

		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		calendar.setTime(actualDate);
		int actualYear = calendar.get(Calendar.YEAR);
		int actualMonth = calendar.get(Calendar.MONTH) + 1;
		int actualDay = calendar.get(Calendar.DATE);
		int actualHour = calendar.get(Calendar.HOUR_OF_DAY);
		int actualMinute = calendar.get(Calendar.MINUTE);
		LogUtil.d(TAG, "actualYear:" + actualYear + ", actualMonth:" + actualMonth
				+ ", actualDay:" + actualDay + ", actualMinute:" + actualMinute);
		// Checks run from the year down to the day. An earlier year gives year, month and day. An
		// earlier month of the same year gives month and day. Inside the month, more than two days
		// back gives month and day, and exactly two days or one day back gives a day word plus
		// H:MM. Example: a post from yesterday at 9:05 shows the yesterday word plus "9:05".
		if (currentYear - actualYear > 0) {
			formateTime.append(actualYear).append("年").append(actualMonth).append("月")
					.append(actualDay).append("日");
		} else if (currentMonth - actualMonth > 0) {
			formateTime.append(actualMonth).append("月").append(actualDay).append("日");
		} else {
			if ((currentDay - actualDay) > 2) {
				formateTime.append(actualMonth).append("月").append(actualDay).append("日");
			} else if ((currentDay - actualDay) == 2) {
				formateTime.append("前天").append(actualHour).append(":").append(actualMinute < 10 ? "0" : "").append(actualMinute);
			} else if ((currentDay - actualDay) == 1) {
				formateTime.append("昨天").append(actualHour).append(":").append(actualMinute < 10 ? "0" : "").append(actualMinute);
			} else {
				// Any other day difference, zero or negative, shows hour and minute with no zero
				// padding. Example: 9:05 becomes "9点5分".
				formateTime.append(actualHour).append("点").append(actualMinute).append("分");
			}
		}

		return formateTime.toString();
	}

	/**
	 * Views of one feed row, kept in the row's tag so the views are looked up once per inflated
	 * row.
	 */
	class ViewHolder {
		ImageView userPortrait;
		TextView userName;
		ImageView userSex;
		ImageView userTag;
		TextView infoTitle;
		NoScrollGridView imageGridView;

		TextView infoTime;
		ImageView infoCoord;
		TextView infoAddress;

		ImageView infoFond;
		TextView fondCount;
		ImageView infoComment;
		TextView commentCount;
		ImageView infoOperate;
	}

	/**
	 * Feeds thumbnail URLs to a row's image grid. Cell layout and size depend on the total image
	 * count, not on the cell's position.
	 */
	class GridViewAdapter extends BaseAdapter {
		String[] shareImageArray;

		public GridViewAdapter() {
		}

		public GridViewAdapter(String[] shareImages) {
			this.shareImageArray = shareImages;
		}

		@Override
		public int getCount() {
			// A null array reports zero cells, so the no-argument constructor gives an empty grid.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			if (convertView == null) {
				// A single image uses its own layout. Two to four images use 100dp square cells,
				// and five or more use 80dp cells, matching the grid widths set in getView.
				if(shareImageArray.length == 1) {
					convertView = inflater.inflate(R.layout.item_listview_sociality_share_all_gridview_one, null);
					imageView = (ImageView) convertView.findViewById(R.id.share_info_image_one);

				} else {
					convertView = inflater.inflate(R.layout.item_listview_sociality_share_all_gridview_more, null);
					imageView = (ImageView) convertView.findViewById(R.id.share_info_image_more);
					
					switch (shareImageArray.length) {
					case 2:
					case 3:
					case 4:
						ViewGroup.LayoutParams params = imageView.getLayoutParams();
						params.width =  CommonUtil.dip2px(context, 100);
						params.height =  CommonUtil.dip2px(context, 100);
						imageView.setLayoutParams(params);
						break;
					default:
						ViewGroup.LayoutParams paramss = imageView.getLayoutParams();
						paramss.width =  CommonUtil.dip2px(context, 80);
						paramss.height =  CommonUtil.dip2px(context, 80);
						imageView.setLayoutParams(paramss);
						break;
					}
				}
				
				// The cell size is applied only when the cell is first inflated. A recycled cell
				// keeps the size it was given then.
				convertView.setTag(new GridViewHolder(imageView));
			} else {
				final GridViewHolder viewHolder = (GridViewHolder) convertView.getTag();
				imageView = viewHolder.imageView;
			}

			ImageLoader.getInstance().displayImage(shareImageArray[position], imageView,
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
	 * Builds the shared popup with two entries. Index 0 favours or unfavours the selected post and
	 * index 1 opens the share sheet. Both handlers work on shareList at select_position.
	 */
	private void initPopupWindow() {
		list = new ArrayList<MenuItemVo>();
		MenuItemVo m1 = new MenuItemVo();
		m1.name = "收藏";
		m1.icon = context.getResources().getDrawable(
				R.drawable.icon_collect_black);
		list.add(m1);
		MenuItemVo m2 = new MenuItemVo();
		m2.name = "分享";
		m2.icon = context.getResources().getDrawable(
				R.drawable.icon_share_black);
		list.add(m2);
		View view = inflater.inflate(R.layout.popup_window_home, null);
		ListView change_pet_pop_item_listview = (ListView) view
				.findViewById(R.id.change_pet_pop_item_listview);
		change_pet_pop_item_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		change_pet_pop_item_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShareAssociateUser share = shareList.get(select_position);
				// The favour state is flipped locally before the request. The result is reported
				// through onSuccess or onFail with this adapter as the callback.
				if (position == 0) {
					if (isfavor) {
						share.setIsfavor(false);
						ShareFavorKey shareFavorKey = new ShareFavorKey();
						shareFavorKey.setShareid(share.getShareid());
						shareFavorKey.setUserid(Utils.getUserId());
						new ShareHttpNet().dismissFavorShare(context,
								ShareAllAdapter.this, shareFavorKey);
					} else {
						share.setIsfavor(true);
						ShareFavorKey shareFavorKey = new ShareFavorKey();
						shareFavorKey.setShareid(share.getShareid());
						shareFavorKey.setUserid(Utils.getUserId());
						new ShareHttpNet().favorShare(context,
								ShareAllAdapter.this, shareFavorKey);
					}
					// Re-inserting the same object at its own index leaves the list unchanged. The
					// notify call redraws the rows with the new favour state.
					shareList.remove(select_position);
					shareList.add(select_position, share);
					ShareAllAdapter.this.notifyDataSetChanged();
				} else {
					OnekeyShare oks = new OnekeyShare();
					// The base share text is set here and replaced for each platform by the
					// callback below.
					oks.setText("    ");
					// 按平台设置分享文字
					oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

						@Override
						public void onShare(Platform platform,
								Platform.ShareParams paramsToShare) {
							// The same download text is set for each of the three named platforms.
							// Any other platform keeps the base text.
							if (platform.getName().equals(SinaWeibo.NAME)) {
								paramsToShare.setText("萌捕头下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.pet.activity");
							} else if (platform.getName().equals(QQ.NAME)) {
								paramsToShare.setText("萌捕头下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.pet.activity");
							} else if (platform.getName()
									.equals(Wechat.NAME)) {
								paramsToShare.setText("萌捕头下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.pet.activity");
							}
						}
					});
					// 显示编辑页面
					oks.show(context);
				}
				// Runs for both menu items, so the popup closes after any choice.
				mPopupWindow.dismiss();
			}
		});
		popAdapter = new CustomAdapter<MenuItemVo>(list);
		popAdapter.setLayoutView(new CustomAdapter.LayoutView() {

			@Override
			public <T> View setView(int position, View convertView,
					ViewGroup parent) {
				// Inflates a fresh view for every position without reusing convertView, which is
				// acceptable for a two-item list.
				View view = inflater.inflate(
						R.layout.item_listview_home_pop_window_share, null);
				ImageView mImageView = (ImageView) view
						.findViewById(R.id.home_pop_window_pet_portrait_imageview);
				TextView mTextView = (TextView) view
						.findViewById(R.id.home_pop_window_pet_name_textview);
				mImageView.setImageDrawable(list.get(position).icon);
				mTextView.setText(list.get(position).name);
				return view;
			}
		});
		Utils.cancelItemClickListView(change_pet_pop_item_listview);
		change_pet_pop_item_listview.setAdapter(popAdapter);
		// Fixed 125dp width. Focusable with a background drawable set, so a touch outside or the
		// back key closes the popup.
		mPopupWindow = new PopupWindow(view, CommonUtil.dip2px(context, 125),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Called by ShareHttpNet for both requests. "dismissfavor" shows the unfavour toast, and any
	 * other method name shows the favour toast.
	 */
	@Override
	public void onSuccess(String method, String result) {
		if(method.equals("dismissfavor")){
			CommonUtil.showToast(context, context.getString(R.string.sociality_share_dismiss_favor_success));
		}else {
			CommonUtil.showToast(context, context.getString(R.string.sociality_share_favor_success));
		}
	}

	/**
	 * Errors are passed to the shared handler together with the method name. The local favour flag
	 * set before the request is left as it is.
	 */
	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(context, method, result);
	}
}
