/*
 * Lets the user compose and publish a dog-walking activity post. Tapping a field opens a picker
 * for the type, the date or the area, a radio group sets a sex filter, and the image tile opens a
 * photo dialog whose results return through onActivityResult. Picked images are uploaded with
 * UploadHttpNet, and the image reference that comes back is kept for the post. submit checks the
 * fields, builds a Tryst and sends it through TrystHttpNet. Both network calls report to the same
 * onSuccess/onFail pair, which uses the method name to either show the uploaded image or finish
 * with RESULT_OK.
 */
package com.pet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.net.BaseHttpNet;
import com.common.net.TrystHttpNet;
import com.common.net.UploadHttpNet;
import com.common.net.vo.Tryst;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.LogUtil;
import com.common.widget.CustomYMDDateDialog;
import com.common.widget.TextProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.widget.AlertSingleDialog;
import com.pet.address.AddressSelectDialog;
import com.pet.constants.GlobarAMap;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;
import com.pet.vo.MenuItemVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeWalkDogPublicActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,BaseHttpNet.HttpResult,BaseHttpNet.ProgresssListener {

	private static final String TAG = HomeWalkDogPublicActivity.class.getSimpleName();
	/**
	 * Path handed to the photo dialog and used for the cropped bitmap. It is computed from the
	 * current time once per instance, so it is saved in onSaveInstanceState and restored in
	 * onCreate; that way a recreated activity still points at the same file.
	 */
	private String MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory()+"/pet/image/"+System.currentTimeMillis()+".jpg";
	/**
	 * Path of the picked image: either the camera path or the first entry of the returned path
	 * list.
	 */
	private String pathImage;
	/**
	 * Reference returned by a successful upload; it stays null until an upload succeeds, and
	 * submit sends whatever it holds at that moment.
	 */
	private String walkdog_portrait;//发的内容图片
	
	private TextView walkdog_child_tyle_textview,walkdog_child_time_textview,walkdog_child_address_textview;
	private EditText walkdog_child_title_edittext,walkdog_child_content_edittext;
	private RadioGroup walkdog_child_sex_radiogroup;
	private RadioButton walkdog_public_sex_male_radiobutton,walkdog_public_sex_female_radiobutton,walkdog_public_sex_null_radiobutton;
	private Button walkdog_child_commit_button;
	private TextProgressBar global_upload_progressbar;
	private ImageView global_upload_imageview;
	
	private Integer walkdog_tyel = 0;//所选活动类型在列表中的位置：0 或 1
	private Date walkdog_time;
	/**
	 * Boxed Boolean because null carries the third choice; submit passes it to Tryst.setSex as is.
	 */
	private Boolean walkdog_sex = true;//true,男 false,女 null,不限
	/**
	 * walkdog_address holds the area code from the address dialog, not the shown name; title and
	 * content are read from the edit texts only when submit runs.
	 */
	private String walkdog_address,walkdog_title,walkdog_content;
	
	private DisplayImageOptions options;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("makePhotoPath", MAKE_PHOTO_PATH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restored before super.onCreate so the path is in place before any result for the photo
		// request is handled.
		if (savedInstanceState != null && savedInstanceState.getString("makePhotoPath") != null) {
			MAKE_PHOTO_PATH = savedInstanceState.getString("makePhotoPath");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_walkdog_add);
		
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.home_wolkdog_public_action));
		setCustomTitleLeftButton(R.drawable.global_back,this);
	}

	@Override
	protected void initViews() {
		walkdog_child_tyle_textview = (TextView) findViewById(R.id.walkdog_child_tyle_textview);
		walkdog_child_time_textview = (TextView) findViewById(R.id.walkdog_child_time_textview);
		walkdog_child_address_textview = (TextView) findViewById(R.id.walkdog_child_address_textview);
		walkdog_child_title_edittext = (EditText) findViewById(R.id.walkdog_child_title_edittext);
		walkdog_child_content_edittext = (EditText) findViewById(R.id.walkdog_child_content_edittext);
		walkdog_child_sex_radiogroup = (RadioGroup) findViewById(R.id.walkdog_child_sex_radiogroup);
		walkdog_public_sex_male_radiobutton = (RadioButton) findViewById(R.id.walkdog_public_sex_male_radiobutton);
		walkdog_public_sex_female_radiobutton = (RadioButton) findViewById(R.id.walkdog_public_sex_female_radiobutton);
		walkdog_public_sex_null_radiobutton = (RadioButton) findViewById(R.id.walkdog_public_sex_null_radiobutton);
		walkdog_child_commit_button = (Button) findViewById(R.id.walkdog_child_commit_button);
		global_upload_progressbar = (TextProgressBar) findViewById(R.id.global_upload_progressbar);
		global_upload_imageview = (ImageView) findViewById(R.id.global_upload_imageview);
		
	}

	@Override
	protected void initValues() {
		//上传图片
		global_upload_imageview.setImageResource(R.drawable.pet_tianjtp);
		options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
	}

	@Override
	protected void initListeners() {
		walkdog_child_commit_button.setOnClickListener(this);
		walkdog_child_tyle_textview.setOnClickListener(this);
		walkdog_child_time_textview.setOnClickListener(this);
		walkdog_child_address_textview.setOnClickListener(this);
		walkdog_child_sex_radiogroup.setOnCheckedChangeListener(this);
		
		global_upload_imageview.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.walkdog_child_tyle_textview:
			creatTyleDialog();
			break;
		case R.id.walkdog_child_time_textview:
			// The date dialog is seeded with today's date on every open; onPrepareDialog reads it
			// back from the "time" key.
			Bundle mBundle=new Bundle();
			mBundle.putString("time", DateTimeUtil.getSysDateYMD());
			showDialog(1, mBundle);
			break;
		case R.id.walkdog_child_address_textview:
			getAddressDialog();
			break;
		case R.id.walkdog_child_commit_button:
			submit();
			break;
		case R.id.title_back_textview:
			this.finish();
			break;

		case R.id.global_upload_imageview:
			// The dialog gets MAKE_PHOTO_PATH, so the camera output and the later crop save share
			// that one file.
			Dialog dialog = ImageUtil.createPhotoDialog(this,MAKE_PHOTO_PATH,true);
			dialog.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, leaving the current image and pathImage
		// untouched.
		if (Activity.RESULT_OK == resultCode) {
			//照相界面返回
			if(requestCode==110){				
				// The camera branch only records the path and passes its file Uri to
				// ImageUtil.photoZoom; no upload starts here.
				pathImage = MAKE_PHOTO_PATH;
				
				ImageUtil.photoZoom(this, Uri.fromFile(new File(MAKE_PHOTO_PATH)));
			}
			//相册选择
			else if(requestCode==111){
				if(data!=null){
					// Only the first path of the returned list is used, so one image is uploaded
					// per pick.
					List<String> imagePathList = data.getStringArrayListExtra("pathList");
					pathImage = imagePathList.get(0);
				}
				// When data is null this uses whatever pathImage already held; nothing is uploaded
				// if it was never set.
				if(pathImage!=null){
					//上传图片
					global_upload_progressbar.setVisibility(View.VISIBLE);
					new UploadHttpNet().uploadFile(this, this, pathImage, this);			
				}
			}//照相返回截图结
			else if(requestCode==112){
				//从剪切图片返回的数据
				  Bundle extras = data.getExtras();
			        // A Bitmap in the "data" extra is written over MAKE_PHOTO_PATH; without extras
			        // only an error toast is shown.
			        if (extras != null) {
			            Bitmap bitmap = extras.getParcelable("data");
			            
			            ImageUtil.saveBitmap(MAKE_PHOTO_PATH, bitmap);
			        }else {
			        	Toast.makeText(this, getResources().getString(R.string.cutting_photo_error), Toast.LENGTH_SHORT).show();
			        }
			        // MAKE_PHOTO_PATH is set when the instance is built, so this upload starts
			        // whether or not a bitmap was saved above.
			        if(MAKE_PHOTO_PATH!=null){
			        	//上传图片
			        	global_upload_progressbar.setVisibility(View.VISIBLE);
						new UploadHttpNet().uploadFile(this, this, MAKE_PHOTO_PATH, this);
			        }
			}
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The managed-dialog mechanism builds this once per id; only id 1 yields a dialog, and any
		// other id returns null.
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new CustomYMDDateDialog(this);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Runs before every showing, so the start date and the OK listener are reset each time the
		// reused dialog opens.
		switch (id) {
		case 1://活动日期

			final CustomYMDDateDialog mCustomDateDialog = (CustomYMDDateDialog) dialog;
			mCustomDateDialog.setCurDatetime(args.get("time").toString());
			mCustomDateDialog.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {

				@Override
				public void onOkClicked(String curDateTime) {
					walkdog_child_time_textview
					.setText(curDateTime);
					// The picked string is shown as is and parsed with the yyyy-MM-dd pattern;
					// submit refuses to send while walkdog_time is still null.
					walkdog_time = DateTimeUtil.StringToDate(curDateTime, "yyyy-MM-dd");
				}
			});
			break;

		}
	}
	
	private void getAddressDialog() {
		final AddressSelectDialog dialog = new AddressSelectDialog(this);
		dialog.setOnOkClickedListener(new AddressSelectDialog.IConfirmReturnOkListener() {
			
			@Override
			public void onOkClicked(AddressSelectDialog.AddressInfo addressName) {
				// The area code is what gets sent; the label shows the province, city and area
				// names joined together.
				walkdog_address = addressName.areaCode;
				walkdog_child_address_textview.setText(addressName.provinceName+addressName.cityName+addressName.areaName);
			}
		});
		
		dialog.show();
	}

	private void creatTyleDialog(){
		//创建对话框
		final List<MenuItemVo> dialogList = new ArrayList<MenuItemVo>();
		// Item order fixes the type code: positions 0 and 1 are stored directly in walkdog_tyel,
		// so reordering these entries changes what submit sends.
		MenuItemVo menuItemVo1 = new MenuItemVo();
		menuItemVo1.name = getString(R.string.home_wolkdog_two_people2);
		
		MenuItemVo menuItemVo2 = new MenuItemVo();
		menuItemVo2.name = getString(R.string.home_wolkdog_zud);
		
		dialogList.add(menuItemVo1);
		dialogList.add(menuItemVo2);
		
		final AlertSingleDialog dialog = new AlertSingleDialog(this,dialogList);
		//标题
		dialog.setTitle(getString(R.string.home_wolkdog_action_type));
		
		dialog.setOnSelectItemListener(new AlertSingleDialog.OnSelectItemListener() {
			
			@Override
			public void onOkClicked(int position) {
				// Any other position leaves the type unchanged but still closes the dialog.
				if(position==0){
					walkdog_child_tyle_textview.setText(getResources().getString(R.string.home_wolkdog_two_people2));
					walkdog_tyel = position;
				}else if(position==1){
					walkdog_child_tyle_textview.setText(getResources().getString(R.string.home_wolkdog_zud));
					walkdog_tyel =position;
				}
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
		dialog.show();
		
	}
	private void submit(){
		walkdog_title = walkdog_child_title_edittext.getText().toString();
		walkdog_content = walkdog_child_content_edittext.getText().toString();
		// Address, title, content and date are all required; the image and coordinates are
		// optional. TextUtils.isEmpty does not trim, so whitespace-only text passes.
		if(TextUtils.isEmpty(walkdog_address)||TextUtils.isEmpty(walkdog_title)||TextUtils.isEmpty(walkdog_content)||walkdog_time==null){
			CommonUtil.showToast(this, getResources().getString(R.string.home_wolkdog_action_null));
			return;
		}
		
		Tryst tryst = new Tryst();
		tryst.setAddress(walkdog_address);
		tryst.setAtime(walkdog_time);
		tryst.setSex(walkdog_sex);
		tryst.setTitle(walkdog_title);
		tryst.setType(walkdog_tyel);
		tryst.setImage(walkdog_portrait);
		tryst.setDescription(walkdog_content);
		
		// Utils.getUser() must return a user here, since its id is read directly.
		tryst.setUserid(Utils.getUser().getUserid());
		// Coordinates are added only when GlobarAMap.latlng2 is set; otherwise the post goes out
		// without lat/lng.
		if(GlobarAMap.latlng2!=null){
			tryst.setLat(GlobarAMap.latlng2.latitude);
			tryst.setLng(GlobarAMap.latlng2.longitude);
		}
		// Disabled before the request so repeated taps cannot post twice; onFail turns it back on,
		// and success finishes the activity.
		walkdog_child_commit_button.setEnabled(false);
		new TrystHttpNet().addTryst(this, this, tryst);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Each branch sets the filter value and recolors all three buttons, so only the checked
		// one uses the on color.
		if(checkId == R.id.walkdog_public_sex_male_radiobutton){
			walkdog_sex = true;
			walkdog_public_sex_male_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_on));
			walkdog_public_sex_female_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_off));
			walkdog_public_sex_null_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_off));
		}else if(checkId == R.id.walkdog_public_sex_female_radiobutton){
			walkdog_sex = false;
			walkdog_public_sex_null_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_off));
			walkdog_public_sex_male_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_off));
			walkdog_public_sex_female_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_on));
		}else if(checkId == R.id.walkdog_public_sex_null_radiobutton){
			walkdog_sex = null;
			walkdog_public_sex_null_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_on));
			walkdog_public_sex_male_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_off));
			walkdog_public_sex_female_radiobutton.setTextColor(getResources().getColor(R.color.text_color_check_off));
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		// "upload" marks the image upload; any other method name is taken as the finished publish.
		if (method.equals("upload")) {
			global_upload_progressbar.setVisibility(View.GONE);
			// result serves both as the image URI to display and as the value stored for the post.
			ImageLoader.getInstance().displayImage(result, global_upload_imageview, options);
			walkdog_portrait = result;
		}else{
		 //完成发布
			setResult(Activity.RESULT_OK);
			this.finish();
		}
		
	}

	@Override
	public void onFail(String method, String result) {
		// Shared by both requests: whichever call failed, it hides the progress bar and re-enables
		// the publish button.
		global_upload_progressbar.setVisibility(View.GONE);
		CommonUtil.errorHandler(this, method, result);
		walkdog_child_commit_button.setEnabled(true);
	}

	@Override
	public void OnProgress(int progress) {
		LogUtil.d(TAG, "OnProgress ------> "+progress);
		// Each upload progress value goes straight to the bar after being logged.
		global_upload_progressbar.setProgress(progress);
	}
}
