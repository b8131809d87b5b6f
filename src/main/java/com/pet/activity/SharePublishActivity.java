package com.pet.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.common.adapter.CustomAdapter;
import com.common.config.APPConfig;
import com.common.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享发布页面
 *
 */
public class SharePublishActivity extends BaseActivity implements CustomAdapter.LayoutView,AdapterView.OnItemClickListener,View.OnClickListener{
	
	private EditText publish_content_edittext;
	private Button publish_submit_button;
	private GridView publish_image_gridview;
	
	private ArrayList<String> photoList = new ArrayList<String>();
	private CustomAdapter<String> adapter;
	private DisplayImageOptions options;
	
	private String paths="";
	private String cameraPath;
	private static final int PICTURE_CLICK_CAMERA = 110;
	private static final int PICTURE_CLICK_ALBUM = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path when the activity is recreated while the camera app is
		// in front.
		if(savedInstanceState != null){
			cameraPath = savedInstanceState.getString("cameraPath");
		}
		setContentView(R.layout.activity_share_publish);
		
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}
	
	@Override
	protected void initViews() {
		publish_content_edittext = (EditText) findViewById(R.id.publish_content_edittext);
		publish_image_gridview = (GridView) findViewById(R.id.publish_image_gridview);
		publish_submit_button = (Button) findViewById(R.id.publish_submit_button);
	}

	@Override
    protected void initValues() {
	    options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
	    photoList.add("drawable://"+R.drawable.share_publish_select_image);
	    adapter = new CustomAdapter<String>(photoList);
	    publish_image_gridview.setAdapter(adapter);
    }

	@Override
    protected void initListeners() {
		adapter.setLayoutView(this);
		publish_image_gridview.setOnItemClickListener(this);
		publish_submit_button.setOnClickListener(this);
	}

	@Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
		ImageView  imgView = new ImageView(this);
		// Cells fill the column width and have a fixed height of 150 pixels.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 150);
		imgView.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(adapter.getAdapterData().get(position), imgView,options);
	    return imgView;
    }
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int size = adapter.getAdapterData().size();
		// Only the last cell, the add tile, reacts. Example: one photo plus the tile gives size 2,
		// so position 1 opens the chooser. At size 5, which is four photos and the tile, taps are
		// ignored.
		if(size -1 == position){//点击+,且相片数量小于5时
			if(size < 5){
				showListDialog();
			}
		}
	}
	
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_submit_button://发布
			// The text is checked before the photos, so an empty post shows only the description
			// toast.
			if(publish_content_edittext.getText().toString().equals("")){
	    		CommonUtil.showToast(this, getString(R.string.photo_desprition_null));
	    		return;
	    	}
	    	if(paths.equals("")){
	    		CommonUtil.showToast(this, getString(R.string.photo_null));
	    		return;
	    	}
			break;

		default:
			break;
		}
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// A cancelled pick leaves the list unchanged. For camera results data is not read; the
			// photo is taken from cameraPath, the same file that was passed as
			// EXTRA_OUTPUT, so both paths must match.
			String path = "file://";
			if(requestCode == PICTURE_CLICK_CAMERA){//拍拍上传
				path = path+cameraPath;
			}else{//本地上传
				path = path+getImagePath(data);
			}
			// Inserting at index 0 keeps the add tile at the end of the list.
			photoList.add(0, path);
			adapter.updateData(photoList);
		}
    }
	
	/**
	 * 上传图片方式
	 */
	private void showListDialog(){
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.shangcing_phote));
		dialog.setItems(new String[]{getString(R.string.shangcing_paiz),getString(R.string.shangcing_local)}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					getPictureFromCamera();
					break;
				case 1:
					getPictureFromAlbum();
					break;
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.globar_cancel), null);
		dialog.show();
	}
	
	/**
	 * 本地拍照上传
	 */
	private void getPictureFromCamera(){
		// The camera writes to a file under APPConfig.PHOTO_PATH, so external storage must be
		// mounted. Otherwise a toast is shown and no intent is sent.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
			// The millisecond timestamp gives each capture its own file name.
			cameraPath = APPConfig.PHOTO_PATH+"/image_"+System.currentTimeMillis()+".jpg";
			Uri uri=Uri.fromFile(new File(cameraPath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PICTURE_CLICK_CAMERA); 
		}else{
			CommonUtil.showToast(this,getString(R.string.shangcing_phote_SD));
		}
	}
	
	/**
	 *调用系统图片上传获取Uri
	 */
	private void getPictureFromAlbum(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
	      intent.addCategory(Intent.CATEGORY_OPENABLE);  
	      // Any image type is accepted from openable content sources, and getImagePath later
	      // resolves the result to a file path.
	      intent.setType("image/*");  
	     startActivityForResult(intent, PICTURE_CLICK_ALBUM);
	}
	
	//绝对地址
	private String getImagePath(Intent intent){
		Uri originalUri = intent.getData();
        String[] proj = { MediaStore.Images.Media.DATA };
        ContentResolver resolver = this.getContentResolver();
        // Asks the content provider for the DATA column, which holds the file path.
        Cursor cursor = resolver.query(originalUri, proj, null, null, null);
        if(cursor == null){
        	// When no cursor comes back, the URI's own path is used instead.
        	return originalUri.getPath();
        }
        try{
        	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        	// Only the first row is read. The cursor is closed in finally even if the column
        	// lookup throws.
        	cursor.moveToFirst();
        	return cursor.getString(column_index);
        }finally{
        	cursor.close();
        }
	}

}
