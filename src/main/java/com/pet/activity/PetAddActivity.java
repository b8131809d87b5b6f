/*
 * Lets the user fill in a new pet's portrait, name, breed, city, birth date, sex and size, then
 * sends it with PetHttpNet.addPet. The portrait goes through onActivityResult: a shot or a picked
 * image sets path, is shown, and is uploaded with UploadHttpNet, whose onSuccess replaces path
 * with the upload result that addPet later stores. The date and address pickers are managed
 * dialogs, and their OK listeners write the text views and codes that addPet validates. A shared
 * "isNewCreate" flag changes the button label and is cleared on back, title back or a successful
 * add.
 */
package com.pet.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.UploadHttpNet;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.common.widget.CustomYMDDateDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.address.AddressSelectDialog;
import com.pet.dto.PetJson;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.io.File;

public class PetAddActivity extends BaseActivity implements View.OnClickListener,BaseHttpNet.HttpResult,BaseHttpNet.ProgresssListener,RadioGroup.OnCheckedChangeListener{

	// 日志记录
	public static final String TAG = PetAddActivity.class.getSimpleName();

	/**
	 * Built once per activity and kept across recreation, so every camera shot taken here reuses
	 * this one file name and overwrites the previous one.
	 */
	private String MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/pet/image/"
        +  System.currentTimeMillis() + ".jpg";

	private ImageView pet_portrait_imageview;
	private EditText pet_name_edittext;
	private TextView pet_age_textview;
	private EditText pet_type_edittext;

	private TextView pet_address_textview;

	private RadioGroup pet_sex_radiogroup;
	private RadioButton pet_sex_gong;
	private RadioButton pet_sex_mu;
	private RadioGroup pet_fit_radiogroup;
	private RadioButton pet_fit_da;
	private RadioButton pet_fit_zhong;
	private RadioButton pet_fit_xiao;
	private Button pet_add_button;

	/**
	 * Set only by the address dialog's OK listener, together with pet_provinceCode; addPet rejects
	 * the form while the city code is null or empty.
	 */
	private String pet_provinceCode = null;
	private String pet_cityCode = null;

	/**
	 * Portrait path: a local file after a shot or pick, replaced by the upload result on success
	 * and cleared to null on upload failure.
	 */
	private String path = null;

	/**
	 * Read from the shared "isNewCreate" flag in initValues; when true the submit button shows the
	 * next-step label, and each exit path resets the flag to false.
	 */
	private Boolean isNewCreate;

	private PetJson pet = new PetJson();

	private ShareUtil shareUtil;

	/**
	 * Stay null until the user changes a group, because the default checks in initValues run
	 * before initListeners registers the listener; addPet then falls back to those same defaults.
	 */
	private RadioButton sexRadioButton;
	private RadioButton fitRadioButton;

	/**
	 * Progress dialog, created on the first cropped-image upload and reused afterwards.
	 */
	private ProgressDialog dialog;

	@Override
  	protected void onCreate(Bundle savedInstanceState) {
		// Restored before anything reads it: the field initializer gave this new instance a fresh
		// timestamped name, so without this the 110 result would point at a different file from
		// the one handed to the photo dialog before recreation.
		if(savedInstanceState != null && savedInstanceState.getString("makePhotoPath") != null){
			MAKE_PHOTO_PATH = savedInstanceState.getString("makePhotoPath");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_add);
		initTitles();
		initViews();
		initValues();
		initListeners();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the same file name if the activity is recreated while
		// waiting for a result.
		outState.putString("makePhotoPath", MAKE_PHOTO_PATH);
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.pet_add));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		pet_portrait_imageview = (ImageView) findViewById(R.id.pet_portrait_imageview);
		pet_name_edittext = (EditText) findViewById(R.id.pet_name_edittext);
		pet_age_textview = (TextView) findViewById(R.id.pet_age_textview);
		pet_type_edittext = (EditText) findViewById(R.id.pet_type_edittext);
		pet_address_textview = (TextView) findViewById(R.id.pet_address_textview);
		pet_sex_radiogroup = (RadioGroup) findViewById(R.id.pet_sex_radiogroup);
		pet_sex_gong = (RadioButton) findViewById(R.id.pet_sex_gong);
		pet_sex_mu = (RadioButton) findViewById(R.id.pet_sex_mu);
		pet_fit_radiogroup = (RadioGroup) findViewById(R.id.pet_fit_radiogroup);
		pet_fit_da = (RadioButton) findViewById(R.id.pet_fit_da);
		pet_fit_zhong = (RadioButton) findViewById(R.id.pet_fit_zhong);
		pet_fit_xiao = (RadioButton) findViewById(R.id.pet_fit_xiao);
		pet_add_button = (Button) findViewById(R.id.pet_add_button);
	}

	@Override
	protected void initValues() {
		shareUtil = new ShareUtil(this);
		isNewCreate = shareUtil.getBoolean("isNewCreate", false);
		if(isNewCreate){
			pet_add_button.setText(R.string.next_step);
		}
		// These checks run before the listeners exist, so onCheckedChanged is not called for the
		// defaults.
		pet_sex_radiogroup.check(R.id.pet_sex_gong);
		pet_fit_radiogroup.check(R.id.pet_fit_da);
	}

	@Override
	protected void initListeners() {
		pet_portrait_imageview.setOnClickListener(this);
		pet_sex_radiogroup.setOnCheckedChangeListener(this);
		pet_fit_radiogroup.setOnCheckedChangeListener(this);
		pet_address_textview.setOnClickListener(this);
		pet_age_textview.setOnClickListener(this);
		pet_add_button.setOnClickListener(this);
	}

	/**
	 * Checks login, name, breed, city and birth date in that order, showing a toast and stopping
	 * at the first that fails; only when all pass are sex and size filled in and the request sent.
	 * The one pet object is reused, so a retry overwrites its fields.
	 */
	private void addPet() {
		if (Utils.getUser() == null) {
			CommonUtil.showToast(this, this.getResources().getString(R.string.globar_login_toast));
		}else{
			pet.setUserid(Utils.getUser().getUserid());
			// The portrait is whatever path holds at this moment. That is the upload result once
			// an upload has succeeded, null after a failed upload, and a local file path otherwise.
			pet.setPortrait(path);
			String name = pet_name_edittext.getText().toString();
			if(name.equals("")){
				CommonUtil.showToast(this, this.getResources().getString(R.string.pet_nick_null));
			}else{
				pet.setName(name);
				String tribe = pet_type_edittext.getText().toString();
				if(tribe.equals("")){
					CommonUtil.showToast(this, this.getResources().getString(R.string.pet_type_null));
				}else{
					pet.setTribe(tribe);
			        if(pet_cityCode == null || pet_cityCode.equals("")){
			        	CommonUtil.showToast(this, this.getResources().getString(R.string.pet_city_null));
			        }else{
			        	pet.setProvince(pet_provinceCode);
						pet.setCity(pet_cityCode);
						String age = pet_age_textview.getText().toString();
						if(age.equals("")){
							CommonUtil.showToast(this, this.getResources().getString(R.string.pet_brith_null));
						}else{
							// The text here is what the date dialog wrote, parsed back with the
							// yyyy-MM-dd pattern.
							pet.setBirth(DateTimeUtil.StringToDate(age, "yyyy-MM-dd"));
							// Null means the sex group was never changed, so the default checked
							// button, pet_sex_gong, applies and maps to true.
							if(sexRadioButton == null){
								pet.setSex(true);
							}else{
								String sex = sexRadioButton.getText().toString();
								if(sex.equals(getResources().getString(R.string.pet_sex_gong))){
									pet.setSex(true);
								}else{
									pet.setSex(false);
								}
							}
							// Same fallback for size: no change means pet_fit_da, the default
							// checked in initValues.
							if(fitRadioButton == null){
								pet.setType(getResources().getString(R.string.pet_fit_da));
							}else{
								pet.setType(fitRadioButton.getText().toString());
							}
							pet.setUserid(Utils.getUser().getUserid());
							PetHttpNet mPetHttpNet = new PetHttpNet();
							mPetHttpNet.addPet(this, this, pet);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// When Utils.isFastDoubleClick returns true the click is dropped entirely, for every view
		// handled below.
		if(!Utils.isFastDoubleClick()){
			switch(v.getId()){
				case R.id.title_back_textview:
					if(isNewCreate){
						shareUtil.setShare("isNewCreate", false);
					}
				    finish();
					break;
				case R.id.pet_portrait_imageview:
					showDialog(0);
					break;
				case R.id.pet_age_textview:
					// The date dialog is reopened with today's date each time, not the date chosen
					// before; onPrepareDialog reads this "time" entry.
					Bundle mBundle = new Bundle();
					mBundle.putString("time", DateTimeUtil.getSysDateYMD());
					showDialog(1,mBundle);
					break;
				case R.id.pet_address_textview:
					showDialog(2);
					break;
				case R.id.pet_add_button:
					addPet();
					break;
			}
		}
		
	}
	
	@Override
	public void onSuccess(String method, String result) {
		if(method.equals("addPet")){
			// -1 is RESULT_OK, telling the caller the pet was added.
			setResult(-1);
			CommonUtil.showToast(this, this.getResources().getString(R.string.pet_add_success));
			if(isNewCreate){
				shareUtil.setShare("isNewCreate", false);
				finish();
			}else{
				finish();
			}
		}else if(method.equals("upload")){
			// From here on path holds the upload result instead of the local file, and addPet
			// stores that as the portrait.
			path = result;
			// a gallery upload runs without a progress dialog
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onFail(String method, String result) {
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		// A failed upload leaves no portrait, so a later addPet sends null.
		if(method.equals("upload")){
			path = null;
		}
		LogUtil.d(TAG,"添加宠物失败:"+result);
		CommonUtil.errorHandler(this, method, result);
	}

	@Override
	public void OnProgress(int progress) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK (-1), such as a cancel, is ignored.
		if (resultCode == -1) {
			if (requestCode == 110) {
				// The file is then passed to ImageUtil.photoZoom; request 112 later saves its
				// bitmap to this same path before uploading.
				path = MAKE_PHOTO_PATH;
				ImageUtil.photoZoom(this, Uri.fromFile(new File(MAKE_PHOTO_PATH)));
			} else if (requestCode == 111) {
	              // Only the first entry of "pathList" is used; the file is shown and uploaded at
	              // once, with no progress dialog.
	              path = data.getStringArrayListExtra("pathList").get(0);
	              DisplayImageOptions options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_in_map_pet_portrait,360);
				  ImageLoader.getInstance().displayImage("file://" + path, pet_portrait_imageview,options);
				  if(path!=null){
					  UploadHttpNet mUploadHttpNet = new UploadHttpNet();
					  mUploadHttpNet.uploadFile(this, this, path, this);
				  }
			}else if (requestCode == 112) { 
              Bundle extras = data.getExtras();
              if (extras != null) {
                  // The "data" extra is taken as a Bitmap and passed to ImageUtil.saveBitmap with
                  // path, then that file is displayed.
                  Bitmap bitmap = (Bitmap) extras
                          .getParcelable("data");
                  ImageUtil.saveBitmap(path, bitmap);
            	  DisplayImageOptions options = ImageUtil.initDisplayImageOptions(R.drawable.default_icon_in_map_pet_portrait,360);
  				  ImageLoader.getInstance().displayImage("file://" + path, pet_portrait_imageview,options);
              } else{
            	  Toast.makeText(this, getResources().getString(R.string.cutting_photo_error),Toast.LENGTH_SHORT).show();
              }
              
              // The upload runs even when no bitmap came back, using whatever file path already
              // names, and shows the progress dialog that onSuccess or onFail dismisses.
              if(path!=null){
            	  UploadHttpNet mUploadHttpNet = new UploadHttpNet();
            	  mUploadHttpNet.uploadFile(this,this, path,this);
                  if(dialog==null){
                	  dialog = Utils.showProgressDialog(this,getString(R.string.photo_shangcing));
                  }
                  dialog.show();
              }
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called once per id by the managed-dialog mechanism and then cached, so setup needed on
		// every show is done in onPrepareDialog.
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = ImageUtil.createPhotoDialog(this,MAKE_PHOTO_PATH,true);
			break;
		case 1:
    	    final CustomYMDDateDialog mCustomDateDialog = new CustomYMDDateDialog(this);
    	    dialog = mCustomDateDialog;
			break;
		case 2:
    	    final AddressSelectDialog addressSelectDialog = new AddressSelectDialog(this);
    	    dialog = addressSelectDialog;
    	    // Only province and city are picked here; the OK listener stores both codes, and
    	    // addPet needs the city code.
    	    addressSelectDialog.hideArea();
    	    addressSelectDialog.setOnOkClickedListener(new AddressSelectDialog.IConfirmReturnOkListener() {
    			@Override
    			public void onOkClicked(AddressSelectDialog.AddressInfo address) {
    		    	pet_address_textview.setText(address.provinceName+address.cityName);
    		    	pet_provinceCode = address.provinceCode;
    		    	pet_cityCode = address.cityCode;
    			}
    	    });
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		switch (id) {
		case 1:
			CustomYMDDateDialog mCustomDateDialog = (CustomYMDDateDialog) dialog;
			// Runs on every showDialog(1, bundle), resetting the dialog to the date passed from
			// onClick and rebinding the OK listener.
			mCustomDateDialog.setCurDatetime(bundle.get("time").toString());
			mCustomDateDialog.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {
				@Override
				public void onOkClicked(String datetime) {
					pet_age_textview.setText(datetime);
				}
        	});
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both groups share this listener: every button in the group is grayed, then the checked
		// one is highlighted and remembered for addPet.
		switch(group.getId()){
		    case R.id.pet_sex_radiogroup:
		    	changeSexTextColor();
				int sexRadioButtonId = group
						.getCheckedRadioButtonId();
				sexRadioButton = (RadioButton) findViewById(sexRadioButtonId);
				sexRadioButton
						.setTextColor(getResources()
								.getColor(R.color.text_color_check_on));
		    	break;
		    case R.id.pet_fit_radiogroup:
		    	changeFitTextColor();
				int fitRadioButtonId = group
						.getCheckedRadioButtonId();
				fitRadioButton = (RadioButton) findViewById(fitRadioButtonId);
				fitRadioButton
				.setTextColor(getResources()
						.getColor(R.color.text_color_check_on));
		    	break;
		}	
	}
	
	@Override
	public void onBackPressed() {
		// Back also clears the flag, like the title back button and a successful add.
		if(isNewCreate){
			shareUtil.setShare("isNewCreate", false);
		}
		super.onBackPressed();
	}
	
	
	private void changeSexTextColor() {
		pet_sex_gong.setTextColor(getResources().getColor(R.color.gray));
		pet_sex_mu.setTextColor(getResources().getColor(R.color.gray));
	}
	
	private void changeFitTextColor() {
		pet_fit_da.setTextColor(getResources().getColor(R.color.gray));
		pet_fit_zhong.setTextColor(getResources().getColor(R.color.gray));
		pet_fit_xiao.setTextColor(getResources().getColor(R.color.gray));
	}




}
