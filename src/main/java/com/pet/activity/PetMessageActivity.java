/*
 * Shows and edits one pet's profile: the Pet arrives as the "pet" extra, its fields fill the
 * labels, and each edit changes that same Pet object and sends it whole through
 * PetHttpNet.updatePet. Edits come from managed dialogs (photo source, sex, size), the address
 * dialog, and child activities returning through onActivityResult with codes 113 (name) and 114
 * (type). Photo changes pass through the path field: a picked or cropped file is uploaded with
 * UploadHttpNet, and the returned value becomes the portrait before another updatePet. All network
 * replies land in onSuccess and onFail keyed by method name; a delete finishes with RESULT_OK and
 * a successful update sets result code 321.
 */
package com.pet.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.UploadHttpNet;
import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.widget.AlertSingleDialog;
import com.pet.address.AddressSelectDialog;
import com.pet.address.DBhelper;
import com.pet.dto.UserPetDeviceJson;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.pet.vo.MenuItemVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PetMessageActivity extends BaseActivity implements View.OnClickListener, BaseHttpNet.HttpResult, BaseHttpNet.ProgresssListener{

    private static final String TAG = PetMessageActivity.class.getSimpleName();
    
    /**
     * Fixed file that result 110 treats as the camera output; the same path is handed to
     * createPhotoDialog.
     */
    private static final String MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/pet/image/pet.jpg";
    
    /**
     * 设置宠物头像
     */
    private RelativeLayout pet_photo_relativeLayout;
    /**
     * 设置宠物昵称
     */
    private RelativeLayout pet_nick_relativeLayout;
    /**
     * 设置宠物性别
     */
    private RelativeLayout pet_sex_relativeLayout;
    /**
     * 设置宠物年龄
     */
    private RelativeLayout pet_age_relativeLayout;
    /**
     * 设置宠物种类
     */
    private RelativeLayout pet_type_relativeLayout;
    /**
     * 设置宠物大小体型
     */
    private RelativeLayout pet_fit_relativeLayout;
    /**
     * 设置宠物所在城市
     */
    private RelativeLayout pet_city_relativeLayout;
    
    private ImageView pet_photo_imageview;
    private TextView pet_nick_textview;
    private TextView pet_sex_textview;
    private TextView pet_age_textview;
    private TextView pet_type_textview;
    private TextView pet_fit_textview;
    private TextView pet_city_textview;
    
    private Button pet_clear_button;
    
    /**
     * The single Pet every update sends, so each request also carries all earlier local edits.
     */
    private Pet pet;
    
    private DBhelper helper;
    /**
     * Local file to upload; set by results 110 and 111 and read by 112, so after a camera result
     * it holds MAKE_PHOTO_PATH when the crop result arrives.
     */
    private String path = null;
    /**
     * Upload progress dialog, created on the first picker result and reused; dismissed on upload
     * success or on any failure.
     */
    private ProgressDialog dialog;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_pet_message);
	
	initTitles();
	initViews();
	initValues();
	initListeners();
    }

    @Override
    protected void initTitles() {
	setCustomTitleName(getString(R.string.pet_message));
	setCustomTitleLeftButton(R.drawable.global_back, this);
    }

    @Override
    protected void initViews() {
	pet_photo_relativeLayout = (RelativeLayout) findViewById(R.id.pet_photo_relativeLayout);
	pet_nick_relativeLayout = (RelativeLayout) findViewById(R.id.pet_nick_relativeLayout);
	pet_sex_relativeLayout = (RelativeLayout) findViewById(R.id.pet_sex_relativeLayout);
	pet_age_relativeLayout = (RelativeLayout) findViewById(R.id.pet_age_relativeLayout);
	pet_type_relativeLayout = (RelativeLayout) findViewById(R.id.pet_type_relativeLayout);
	pet_fit_relativeLayout = (RelativeLayout) findViewById(R.id.pet_fit_relativeLayout);
	pet_city_relativeLayout = (RelativeLayout) findViewById(R.id.pet_city_relativeLayout);
	
	pet_photo_imageview = (ImageView) findViewById(R.id.pet_photo_imageview);
	pet_nick_textview = (TextView) findViewById(R.id.pet_nick_textview);
	pet_sex_textview = (TextView) findViewById(R.id.pet_sex_textview);
	pet_age_textview = (TextView) findViewById(R.id.pet_age_textview);
	pet_type_textview = (TextView) findViewById(R.id.pet_type_textview);
	pet_fit_textview = (TextView) findViewById(R.id.pet_fit_textview);
	pet_city_textview = (TextView) findViewById(R.id.pet_city_textview);
	
	pet_clear_button = (Button) findViewById(R.id.pet_clear_button);
    }

    @Override
    protected void initValues() {
	helper = DBhelper.getInstance(this);
	// Shared by every portrait load here, so the gray default portrait shows until an image loads.
	options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_gray_portrait, 360);
	Intent intent = getIntent();
	pet = (Pet) intent.getSerializableExtra("pet");
	
	ImageLoader.getInstance().displayImage(pet.getPortrait(), pet_photo_imageview, options);
	pet_nick_textview.setText(pet.getName());
	// Guarded so a failure while reading the sex leaves that label unset instead of stopping
	// initValues before the remaining fields are filled.
	try {
	    pet_sex_textview.setText(pet.getSex() == true ? getString(R.string.pet_sex_gong) : getString(R.string.pet_sex_mu));
	} catch (Exception e) {
	    e.printStackTrace();
	}
	pet_age_textview.setText(Utils.formatAge(this, pet.getBirth()));
	pet_type_textview.setText(pet.getTribe());
	pet_fit_textview.setText(pet.getType());
	// The pet stores a city code; the local DBhelper turns it into the displayed name.
	pet_city_textview.setText(helper.getCityNameFromCityCode(pet.getCity()));
    }

    @Override
    protected void initListeners() {
	pet_photo_imageview.setOnClickListener(this);
	pet_photo_relativeLayout.setOnClickListener(this);
	pet_nick_relativeLayout.setOnClickListener(this);
	pet_sex_relativeLayout.setOnClickListener(this);
	pet_age_relativeLayout.setOnClickListener(this);
	pet_type_relativeLayout.setOnClickListener(this);
	pet_fit_relativeLayout.setOnClickListener(this);
	pet_city_relativeLayout.setOnClickListener(this);
	pet_clear_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	    case R.id.title_back_textview:
		finish();
		break;
	    case R.id.pet_photo_imageview:
		// Opens the full-screen viewer only when a portrait exists, passing it as a one-item list
		// starting at position 0.
		if (pet.getPortrait() != null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(pet.getPortrait());
			Intent intent = new Intent(this, ScanBigPicActivity.class);
			intent.putExtra("position", 0);
			intent.putStringArrayListExtra("pic_list", list);
			startActivity(intent);
		}
		break;
	    case R.id.pet_photo_relativeLayout:
		showDialog(0);
		break;
	    case R.id.pet_nick_relativeLayout:
		Intent intent = new Intent(this, PetModifyNameActivity.class);
		intent.putExtra("pet_name", pet.getName());
		// Request code 113 is matched in onActivityResult, which reads the new name from
		// "modify_mine_name".
		startActivityForResult(intent, 113);
		break;
	    case R.id.pet_sex_relativeLayout:
		showDialog(1);
		break;
	    case R.id.pet_type_relativeLayout:
		Intent intent1 = new Intent(this, PetModifyTypeActivity.class);
		intent1.putExtra("pet_type", pet.getTribe());
		// The type screen edits the pet's tribe field; code 114 reads it back from
		// "modify_pet_type".
		startActivityForResult(intent1, 114);
		break;
	    case R.id.pet_fit_relativeLayout:
		showDialog(2);
		break;
	    case R.id.pet_city_relativeLayout:
		showAddressDialog();
		break;
	    case R.id.pet_clear_button:
		// Deletion is refused while a device id is attached; otherwise the request carries the pet
		// id and the current user id.
		if (TextUtils.isEmpty(pet.getDeviceId())) {
		    UserPetDeviceJson data = new UserPetDeviceJson();
		    data.setPetId(pet.getPetId());
		    data.setUserId(Utils.getUserId());
		    new PetHttpNet().delPet(this, this, data);
		} else {
		    CommonUtil.showToast(this, getString(R.string.unbind_device_first));
		}
		break;
	    default:
		break;
	}
    }
    
    @Override
    public void OnProgress(int progress) {
    }

    @Override
    public void onSuccess(String method, String result) {
	// Each branch matches the method name reported with the reply; any other name is ignored.
	if (method.equals("delPet")) {
	    LogUtil.d(TAG, "删除宠物成功:" + result);
	    // RESULT_OK tells the caller the pet was deleted.
	    setResult(RESULT_OK);
	    finish();
	} else if (method.equals("upload")) {
	    if (dialog != null && dialog.isShowing()) {
		dialog.dismiss();
	    }
	    ImageLoader.getInstance().displayImage(result, pet_photo_imageview, options);
	    // The uploaded image's returned value becomes the portrait and is saved by a follow-up
	    // updatePet, whose success comes back through the "updatePet" branch.
	    pet.setPortrait(result);
	    new PetHttpNet().updatePet(this, this, pet);
	} else if (method.equals("updatePet")) {
	    CommonUtil.showToast(this, getString(R.string.pet_modify_success));
	    // Labels are refreshed from the pet only after the server accepts it; the city label is
	    // left alone because showAddressDialog sets it directly.
	    pet_nick_textview.setText(pet.getName());
	    pet_type_textview.setText(pet.getTribe());
	    pet_sex_textview.setText(pet.getSex() == true ? getString(R.string.pet_sex_gong) : getString(R.string.pet_sex_mu));
	    pet_fit_textview.setText(pet.getType());
	    ImageLoader.getInstance().displayImage(pet.getPortrait(), pet_photo_imageview, options);
	    // 321 differs from the RESULT_OK of a delete, so the caller can tell an edit from a
	    // removal; the activity stays open.
	    setResult(321);
	}
    }

    @Override
    public void onFail(String method, String result) {
	// One handler serves every method; the progress dialog is closed in case an upload failed, and
	// errorHandler receives the method name.
	if (dialog != null && dialog.isShowing()) {
	    dialog.dismiss();
	}
	LogUtil.d(TAG, "删除宠物失败:" + result);
	CommonUtil.errorHandler(this, method, result);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// This local dialog hides the ProgressDialog field of the same name; only the local one is
    	// returned.
    	Dialog dialog = null;
    	switch (id) {
    	case 0:
    	    // Id 0 offers photo sources; result 110 later reads the camera image back from this
    	    // same MAKE_PHOTO_PATH.
    	    dialog = ImageUtil.createPhotoDialog(this, MAKE_PHOTO_PATH, true);
    	    break;
    	case 1:
    		List<MenuItemVo> dialogList = new ArrayList<MenuItemVo>();
    		MenuItemVo menuItemVo1 = new MenuItemVo();
    		menuItemVo1.icon = getResources().getDrawable(R.drawable.icon_pet_sex_male);
    		menuItemVo1.name = getString(R.string.pet_sex_gong);
    		MenuItemVo menuItemVo2 = new MenuItemVo();
    		menuItemVo2.icon = getResources().getDrawable(R.drawable.icon_pet_sex_female);
    		menuItemVo2.name = getString(R.string.pet_sex_mu);
    		// List order fixes the index mapping below: index 0 is male (setSex(true)) and 1 is
    		// female.
    		dialogList.add(menuItemVo1);
    		dialogList.add(menuItemVo2);
    		final AlertSingleDialog dialog1 = new AlertSingleDialog(this, dialogList);
    		dialog = dialog1;
    		dialog1.setTitle(getString(R.string.pet_sex));
    		dialog1.setOnSelectItemListener(new AlertSingleDialog.OnSelectItemListener() {
				
				@Override
				public void onOkClicked(int index) {
					// An index of -1 means nothing was chosen, so neither the pet nor the server
					// changes.
					if (index != -1) {
					    switch (index) {
						case 0:
						    pet.setSex(true);
						    break;
						case 1:
						    pet.setSex(false);
						    break;
						default:
						    break;
					    }
					    if (dialog1.isShowing()) {
						dialog1.dismiss();
					    }
					    new PetHttpNet().updatePet(PetMessageActivity.this, PetMessageActivity.this, pet);
					}
				}
			});
    		break;
    	case 2:
			List<MenuItemVo> dialogList1 = new ArrayList<MenuItemVo>();
			MenuItemVo menuItemVo3 = new MenuItemVo();
			menuItemVo3.name = getString(R.string.pet_fit_da);
			MenuItemVo menuItemVo4 = new MenuItemVo();
			menuItemVo4.name = getString(R.string.pet_fit_zhong);
			MenuItemVo menuItemVo5 = new MenuItemVo();
			menuItemVo5.name = getString(R.string.pet_fit_xiao);
			// Indexes 0, 1 and 2 follow this list order, so the stored type is the same localized
			// string the user saw and depends on the device language.
			dialogList1.add(menuItemVo3);
			dialogList1.add(menuItemVo4);
			dialogList1.add(menuItemVo5);
			final AlertSingleDialog dialog2 = new AlertSingleDialog(this, dialogList1);
			dialog2.setTitle(getString(R.string.pet_fit));
			dialog2.setOnSelectItemListener(new AlertSingleDialog.OnSelectItemListener() {
					
					@Override
					public void onOkClicked(int index) {
						if (index != -1) {
						    switch (index) {
							case 0:
							    pet.setType(getString(R.string.pet_fit_da));
							    break;
							case 1:
							    pet.setType(getString(R.string.pet_fit_zhong));
							    break;
							case 2:
							    pet.setType(getString(R.string.pet_fit_xiao));
							    break;
							default:
							    break;
						    }
						    if (dialog2.isShowing()) {
							dialog2.dismiss();
						    }
						    new PetHttpNet().updatePet(PetMessageActivity.this, PetMessageActivity.this, pet);
						}
					}
			});
			dialog = dialog2;
    		break;
    	default:
    	    break;
    	}
    	return dialog;
	}
    
    /**
     * 弹出地址对话框
     */
    private void showAddressDialog() {
	AddressSelectDialog dialog = new AddressSelectDialog(PetMessageActivity.this);
	// 只需要省和市,所以需要隐藏.
	dialog.hideArea();
	dialog.setOnOkClickedListener(new AddressSelectDialog.IConfirmReturnOkListener() {
	    @Override
	    public void onOkClicked(AddressSelectDialog.AddressInfo addressInfo) {
		// Shows province and city joined with no separator, while only the city code is stored on
		// the pet.
		pet_city_textview.setText(new StringBuilder(String.valueOf(addressInfo.provinceName)).append(addressInfo.cityName).toString());
		pet.setCity(addressInfo.cityCode);
		new PetHttpNet().updatePet(PetMessageActivity.this, PetMessageActivity.this, pet);
	    }
	});
	dialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Canceled child results are ignored, so backing out of any edit screen changes nothing.
	if (resultCode == RESULT_OK) {
		switch (requestCode) {
		case 110:
			path = MAKE_PHOTO_PATH;
			// Camera result: the camera file becomes the upload source and is passed to photoZoom;
			// this branch uploads nothing itself.
			ImageUtil.photoZoom(this, Uri.fromFile(new File(MAKE_PHOTO_PATH)));
			break;
		case 111:
			// Picker result: the first entry of "pathList" is shown at once as a local file and
			// uploaded, with the progress dialog shown meanwhile.
			path = data.getStringArrayListExtra("pathList").get(0);
			ImageLoader.getInstance().displayImage("file://" + path, pet_photo_imageview, options);
			if (path != null) {
			    new UploadHttpNet().uploadFile(this, this, path, this);
			    if (dialog == null) {
				dialog = Utils.showProgressDialog(PetMessageActivity.this, "正在上传");
			    }
			    dialog.show();
			}
			break;
		case 112:
			Bundle extras = data.getExtras();
			if (extras != null) {
				// Crop result: the bitmap in the "data" extra overwrites the file at path; the
				// upload below runs even when no bitmap came back, sending whatever file path
				// already names.
				Bitmap bm = extras.getParcelable("data");
				ImageUtil.saveBitmap(path, bm);
				ImageLoader.getInstance().displayImage("file://" + path, pet_photo_imageview, options);
			} else {
				Toast.makeText(this, getString(R.string.cutting_photo_error), Toast.LENGTH_SHORT).show();
			}
			if (path != null) {
			    new UploadHttpNet().uploadFile(this, this, path, this);
			}
			break;
		case 113:
		    // Name and type results each change one field and then send the whole pet.
		    pet.setName(data.getStringExtra("modify_mine_name"));
		    new PetHttpNet().updatePet(this, this, pet);
		    break;
		case 114:
		    pet.setTribe(data.getStringExtra("modify_pet_type"));
		    new PetHttpNet().updatePet(this, this, pet);
		    break;
		default:
		    break;
		}
	    }
    }

}
