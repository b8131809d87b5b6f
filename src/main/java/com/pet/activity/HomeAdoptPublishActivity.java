/*
 * Collects an adoption listing (tribe text, birth date, province and city, four yes/no flags,
 * contact name, phone, remark and up to Bimp.image_size photos) and publishes it. Photos live in
 * two parallel lists. pathList holds local file paths, and imageItem holds the grid's bitmaps plus
 * one trailing add-photo placeholder, so a photo has the same index in both. Commit uploads the
 * paths one at a time. Each upload success appends the returned value to adopt_portrait and starts
 * the next upload. Only after the last one does it call addAdopt, whose success closes the screen
 * with RESULT_OK.
 */
package com.pet.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

import com.common.net.AdoptHttpNet;
import com.common.net.BaseHttpNet;
import com.common.net.UploadHttpNet;
import com.common.net.vo.Adopt;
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

/**
 * 宠物领养信息
 */
public class HomeAdoptPublishActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, BaseHttpNet.HttpResult , BaseHttpNet.ProgresssListener,AdapterView.OnItemClickListener{	
	public static final String TAG = HomeAdoptPublishActivity.class.getSimpleName();
	
	private EditText adopt_tribe_edittext,adopt_remark_edittext,adopt_linkname_edittext,adopt_telphone_edittext;
	private TextView adopt_address_textview,adopt_birth_textview;
	private Button adopt_commit_button;
	private RadioGroup adopt_sex_radiogroup,adopt_procreate_radiogroup,adopt_bacterin_radiogroup,adopt_samecity_radiogroup;	
	private RadioButton marriageadd_public_sex_male_radiobutton, marriageadd_public_sex_female_radiobutton,
	adopt_procreate_isprocreate_radiobutton,adopt_procreate_noprocreate_radiobutton,adopt_isbacterin_radiobutton,adopt_nobacterin_radiobutton,
	adopt_issamecity_radiobutton,adopt_nosamecity_radiobutton;
	
	/**
	 * Each flag starts true and changes only in onCheckedChanged; addAdopt copies the four flags
	 * into the Adopt record unchanged.
	 */
	private boolean adopt_sex = true; // 性别
	private boolean adopt_procreate= true; // 是否绝育
	private boolean adopt_bacterin= true; // 是否免疫
	private boolean adopt_samecity= true; // 是否同城
	
	
	/**
	 * adopt_portrait accumulates upload results as "value," pieces, so after two uploads it reads
	 * "r1,r2,". provinceCode and cityCode stay null until an address is confirmed, and a null
	 * provinceCode makes addAdopt refuse to send.
	 */
	private String adopt_birth,adopt_portrait,provinceCode,cityCode,adopt_linkname,adopt_telphone,adopt_remark;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes to MAKE_PHOTO_PATH while another activity is in front, so saving it
		// lets request 110 find the file if this activity is recreated meanwhile.
		outState.putString("makePhotoPath", MAKE_PHOTO_PATH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The field initializer has already set the default folder before onCreate runs, so this
		// replaces it only when a saved path exists.
		if (savedInstanceState != null && savedInstanceState.getString("makePhotoPath") != null) {
			MAKE_PHOTO_PATH = savedInstanceState.getString("makePhotoPath");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_adopt_publish);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.public_adopt_info));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}
	/* upload 图 */
	private int photo_position;
	/**
	 * Starts as the folder only; each tap on the add cell replaces it with a timestamped .jpg path
	 * for the next capture.
	 */
	private String MAKE_PHOTO_PATH = Environment
			.getExternalStorageDirectory() + "/pet/image/";
	private ProgressDialog dialog;
	private TextProgressBar global_upload_progressbar;
	private Bitmap bmp;
	private GridView adopt_add_pic_gridview;
	/**
	 * Paths of the chosen photos in grid order; it never contains the placeholder, so its size is
	 * the photo count and the index of the next upload is compared against it.
	 */
	ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Rows keyed by "itemImage"; onItemClick and onActivityResult assume the last row is the
	 * placeholder created in initValues.
	 */
	private ArrayList<HashMap<String, Bitmap>> imageItem;
	private SimpleAdapter simpleAdapter;
	
	@Override
	protected void initViews() {
		adopt_add_pic_gridview = (GridView) findViewById(R.id.adopt_add_pic_gridview);
		adopt_tribe_edittext = (EditText)findViewById(R.id.adopt_tribe_edittext);
		adopt_remark_edittext = (EditText)findViewById(R.id.adopt_remark_edittext);
		adopt_linkname_edittext = (EditText)findViewById(R.id.adopt_linkname_edittext);
		adopt_telphone_edittext = (EditText)findViewById(R.id.adopt_telphone_edittext);
		
		adopt_address_textview = (TextView)findViewById(R.id.adopt_address_textview);
		adopt_birth_textview = (TextView)findViewById(R.id.adopt_birth_textview);
		
		adopt_commit_button = (Button)findViewById(R.id.adopt_commit_button);;
		
		adopt_sex_radiogroup = (RadioGroup)findViewById(R.id.adopt_sex_radiogroup);
		adopt_procreate_radiogroup = (RadioGroup)findViewById(R.id.adopt_procreate_radiogroup);
		adopt_bacterin_radiogroup = (RadioGroup)findViewById(R.id.adopt_bacterin_radiogroup);
		adopt_samecity_radiogroup = (RadioGroup)findViewById(R.id.adopt_samecity_radiogroup);
		
		marriageadd_public_sex_male_radiobutton = (RadioButton)findViewById(R.id.marriageadd_public_sex_male_radiobutton);
		marriageadd_public_sex_female_radiobutton = (RadioButton)findViewById(R.id.marriageadd_public_sex_female_radiobutton);
		
		adopt_procreate_isprocreate_radiobutton = (RadioButton)findViewById(R.id.adopt_procreate_isprocreate_radiobutton);
		adopt_procreate_noprocreate_radiobutton = (RadioButton)findViewById(R.id.adopt_procreate_noprocreate_radiobutton);
		

		adopt_isbacterin_radiobutton = (RadioButton)findViewById(R.id.adopt_isbacterin_radiobutton);
		adopt_nobacterin_radiobutton = (RadioButton)findViewById(R.id.adopt_nobacterin_radiobutton);

		adopt_issamecity_radiobutton = (RadioButton)findViewById(R.id.adopt_issamecity_radiobutton);
		adopt_nosamecity_radiobutton = (RadioButton)findViewById(R.id.adopt_nosamecity_radiobutton);
	}
	
	@Override
	protected void initValues() {
		// Starts as an empty string so that the first "+=" in onSuccess does not prepend the text
		// "null".
		adopt_portrait="";
		/* -展示照片- */
		bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pet_tianjtp);
		// At first the list holds only the placeholder, so position 0 opens the photo chooser
		// until a photo is added.
		imageItem = new ArrayList<HashMap<String, Bitmap>>();
		HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put("itemImage", bmp);
		imageItem.add(map);
		simpleAdapter = new SimpleAdapter(this, imageItem,
				R.layout.global_upload_image, new String[] { "itemImage" },
				new int[] { R.id.global_upload_imageview });
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView i = (ImageView) view;
					int w = CommonUtil.getDisplayWidth(HomeAdoptPublishActivity.this);
					// The width fits three cells per row with four 10dp gaps. On a 1080 px wide
					// display where dip2px(10) gives 30, the width is (1080 - 120) / 3 = 320 and
					// the height is 256.
					int imageWidth = (w - CommonUtil.dip2px(HomeAdoptPublishActivity.this,10) * 4) / 3;
					int imageHeight = (int) (imageWidth * 0.8);
					i.setPadding(5, 5, 5, 5);
					android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							imageWidth, imageHeight);
					i.setLayoutParams(params);
					i.setImageBitmap((Bitmap) data);
					return true;
				}
				// Returning false leaves binding of any other view or value to SimpleAdapter's
				// default handling.
				return false;
			}
		});
		adopt_add_pic_gridview.setAdapter(simpleAdapter);
		adopt_add_pic_gridview.setFocusable(false);
	}
	
	@Override
	protected void initListeners() {
		adopt_birth_textview.setOnClickListener(this);
		adopt_address_textview.setOnClickListener(this);
		adopt_commit_button.setOnClickListener(this);
		
		adopt_sex_radiogroup.setOnCheckedChangeListener(this);
		adopt_procreate_radiogroup.setOnCheckedChangeListener(this);
		adopt_bacterin_radiogroup.setOnCheckedChangeListener(this);
		adopt_samecity_radiogroup.setOnCheckedChangeListener(this);
		

		adopt_add_pic_gridview.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Clicks that Utils.isFastDoubleClick reports are dropped before any branch runs, which
		// keeps a quick double tap on commit from starting two upload chains.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {

		case R.id.title_back_textview:
			finish();
			break;
		case R.id.adopt_birth_textview:
			Bundle mBundle =new Bundle();
			// Today's date seeds the picker through the bundle that onPrepareDialog reads under
			// "time".
			mBundle.putString("time", DateTimeUtil.getSysDateYMD());
			showDialog(1,mBundle);
			break;
		case R.id.adopt_address_textview:
			final AddressSelectDialog dialog = new AddressSelectDialog(this);
			dialog.hideArea();
			dialog.setOnOkClickedListener(new AddressSelectDialog.IConfirmReturnOkListener() {
				@Override
				public void onOkClicked(AddressSelectDialog.AddressInfo info) {
					provinceCode = info.provinceCode;
					cityCode = info.cityCode;
					adopt_address_textview.setText(info.provinceName + info.cityName);
				}
			});
			dialog.show();	
			break;
		case R.id.adopt_commit_button:
				// Restarts at the first path and disables the button; only onFail or the
				// incomplete-form branch of addAdopt enable it again.
				photo_position = 0;
				adopt_commit_button.setEnabled(false);
				// With no photos the record is sent at once, with an empty portrait.
				if(!pathList.isEmpty()){
					upLoadPortrait();
				}else{
					addAdopt();
				}
				break;		
		default:
			break;
		}
	}
	private void upLoadPortrait() {
		// getChildAt takes an index among visible children, so the adapter position is shifted by
		// the first visible position. A cell that is scrolled off screen yields null, and the
		// upload then runs without a progress bar.
		View cell = adopt_add_pic_gridview.getChildAt(photo_position - adopt_add_pic_gridview.getFirstVisiblePosition());
		global_upload_progressbar = cell != null ? (TextProgressBar) cell.findViewById(R.id.global_upload_progressbar) : null;
		if (global_upload_progressbar != null) {
			global_upload_progressbar.setVisibility(View.VISIBLE);
		}
		// The post-increment passes the current path and then advances, so onSuccess can compare
		// photo_position with pathList.size() to see whether another path remains.
		new UploadHttpNet().uploadFile(this, this,pathList.get(photo_position++),this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 is the only dialog. The framework builds it once and reuses it, so the setup needed
		// for each show is done in onPrepareDialog.
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new CustomYMDDateDialog(HomeAdoptPublishActivity.this);
			break;
		default:
			break;
		}
		return dialog;
	}
		@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		switch (id) {
		case 1:
			CustomYMDDateDialog mCustomDateDialog = (CustomYMDDateDialog) dialog;
			// This runs before every show of the dialog, so both the starting date and the OK
			// listener are set again each time.
			mCustomDateDialog.setCurDatetime(bundle.get("time").toString());
			mCustomDateDialog
					.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {
						@Override
						public void onOkClicked(String datetime) {
							adopt_birth_textview.setText(datetime);
							// addAdopt reads this field rather than the label, so it stays null if
							// no date was ever picked.
							adopt_birth = datetime;
						}
					});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// One listener serves all four groups, so the checked id alone decides which flag changes.
		// Each branch sets its flag and colours the chosen button of the pair as on and the other
		// as off.
		if (checkedId == R.id.marriageadd_public_sex_male_radiobutton) {
			adopt_sex = true;
			marriageadd_public_sex_male_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_on));
			marriageadd_public_sex_female_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_off));
		} else if (checkedId == R.id.marriageadd_public_sex_female_radiobutton) {
			adopt_sex = false;
			marriageadd_public_sex_male_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_off));
			marriageadd_public_sex_female_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_on));
		} 
		else if (checkedId == R.id.adopt_procreate_isprocreate_radiobutton) {
			adopt_procreate = true;
			adopt_procreate_isprocreate_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_on));
			adopt_procreate_noprocreate_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_off));
		} else if (checkedId == R.id.adopt_procreate_noprocreate_radiobutton) {
			adopt_procreate = false;
			adopt_procreate_isprocreate_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_off));
			adopt_procreate_noprocreate_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_on));
		} 
		else if (checkedId == R.id.adopt_isbacterin_radiobutton) {
			adopt_bacterin = true;
			adopt_isbacterin_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_on));
			adopt_nobacterin_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_off));
		} else if (checkedId == R.id.adopt_nobacterin_radiobutton) {
			adopt_bacterin = false;
			adopt_isbacterin_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_off));
			adopt_nobacterin_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_on));
		} 
		else if (checkedId == R.id.adopt_issamecity_radiobutton) {
			adopt_samecity = true;
			adopt_issamecity_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_on));
			adopt_nosamecity_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_off));
		} else if (checkedId == R.id.adopt_nosamecity_radiobutton) {
			adopt_samecity = false;
			adopt_issamecity_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_off));
			adopt_nosamecity_radiobutton
					.setTextColor(getResources().getColor(R.color.text_color_check_on));
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 110 is a camera capture into MAKE_PHOTO_PATH; request 113 returns a "pathList"
		// string list of picked images.
		if(resultCode==RESULT_OK){
			if(requestCode==110){
				HashMap<String, Bitmap> map;
				int minSideLength = -1;
		        // Decode limits handed to BitmapUtil.tryGetBitmap so the grid holds reduced
		        // thumbnails rather than full-size photos.
		        int maxNumOfPixels = 16384;
				if(pathList.size() >= Bimp.image_size){
					CommonUtil.showToast(this, getString(R.string.choose_photo_max));
				}else{
					// The captured path is recorded, and its bitmap is inserted just before the
					// placeholder, so [A, +] becomes [A, new, +].
					pathList.add(MAKE_PHOTO_PATH);
					String path = MAKE_PHOTO_PATH;
	                Bitmap bitmap = BitmapUtil.tryGetBitmap(path, minSideLength,maxNumOfPixels);
	                map = new HashMap<String, Bitmap>();
				    map.put("itemImage", bitmap);
				    imageItem.add(imageItem.size()-1,map);
					simpleAdapter.notifyDataSetChanged();
				}
			}else if(requestCode==113 ){
				if(pathList.size() < Bimp.image_size){
                    // Only the free slots are filled: with room for 3 and 5 images picked,
                    // subList(0, 3) keeps the first three.
                    int count = Bimp.image_size - pathList.size();
                    if(data.getStringArrayListExtra("pathList").size() > count){
                    	pathList.addAll(data.getStringArrayListExtra("pathList").subList(0, count));			    
                    }else{
                    	pathList.addAll(data.getStringArrayListExtra("pathList"));
                    }
                }
	            // The current last row, the placeholder, is kept aside before the grid rows are
	            // rebuilt from pathList.
	            HashMap<String, Bitmap> temp = imageItem.get(imageItem.size()-1);
			    Bitmap bitmap;
			    HashMap<String, Bitmap> map;
			    imageItem.clear();
			    for(String s : pathList){
			    	 int minSideLength = -1;
				     int maxNumOfPixels = 16384;
				     bitmap = BitmapUtil.tryGetBitmap(s, minSideLength,maxNumOfPixels);
				     map = new HashMap<String, Bitmap>();
				     map.put("itemImage", bitmap);
				     imageItem.add(map);
			     }
			     // The placeholder goes back at the end only while there are at most nine photo
			     // rows.
			     if(imageItem.size() <= 9){
			         imageItem.add(temp);
			     }
				 simpleAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		// Both callbacks start by clearing the progress UI of the request that just finished.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (global_upload_progressbar != null) {
			global_upload_progressbar.setVisibility(View.GONE);
		}
		
		if (method.equals("upload")) {
			LogUtil.e(TAG,"有多少张图片："+ pathList.size());
			// Results are appended in the same order as the paths were sent.
			adopt_portrait += result + ",";
			// Uploads run strictly one after another. The next starts only when the previous one
			// succeeds, and the record is sent after the last.
			if (photo_position < pathList.size()) {
				upLoadPortrait();
				if (dialog == null) {
					dialog = Utils.showProgressDialog(this, "正在上传");
				}
				dialog.show();
			} else {
				addAdopt();
			}
		}
		
		// Publishing succeeded, so the caller receives RESULT_OK and the screen closes.
		if (method.equals("addAdopt")) {		
			CommonUtil.showToast(this,R.string.sociality_share_publish_success);
			setResult(RESULT_OK);
			finish();
		}
		
		LogUtil.d(TAG,"结果："+ result );
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this, method, result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}		
		if (global_upload_progressbar != null) {
			global_upload_progressbar.setVisibility(View.GONE);
		}
		CommonUtil.showToast(this,getString(R.string.sociality_share_publish_failure));
		// Any failure discards the collected results and rewinds to the first photo, so the next
		// commit uploads every photo again.
		adopt_portrait="";
		photo_position=0;
		adopt_commit_button.setEnabled(true);
	}
	
	@Override
	public void OnProgress(int progress) {
		Log.i(TAG, progress + "");
		if (global_upload_progressbar != null) {
			global_upload_progressbar.setProgress(progress);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last cell is the placeholder, and imageItem.size() - 1 is the number of photos
		// shown.
		if (position == imageItem.size() - 1) {
			if(imageItem.size() - 1 >= Bimp.image_size){
				CommonUtil.showToast(this, getString(R.string.choose_photo_max));
			}else{
				// The field holds the capture file path that request 110 reads back in onActivityResult.
				MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/pet/image/" + System.currentTimeMillis() + ".jpg";
				Dialog dialog = ImageUtil.createPhotoDialog(this,MAKE_PHOTO_PATH, false);
				dialog.show();
			}
		} else {
			// Any other cell is a photo, and its position indexes both imageItem and pathList.
			dialog(position);
		}
	}
	
	protected void dialog(final int position) {
		final CustomDialog dialog_ = Utils.createToastDialog(this, getResources().getString(R.string.comfirm_del_already_add_photo));
		dialog_.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
			public void onOkClicked() {
				dialog_.dismiss();
				// Removing the same index from both lists keeps photo rows and paths aligned.
				imageItem.remove(position);
				pathList.remove(position);
				if (simpleAdapter != null) {
					simpleAdapter.notifyDataSetChanged();
				}
			}
		});
		dialog_.show();
	}
	
	private String adopt_name;
	private void addAdopt() {
		
		adopt_linkname =  adopt_linkname_edittext.getText().toString();
		adopt_telphone = adopt_telphone_edittext.getText().toString();
		adopt_remark = adopt_remark_edittext.getText().toString();
		adopt_name = adopt_tribe_edittext.getText().toString();
		Adopt adopt;
		// Only the name and the province are required; birth date, city, contact fields and remark
		// may be empty or null.
		if(!TextUtils.isEmpty(adopt_name) && !TextUtils.isEmpty(adopt_name) && !TextUtils.isEmpty(provinceCode)){
			adopt = new Adopt();
			adopt.setUserid(Utils.getUser().getUserid());
			adopt.setTribe(adopt_tribe_edittext.getText().toString());
			adopt.setBirth(adopt_birth);
			adopt.setSex(adopt_sex);
			adopt.setProcreate(adopt_procreate);
			adopt.setBacterin(adopt_bacterin);  
			adopt.setSamecity(adopt_samecity);  
			adopt.setLinkname(adopt_linkname);  
			adopt.setTelphone(adopt_telphone);  
			adopt.setCity(cityCode);
			adopt.setProvince(provinceCode);  
			adopt.setName(adopt_name);  
			
			LogUtil.e(TAG,"adopt_portrait:" + adopt_portrait);
			adopt.setPortrait(adopt_portrait);  
			adopt.setRemark(adopt_remark);
			new AdoptHttpNet().addAdopt(this, this, adopt);
		}else{
			CommonUtil.showToast(HomeAdoptPublishActivity.this,R.string.Information_is_incomplete);
			adopt_commit_button.setEnabled(true);
			// Results uploaded during this commit are discarded, since the next commit uploads all
			// photos again.
			adopt_portrait="";
			return;
		}

	}
}
