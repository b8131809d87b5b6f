/*
 * Shows the logged-in user's profile (portrait, username, mobile, email, sex, birth date, city)
 * and lets each part be edited. Name, mobile and email edits open child screens through
 * startActivityForResult with request codes 114, 113 and 115. Sex, city and birth date use dialogs
 * that change the shared user object and send it with UserHttpNet.updateUser; results come back
 * through onSuccess or onFail. A new portrait is uploaded first, and the returned URL is then
 * saved with updateUser. The bottom button either moves on to adding a pet, when the new-account
 * flag is set, or logs out.
 */
package com.pet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.common.net.BaseHttpNet;
import com.common.net.UploadHttpNet;
import com.common.net.UserHttpNet;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.common.widget.CustomYMDDateDialog;
import com.common.widget.TextProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.widget.AlertSingleDialog;
import com.pet.address.AddressSelectDialog;
import com.pet.address.DBhelper;
import com.pet.application.PetApplication;
import com.pet.fragment.MainHomeFragment;
import com.pet.socket.core.LongConnUtil;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.pet.vo.MenuItemVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MineInfoActivity extends BaseActivity implements View.OnClickListener, BaseHttpNet.HttpResult,
		BaseHttpNet.ProgresssListener {

	private static final String TAG = MineInfoActivity.class.getSimpleName();

	public static final int SELECT_PICTURE = 1;
	/**
	 * Dialog id passed to showDialog for the photo-source dialog; onCreateDialog and
	 * onPrepareDialog use the literal 1 for the date dialog.
	 */
	public static final int SELECT_CAMER = 2;

	/**
	 * Built once when the activity is created; the camera writes here, and the 110 branch reads
	 * the same path back for cropping.
	 */
	private final String MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/pet/image/pet.jpg";

	// layout
	private RelativeLayout layoutid_mine_username_relativelayout; // 用户名
	private RelativeLayout layoutid_mine_age_relativelayout; // 用户年龄
	private RelativeLayout layoutid_mine_city_relativelayout; // 用户城市
	private RelativeLayout layoutid_mine_mobile_relativelayout; // 用户手机
	private RelativeLayout layoutid_mine_email_relativelayout; // 用户邮箱
	private RelativeLayout layoutid_mine_sex_relativelayout; // 用户性别

	private TextView mine_info_city_textview;
	private TextView mine_info_username_textview;
	private TextView mine_info_mobile_textview;
	private TextView mine_info_email_textview;
	private TextView mine_info_sex_textview;
	private TextView mine_info_age_textview;

	private TextProgressBar global_upload_progressbar;

	private Button mine_info_exit_button;

	// --------------------------------------------------------
	private User user;
	/**
	 * Local file of the chosen or captured portrait; set by the 110 and 111 branches and read by
	 * the 112 branch, which saves the cropped bitmap over it before uploading.
	 */
	private String user_portait = "";

	private DBhelper helper;

	private DisplayImageOptions options;

	private ShareUtil shareUtil;
	/**
	 * True when this screen is part of a new-account flow; it relabels the bottom button as next
	 * step, and pressing back clears it in preferences.
	 */
	private Boolean isNewCreate;

	private ImageView global_upload_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before initValues because that method writes straight into the text
		// views; listeners are attached last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.mine_zil));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	protected void initViews() {
		layoutid_mine_age_relativelayout = (RelativeLayout) findViewById(R.id.layoutid_mine_age_relativelayout);
		layoutid_mine_sex_relativelayout = (RelativeLayout) findViewById(R.id.layoutid_mine_sex_relativelayout);
		layoutid_mine_city_relativelayout = (RelativeLayout) findViewById(R.id.layoutid_mine_city_relativelayout);
		layoutid_mine_username_relativelayout = (RelativeLayout) findViewById(R.id.layoutid_mine_username_relativelayout);
		layoutid_mine_mobile_relativelayout = (RelativeLayout) findViewById(R.id.layoutid_mine_mobile_relativelayout);
		layoutid_mine_email_relativelayout = (RelativeLayout) findViewById(R.id.layoutid_mine_email_relativelayout);

		global_upload_progressbar = (TextProgressBar) findViewById(R.id.global_upload_progressbar);
		global_upload_imageview = (ImageView) findViewById(R.id.global_upload_imageview);

		mine_info_username_textview = (TextView) findViewById(R.id.mine_info_username_textview);
		mine_info_mobile_textview = (TextView) findViewById(R.id.mine_info_mobile_textview);
		mine_info_sex_textview = (TextView) findViewById(R.id.mine_info_sex_textview);
		mine_info_age_textview = (TextView) findViewById(R.id.mine_info_age_textview);
		mine_info_city_textview = (TextView) findViewById(R.id.mine_info_city_textview);
		mine_info_email_textview = (TextView) findViewById(R.id.mine_info_email_textview);
		mine_info_exit_button = (Button) findViewById(R.id.mine_info_exit_button);

	}

	protected void initValues() {
		shareUtil = new ShareUtil(this);
		// A missing key defaults to false, which gives the normal profile mode.
		isNewCreate = shareUtil.getBoolean("isNewCreate", false);
		if (isNewCreate) {
			LongConnUtil.stopSavService(this);
			mine_info_exit_button.setText(this.getString(R.string.next_step));
		}

		helper = DBhelper.getInstance(this);
		// 头像加载
		options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_gray_portrait, 360);

		// Without a logged-in user the screen shows a login toast and finishes instead of filling
		// in the fields.
		if (Utils.getUser() == null) {
			CommonUtil.showToast(this, getResources().getString(R.string.globar_login_toast));
			finish();
		} else {
			user = Utils.getUser();
			// The portrait is only loaded for a non-empty URL; otherwise the image view keeps its
			// layout image.
			if (user.getPortrait() != null && !user.getPortrait().equals("")) {
				ImageLoader.getInstance().displayImage(user.getPortrait(), global_upload_imageview, options);
			}
			mine_info_username_textview.setText(user.getUsername());
			mine_info_mobile_textview.setText(user.getMobile());

			try {
				// getSex is a Boolean that onSuccess also checks for null; unboxing a null value
				// throws here and is caught, so an unset sex shows the not-set text.
				mine_info_sex_textview.setText(user.getSex() ? getResources().getString(R.string.mine_man) : getResources().getString(R.string.mine_wawen));
			} catch (Exception e) {
				mine_info_sex_textview.setText(getResources().getString(R.string.mine_no_set));
			}

			try {
				// The birth date is shown as year-month-day, e.g. 2015-03-08; if formatting fails
				// the field keeps its layout text.
				mine_info_age_textview.setText(DateTimeUtil.DateToString(
						user.getBirth(), "yyyy-MM-dd"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The user stores a city code, and the DBhelper maps it to a display name.
				mine_info_city_textview.setText(helper
						.getCityNameFromCityCode(user.getCity()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(user.getEmail())) {
				mine_info_email_textview.setText(user.getEmail());
			}
			try {

				// An inactive email is struck through; a null active flag throws on unboxing and
				// is caught, so no strike-through is applied.
				if(!user.getIsEmailActive())
					mine_info_email_textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	protected void initListeners() {

		layoutid_mine_username_relativelayout.setOnClickListener(this);
		layoutid_mine_age_relativelayout.setOnClickListener(this);
		layoutid_mine_city_relativelayout.setOnClickListener(this);
		layoutid_mine_mobile_relativelayout.setOnClickListener(this);
		layoutid_mine_sex_relativelayout.setOnClickListener(this);
		layoutid_mine_email_relativelayout.setOnClickListener(this);
		mine_info_exit_button.setOnClickListener(this);
		global_upload_imageview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layoutid_mine_username_relativelayout: {
			// Passes the current name so the edit screen can prefill it; the result returns under
			// request code 114.
			Intent intent = new Intent(MineInfoActivity.this, com.pet.activity.MineinfoModifyNameActivity.class);
			intent.putExtra("mine_name", user.getUsername());
			startActivityForResult(intent, 114);
		}
			break;

		case R.id.layoutid_mine_mobile_relativelayout: {
			Intent intent = null;
			// With no mobile the bind screen opens, told via isEmail whether an email exists;
			// otherwise the modify screen opens. Both return under 113 and use the same result
			// branch.
			if (TextUtils.isEmpty(user.getMobile())) {
				intent = new Intent(MineInfoActivity.this,MineinfoBindMobileActivity.class);
				if(!TextUtils.isEmpty(user.getEmail()))
					intent.putExtra("isEmail", true);

			} else {
				intent = new Intent(MineInfoActivity.this,MineinfoModifyMobileActivity.class);
				intent.putExtra("mobile", user.getMobile());
			}
			startActivityForResult(intent, 113);
		}
			break;
		case R.id.layoutid_mine_email_relativelayout:
			// An activated email cannot be edited; a null active flag is treated as not active and
			// opens the editor.
			if(user.getIsEmailActive()!=null && user.getIsEmailActive())
				return;
			Intent intent = new Intent(MineInfoActivity.this,MineinfoModifyEmailActivity.class);
			intent.putExtra("email", user.getEmail());
			startActivityForResult(intent, 115);
			break;
		case R.id.layoutid_mine_sex_relativelayout:
			showSexDialog();
			break;
		case R.id.layoutid_mine_age_relativelayout: {
			Bundle mBundle = new Bundle();
			// Seeds date dialog 1 with today's date; onPrepareDialog reads this "time" entry as
			// the initial value.
			mBundle.putString("time", DateTimeUtil.getSysDateYMD());
			showDialog(1, mBundle);

		}
			break;
		case R.id.layoutid_mine_city_relativelayout:
			showAddressDialog();
			break;
		case R.id.mine_info_exit_button:
			// In new-account mode the button leads on to adding a pet; otherwise it logs the user
			// out.
			if (isNewCreate) {
				Intent intent_ = new Intent(this, PetAddActivity.class);
				startActivity(intent_);
				this.finish();
			} else {
				// Logout clears the user in Utils and PetApplication, the cached login and
				// third-party keys in preferences, and the static pet list; it then drops QQ and
				// Weibo authorizations and stops the long-connection service before closing.
				Utils.setUser(null);
				// * 清除share中的用户信息缓存、保存密码、是否是第三方登录、第三方登录账号、第三方登录ID
				ShareUtil shareUtil = new ShareUtil(this);

				shareUtil.removeShare("cache_user_for_no_net");
				shareUtil.removeShare("login_save_checkbox");
				shareUtil.removeShare("is_third_login");
				shareUtil.removeShare("cache_user_portrait");
				shareUtil.removeShare("third_type");
				shareUtil.removeShare("third_id");
				shareUtil.removeShare("login_username_edittext");
				shareUtil.removeShare("login_password_edittext");
				shareUtil.removeShare("cache_pet");
				MainHomeFragment.petList.clear();
				PetApplication.getInstance().setUser(null);
				ShareSDK.removeCookieOnAuthorize(true);
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				if (qq.isValid())
					qq.removeAccount();
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				if (weibo.isValid())
					weibo.removeAccount();

				LongConnUtil.stopSavService(this);
				finish();
			}
			break;
		case R.id.title_back_textview:
			// Clears the flag so the next opening of this screen is back in normal profile mode.
			if (isNewCreate) {
				shareUtil.setShare("isNewCreate", false);
			}
			finish();
			break;
		case R.id.global_upload_imageview:
			// Managed dialogs are built by onCreateDialog on first use and reused afterwards.
			showDialog(SELECT_CAMER);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a two-item choice whose indices map to sex: 0 is male (true) and 1 is female (false),
	 * following the add order below.
	 */
	private void showSexDialog(){
		List<MenuItemVo> dialogList = new ArrayList<MenuItemVo>();
		
		MenuItemVo menuItemVo1 = new MenuItemVo();
		menuItemVo1.icon = getResources().getDrawable(R.drawable.icon_pet_sex_male);
		menuItemVo1.name = getString(R.string.mine_man);
		
		MenuItemVo menuItemVo2 = new MenuItemVo();
		menuItemVo2.icon = getResources().getDrawable(R.drawable.icon_pet_sex_female);
		menuItemVo2.name = getString(R.string.mine_wawen);
		
		dialogList.add(menuItemVo1);
		dialogList.add(menuItemVo2);
		
        final AlertSingleDialog dialog = new AlertSingleDialog(this, dialogList);
		dialog.setTitle(getString(R.string.pet_sex));
		dialog.setOnSelectItemListener(new AlertSingleDialog.OnSelectItemListener() {
			@Override
			public void onOkClicked(int which) {
				// -1 means nothing was selected, so nothing changes and no request is sent.
				if (which == -1)
					return;
				switch (which) {
				case 0:
					user.setSex(true);
					mine_info_sex_textview.setText(getResources().getString(
							R.string.mine_man));
                    dialog.dismiss();
					break;
				case 1:
					mine_info_sex_textview.setText(getResources().getString(
							R.string.mine_wawen));
					user.setSex(false);
                    dialog.dismiss();
					break;
				}
				if (dialog != null &&dialog.isShowing()){
					dialog.dismiss();
				}

				// Sends the whole user object, not just the changed field; onSuccess refreshes the
				// shown text.
				new UserHttpNet().updateUser(MineInfoActivity.this,MineInfoActivity.this, user);
			}
		});
		dialog.show();
	}
	
	
	private void showAddressDialog() {
		AddressSelectDialog dialog = new AddressSelectDialog(this);
		// Only province and city are chosen; the label joins the two names, while the user keeps
		// just the city code.
		dialog.hideArea();
		dialog.setOnOkClickedListener(new AddressSelectDialog.IConfirmReturnOkListener() {

			@Override
			public void onOkClicked(AddressSelectDialog.AddressInfo addressInfo) {
				mine_info_city_textview.setText(addressInfo.provinceName + addressInfo.cityName);
				user.setCity(addressInfo.cityCode);
				new UserHttpNet().updateUser(MineInfoActivity.this, MineInfoActivity.this, user);
			}
		});
		dialog.show();
	}

	/**
	 * Called once per dialog id; onPrepareDialog runs before every show of a created dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case 1:
			dialog = new CustomYMDDateDialog(this);
			break;
		case SELECT_CAMER:
			dialog = ImageUtil.createPhotoDialog(MineInfoActivity.this,
					MAKE_PHOTO_PATH, true);
			break;

		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {

		case 1:
			CustomYMDDateDialog mCustomDateDialog = (CustomYMDDateDialog) dialog;
			// The listener is reattached on every show; the chosen date string is parsed back with
			// the same yyyy-MM-dd pattern used for display.
			mCustomDateDialog.setCurDatetime(args.get("time").toString());
			mCustomDateDialog
					.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {
						@Override
						public void onOkClicked(String datetime) {
							mine_info_age_textview.setText(datetime);
							user.setBirth(DateTimeUtil.StringToDate(datetime, "yyyy-MM-dd"));
							new UserHttpNet()
									.updateUser(MineInfoActivity.this,MineInfoActivity.this, user);
						}
					});

			break;

		}
	}

	@Override
	public void onSuccess(String method, String result) {

		// Any method name other than updateUser is treated as a finished portrait upload whose
		// result is the image URL. It is shown, stored on the user, and then saved with a chained
		// updateUser call.
		if (!method.equals("updateUser")) {
			global_upload_progressbar.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(result,
					global_upload_imageview, options);
			user.setPortrait(result);
			new UserHttpNet().updateUser(this, this, user);
		} else {
			// After a profile update, the fields are redrawn from the local user object rather
			// than from the response; a null sex shows the not-set text.
			mine_info_mobile_textview.setText(user.getMobile());
			mine_info_username_textview.setText(user.getUsername());
			if (user.getSex() == null) {
				mine_info_sex_textview.setText(getResources().getString(R.string.mine_no_set));
			} else {
				mine_info_sex_textview.setText(user.getSex() ? getResources().getString(R.string.mine_man) : getResources().getString(R.string.mine_wawen));
			}

		}
	}

	@Override
	public void onFail(String method, String result) {
		// Hides the progress bar for any failed call, including profile updates that never showed
		// it.
		global_upload_progressbar.setVisibility(View.GONE);
		CommonUtil.errorHandler(this, method, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave everything unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;

		// 110: 拍照, 111: 相册, 112: 裁剪
		if (requestCode == 110) {
			// Stores the camera path so the later crop result (112) knows which file to overwrite
			// and upload.
			user_portait = MAKE_PHOTO_PATH;
			ImageUtil.photoZoom(MineInfoActivity.this, Uri.fromFile(new File(
					MAKE_PHOTO_PATH)));
		} else if (requestCode == 111) {
			// The album picker returns a list of paths; only the first is used, and it is uploaded
			// directly without cropping.
			List<String> pathList = data.getStringArrayListExtra("pathList");
			user_portait = pathList.get(0);
			ImageLoader.getInstance().displayImage("file://" + user_portait,
					global_upload_imageview, options);
			if (user_portait != null) {
				global_upload_progressbar.setVisibility(View.VISIBLE);
				new UploadHttpNet().uploadFile(MineInfoActivity.this,
						MineInfoActivity.this, user_portait, this);
			}
		} else if (requestCode == 112) {

			// The crop result carries a bitmap under "data", which is saved over the camera file.
			// If there are no extras, a toast is shown, but the upload below still sends the
			// uncropped file.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				ImageUtil.saveBitmap(user_portait, photo);
			} else {
				Toast.makeText(
						MineInfoActivity.this,
						getResources().getString(
								R.string.cutting_photo_error),
						Toast.LENGTH_SHORT).show();
			}
			if (user_portait != null) {
				global_upload_progressbar.setVisibility(View.VISIBLE);
				new UploadHttpNet().uploadFile(MineInfoActivity.this,
						MineInfoActivity.this, user_portait, this);
			}
		} else if(requestCode == 113){
			// Only the local user and the label change here; no update request is sent from this
			// branch.
			String newMobile = data.getStringExtra("mobile");
			mine_info_mobile_textview.setText(newMobile);
			user.setMobile(newMobile);
		} else if(requestCode == 114){
			// Only the label is updated; the user object's name is not changed in this branch.
			mine_info_username_textview.setText(data.getStringExtra("modify_mine_name"));
		}
		else if(requestCode == 115){
			mine_info_email_textview.setText(data.getStringExtra("email"));
			// Reads the user kept by PetApplication through getUser_2, not the field, to check the
			// new email's active state; this local variable hides the field.
			User user  = PetApplication.getInstance().getUser_2();
			if(user==null){

				LogUtil.e(TAG, "user==null");

			}else{
				try {
					if(!user.getIsEmailActive())
						mine_info_email_textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void OnProgress(int progress) {
		// Upload progress callback from UploadHttpNet; the bar is shown in onActivityResult and
		// hidden in onSuccess or onFail.
		global_upload_progressbar.setProgress(progress);
	}
}
