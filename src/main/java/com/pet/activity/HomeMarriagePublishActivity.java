/*
 * Builds a form that publishes a pet marriage listing: sex, birth date, province and city, tribe,
 * type, remark text, and a grid of photos. Photos come from the camera (request 110) or a
 * multi-select album (request 113). pathList holds their file paths, and imageItem holds one
 * thumbnail per path plus a trailing add-button bitmap. On submit, upLoadPortrait sends one path
 * at a time; each "upload" success appends the returned string to marriage_portrait and chains the
 * next upload until all are sent, then submit() posts the Marriage. One onSuccess/onFail pair
 * serves both the uploads and the final add call, and onFail resets the upload state so the user
 * can retry.
 */
package com.pet.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.net.BaseHttpNet;
import com.common.net.MarriageHttpNet;
import com.common.net.UploadHttpNet;
import com.common.net.vo.Marriage;
import com.common.util.BitmapUtil;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.LogUtil;
import com.common.widget.CustomDialog;
import com.common.widget.CustomYMDDateDialog;
import com.common.widget.TextProgressBar;
import com.pet.address.AddressSelectDialog;
import com.pet.chooselocalphoto.Bimp;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeMarriagePublishActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, BaseHttpNet.HttpResult, RadioGroup.OnCheckedChangeListener, BaseHttpNet.ProgresssListener {
	private static final String TAG = HomeMarriagePublishActivity.class.getSimpleName();
	/** 发布 */
	private Button marriageadd_submit_button;
	/** 性别 */
	private RadioGroup marriageadd_public_sex_radiogroup;
	/** 男 */
	private RadioButton marriageadd_public_sex_male_radiobutton;
	/** 女 */
	private RadioButton marriageadd_public_sex_female_radiobutton;
	/** 城市 */
	private TextView marriageadd_public_city_textview;
	/** 年龄 */
	private TextView marriageadd_public_age_textview;
	/** 备注 */
	private EditText marriageadd_public_remark_edittext;
	/** 部落 */
	private EditText marriageadd_public_tribe_edittext;
	/** 类型 */
	private EditText marriageadd_public_select_tribe_edittext;
	/** 婚介图片控件 */
	private GridView marriage_add_pic_gridview;
	// 生日
	private String marriage_birth;
	// 图片地址
	private String marriage_portrait;
	/**
	 * Province and city codes from the address dialog; they stay null until the user confirms a
	 * choice, and submit() sends them as they are.
	 */
	private String marriage_provinceCode;
	private String marriage_cityCode;
	/**
	 * Progress dialog that onSuccess creates only when a further upload is chained and then
	 * reuses; both callbacks dismiss it if it is showing.
	 */
	private ProgressDialog dialog;
	// 上传头像，每次上传一张
	private int photo_position;
	/**
	 * Progress bar inside the grid cell of the photo being uploaded; it is null when that cell is
	 * not on screen, so every use checks for null first.
	 */
	private TextProgressBar global_upload_progressbar;
	/** 照片适配器 */
	private SimpleAdapter simpleAdapter;
	/** 存放照片地址 */
	ArrayList<String> pathList = new ArrayList<String>();
	/** 存放照片Map */
	private ArrayList<HashMap<String, Bitmap>> imageItem;
	/** 照片默认头像 */
	private Bitmap bmp;
	/** 拍照图片存放目录 */
	private final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/pet/image/";
	/**
	 * File the camera writes to; onItemClick gives it a new timestamped name before each capture,
	 * and it is saved across recreation so request 110 can still find the shot file.
	 */
	private String MAKE_PHOTO_PATH = PHOTO_DIR;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate.
		outState.putString("makePhotoPath", MAKE_PHOTO_PATH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores the pending camera path, so that after recreation a request 110 result adds the
		// captured file rather than the bare directory.
		if (savedInstanceState != null && savedInstanceState.getString("makePhotoPath") != null) {
			MAKE_PHOTO_PATH = savedInstanceState.getString("makePhotoPath");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_marriage_add);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	// 初始化标题
	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.home_marriage_new));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		marriage_add_pic_gridview = (GridView) findViewById(R.id.marriage_add_pic_gridview);
		marriageadd_submit_button = (Button) findViewById(R.id.marriageadd_submit_button);
		marriageadd_public_age_textview = (TextView) findViewById(R.id.marriageadd_public_age_textview);
		marriageadd_public_remark_edittext = (EditText) findViewById(R.id.marriageadd_public_remark_edittext);
		marriageadd_public_tribe_edittext = (EditText) findViewById(R.id.marriageadd_public_tribe_edittext);
		marriageadd_public_select_tribe_edittext = (EditText) findViewById(R.id.marriageadd_public_select_tribe_edittext);
		marriageadd_public_city_textview = (TextView) findViewById(R.id.marriageadd_public_city_textview);
		marriageadd_public_sex_radiogroup = (RadioGroup) findViewById(R.id.marriageadd_public_sex_radiogroup);
		marriageadd_public_sex_male_radiobutton = (RadioButton) findViewById(R.id.marriageadd_public_sex_male_radiobutton);
		marriageadd_public_sex_female_radiobutton = (RadioButton) findViewById(R.id.marriageadd_public_sex_female_radiobutton);
	}

	@Override
	protected void initValues() {
		// The portrait starts empty because each upload appends "result,". Birth defaults to
		// today, so submit has a date even if the picker is never opened.
		marriage_portrait = "";
		marriage_birth = DateTimeUtil.getSysDateYMD();
		// This add-button bitmap is always the last imageItem entry; onItemClick treats the last
		// position as "add photo", and inserts keep it last.
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pet_tianjtp);
		imageItem = new ArrayList<HashMap<String, Bitmap>>();
		HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put("itemImage", bmp);
		imageItem.add(map);
		simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.global_upload_image, new String[] { "itemImage" }, new int[] { R.id.global_upload_imageview });
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					// Three cells per row after four 10dp gaps, with height at 0.8 of width; for
					// example, on a 1080px screen where 10dp is 30px, (1080-120)/3 = 320 wide and
					// 256 high.
					int width = (CommonUtil.getDisplayWidth(HomeMarriagePublishActivity.this) - CommonUtil.dip2px(HomeMarriagePublishActivity.this, 10.0F) * 4) / 3;
					int height = (int) (width * 0.8);
					i.setPadding(5, 5, 5, 5);
					RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width, height);
					i.setLayoutParams(para);
					i.setImageBitmap((Bitmap) data);
					return true;
				}
				// Returning false leaves any non-bitmap binding to SimpleAdapter's default
				// handling.
				return false;
			}
		});
		marriage_add_pic_gridview.setAdapter(simpleAdapter);
	}

	@Override
	protected void initListeners() {
		marriageadd_submit_button.setOnClickListener(this);
		marriageadd_public_city_textview.setOnClickListener(this);
		marriageadd_public_age_textview.setOnClickListener(this);
		marriageadd_public_sex_radiogroup.setOnCheckedChangeListener(this);
		marriage_add_pic_gridview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle mBundle;
		switch (v.getId()) {
			case R.id.marriageadd_public_age_textview:
				mBundle = new Bundle();
				mBundle.putString("time", DateTimeUtil.getSysDateYMD());
				// Dialog id 1 is created once in onCreateDialog; onPrepareDialog runs on every
				// show and resets the picker to today's date from this bundle.
				showDialog(1, mBundle);
				break;
			case R.id.marriageadd_public_city_textview:
				getAddressDialog();
				break;
			case R.id.marriageadd_submit_button:
				// Restarts uploads from the first photo and disables the button against double
				// submits; only onFail enables it again, and a successful add finishes the
				// activity.
				photo_position = 0;
				marriageadd_submit_button.setEnabled(false);
				// With no photos, the listing is posted directly with an empty portrait.
				if (!pathList.isEmpty()) {
					upLoadPortrait();
				} else {
					submit();
				}
				break;
			case R.id.title_back_textview:
				finish();
				break;
			default:
				break;
		}
	}

	// 上传头像
	private void upLoadPortrait() {
		// getChildAt counts only visible children, so subtracting the first visible position maps
		// the adapter position to its on-screen cell.
		View cell = marriage_add_pic_gridview.getChildAt(photo_position - marriage_add_pic_gridview.getFirstVisiblePosition());
		global_upload_progressbar = cell != null ? (TextProgressBar) cell.findViewById(R.id.global_upload_progressbar) : null;
		if (global_upload_progressbar != null) {
			global_upload_progressbar.setVisibility(View.VISIBLE);
		}
		// The post-increment leaves photo_position at the next path, which onSuccess compares with
		// pathList.size() to decide whether another upload remains.
		new UploadHttpNet().uploadFile(this, this, pathList.get(photo_position++), this);
	}

	// 获得活动区域Dialog
	private void getAddressDialog() {
		AddressSelectDialog dialog = new AddressSelectDialog(this);
		dialog.hideArea();
		dialog.setOnOkClickedListener(new com.pet.address.AddressSelectDialog.IConfirmReturnOkListener() {
			@Override
			public void onOkClicked(AddressSelectDialog.AddressInfo info) {
				// Only the province and city parts of the chosen address are kept and shown.
				marriage_provinceCode = info.provinceCode;
				marriage_cityCode = info.cityCode;
				marriageadd_public_city_textview.setText(info.provinceName + info.cityName);
			}
		});
		dialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			// Only id 1, the birth-date picker, is handled; any other id returns null.
			case 1:
				dialog = new CustomYMDDateDialog(this);
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		switch (id) {
			case 1:
				CustomYMDDateDialog mCustomDateDialog = (CustomYMDDateDialog) dialog;
				// The bundle must carry "time", as the one from onClick does; without it,
				// toString() would be called on null.
				mCustomDateDialog.setCurDatetime(bundle.get("time").toString());
				mCustomDateDialog.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {
					@Override
					public void onOkClicked(String datetime) {
						marriageadd_public_age_textview.setText(datetime);
						// The chosen date string serves both as the shown text and as the birth
						// value that submit sends.
						marriage_birth = datetime;
					}
				});
				break;
		}
	}

	// 添加婚介
	private void submit() {
		Marriage marriage = new Marriage();
		marriage.setUserid(Utils.getUserId());
		// True when male is checked, false in every other case, including when neither button is
		// checked.
		marriage.setSex(marriageadd_public_sex_male_radiobutton.isChecked());
		marriage.setBirth(String.valueOf(marriage_birth));
		marriage.setProvince(marriage_provinceCode);
		marriage.setCity(marriage_cityCode);
		marriage.setTribe(marriageadd_public_tribe_edittext.getText().toString());
		marriage.setType(marriageadd_public_select_tribe_edittext.getText().toString());
		marriage.setStandard(marriageadd_public_remark_edittext.getText().toString());
		// Comma-joined upload results with a trailing comma, for example "a,b," after two uploads,
		// or "" with no photos.
		marriage.setPortrait(marriage_portrait);
		// The reply comes back through onSuccess or onFail with a method name other than "upload".
		new MarriageHttpNet().addMarriage(this, this, marriage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored.
		if (resultCode == RESULT_OK) {
			// 拍照返回
			if (requestCode == 110) {
				// Rejects the shot when the list is full; otherwise the thumbnail goes in at index
				// size-1, just before the add button, so the button stays last.
				if (pathList.size() >= Bimp.image_size) {
					CommonUtil.showToast(HomeMarriagePublishActivity.this, getString(R.string.choose_photo_max));
				} else {
					pathList.add(MAKE_PHOTO_PATH);
					HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
					Bitmap mBitmap = null;
					mBitmap = BitmapUtil.tryGetBitmap(MAKE_PHOTO_PATH, -1, 128 * 128);
					map.put("itemImage", mBitmap);
					imageItem.add(imageItem.size() - 1, map);
					simpleAdapter.notifyDataSetChanged();
				}
			// 相册多选返回
			} else if (requestCode == 113) {
				// Adds only as many album paths as slots remain; for example, with a limit of 6
				// and 4 paths held, result is 2, so only the first 2 of 5 returned paths are kept.
				if (pathList.size() < Bimp.image_size) {
					int result = Bimp.image_size - pathList.size();
					if (data.getStringArrayListExtra("pathList").size() > result) {
						pathList.addAll(data.getStringArrayListExtra("pathList").subList(0, result));
					} else {
						pathList.addAll(data.getStringArrayListExtra("pathList"));
					}
				}
				// Keeps the add-button map, which is the last entry, then rebuilds every thumbnail
				// from pathList so that grid positions match path indexes.
				HashMap<String, Bitmap> temp = imageItem.get(imageItem.size() - 1);
				imageItem.clear();
				Bitmap mBitmap = null;
				for (String path : pathList) {
					mBitmap = BitmapUtil.tryGetBitmap(path, -1, 128 * 128);
					HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
					map.put("itemImage", mBitmap);
					imageItem.add(map);
				}
				// The add button is put back only while the grid holds 9 or fewer thumbnails.
				if (imageItem.size() <= 9) {
					imageItem.add(temp);
				}
				simpleAdapter.notifyDataSetChanged();
			}
		}
	}

	// 设置用户姓名DIALOG
	private void setUserNameDialog(String name) {
		final EditText input = new EditText(this);
		ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		input.setLayoutParams(para);
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.home_marriage_input)).setView(input).setPositiveButton(getResources().getString(R.string.globar_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				@SuppressWarnings("unused")
				String values = input.getText().toString();
			}
		}).setNegativeButton(getResources().getString(R.string.globar_cancel), null).show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked option gets the "on" text color and the other gets "off".
		if (checkedId == R.id.marriageadd_public_sex_male_radiobutton) {
			marriageadd_public_sex_male_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_on));
			marriageadd_public_sex_female_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_off));
		} else if (checkedId == R.id.marriageadd_public_sex_female_radiobutton) {
			marriageadd_public_sex_male_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_off));
			marriageadd_public_sex_female_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_on));
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		LogUtil.d(TAG, "\u7ed3\u679c\uff1a" + result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (global_upload_progressbar != null) {
			global_upload_progressbar.setVisibility(View.GONE);
		}
		// "upload" marks a photo upload; any other method is the final add call.
		if (method.equals("upload")) {
			marriage_portrait += result + ",";
			// More paths remain, so the next upload starts and the shared progress dialog is
			// shown.
			if (photo_position < pathList.size()) {
				upLoadPortrait();
				if (dialog == null) {
					dialog = Utils.showProgressDialog(this, "\u6b63\u5728\u4e0a\u4f20");
				}
				dialog.show();
			} else {
				submit();
			}
		} else {
			// The listing was added, so RESULT_OK is reported to the caller and the form closes.
			setResult(RESULT_OK);
			CommonUtil.showToast(this, getResources().getString(R.string.globar_public_success));
			finish();
		}
	}

	@Override
	public void onFail(String method, String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (global_upload_progressbar != null) {
			global_upload_progressbar.setVisibility(View.GONE);
		}
		CommonUtil.showToast(this, getResources().getString(R.string.globar_public_falure));
		// Clears partial results so a retry starts again from the first photo, re-uploading any
		// photos that had already succeeded.
		marriage_portrait = "";
		photo_position = 0;
		marriageadd_submit_button.setEnabled(true);
	}

	@Override
	public void OnProgress(int progress) {
		Log.i(TAG, "" + progress);
		if (global_upload_progressbar != null) {
			global_upload_progressbar.setProgress(progress);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The last position is the add button; imageItem.size()-1 is the count of photos already
		// chosen.
		if (position == imageItem.size() - 1) {
			if (imageItem.size() - 1 >= Bimp.image_size) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(HomeMarriagePublishActivity.this, getResources().getString(R.string.choose_photo_max), 0).show();
			} else {
				// A fresh timestamped file is named before the photo dialog opens;
				// onActivityResult adds this same path for request 110.
				MAKE_PHOTO_PATH = PHOTO_DIR + String.valueOf(System.currentTimeMillis()) + ".jpg";
				Dialog dialog = ImageUtil.createPhotoDialog(this, MAKE_PHOTO_PATH, false);
				dialog.show();
			}
		} else {
			// Tapping a thumbnail asks whether to delete that photo.
			dialog(position);
		}
	}

	protected void dialog(final int position) {
		final CustomDialog dialog_ = Utils.createToastDialog(this, getResources().getString(R.string.comfirm_del_already_add_photo));
		dialog_.setOnOkClickedListener(new com.common.widget.CustomDialog.IConfirmReturnOkListener() {
			@Override
			public void onOkClicked() {
				dialog_.dismiss();
				// The thumbnail and path at the same index are removed together, since thumbnails
				// follow pathList order; the size check keeps pathList.remove from going out of
				// range.
				imageItem.remove(position);
				if (position < pathList.size()) {
					pathList.remove(position);
				}
				simpleAdapter.notifyDataSetChanged();
			}
		});
		dialog_.show();
	}
}
