/*
 * Collects up to nine local photo paths from the camera or a multi-select album picker into a
 * grid, lets the user delete any of them, and publishes a share post. Publishing happens in two
 * network steps. First the whole image list is uploaded. The "uploadlist" success then builds a
 * Share from the title, the upload result, the user id and the user's city, and sends it. The
 * "create" success closes the screen with RESULT_OK. imageList is the one list behind the grid,
 * and MAKE_PHOTO_PATH carries the pending camera file path across activity recreation.
 */
package com.pet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.ShareHttpNet;
import com.common.net.UploadHttpNet;
import com.common.net.vo.Share;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.widget.CustomDialog;
import com.common.widget.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.R;
import com.pet.chooselocalphoto.Bimp;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;

/**
 * 发布分享
 * @ClassName: SocialitySharePublishActivity
 */
public class SocialitySharePublishActivity extends BaseActivity implements CustomAdapter.LayoutView, BaseHttpNet.HttpResult,
    BaseHttpNet.ProgresssListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /** 创建分享相关 */
    private Button mSharePublishButton;

    /** 标题 */
    private EditText mShareTitleEditText;
    /** 拍照上传图片路径 */
    private String MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/pet/image/" + System.currentTimeMillis() + ".jpg";

    // 图片显示配置
    private DisplayImageOptions options;
    /** 相册多张照片 */
    private CustomGridView pic_gridview;
    private final ArrayList<String> imageList = new ArrayList<String>();
    /** 拍照上传照片 */
    private TextView share_publish_camera_textview;
    /** 相册多张上传照片 */
    private TextView share_publish_album_textview;
    private CustomAdapter<String> adapter;
    /**
     * Created in onClick just before the upload and stays open through both network steps.
     */
    private ProgressDialog dialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path if the activity is recreated while the camera app is in
        // front, so case 110 adds the file that was actually written.
        outState.putString("makePhotoPath", MAKE_PHOTO_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the saved path over the fresh timestamped default, but only when a saved value
        // exists.
        if (savedInstanceState != null && savedInstanceState.getString("makePhotoPath") != null) {
            MAKE_PHOTO_PATH = savedInstanceState.getString("makePhotoPath");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sociality_share_publish);
        // Order matters: views must exist before initValues sets the adapter on pic_gridview, and
        // the adapter must exist before initListeners registers this as its LayoutView.
        initTitles();
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initTitles() {
        setCustomTitleName(getString(R.string.about_fenx));
        setCustomTitleLeftButton(R.drawable.global_back, this);
    }

    @Override
    protected void initViews() {
        share_publish_album_textview = (TextView) findViewById(R.id.share_publish_album_textview);
        share_publish_camera_textview = (TextView) findViewById(R.id.share_publish_camera_textview);
        mShareTitleEditText = (EditText) findViewById(R.id.share_publish_title);
        mSharePublishButton = (Button) findViewById(R.id.sociality_share_publish_button);
        pic_gridview = (CustomGridView) findViewById(R.id.adopt_add_pic_gridview);
    }

    @Override
    protected void initValues() {
        options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
        Utils.cancelItemClickGridView(pic_gridview);
        adapter = new CustomAdapter<String>(imageList);
        pic_gridview.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The adapter asks setView for every grid cell.
        adapter.setLayoutView(this);
        pic_gridview.setOnItemClickListener(this);
        mSharePublishButton.setOnClickListener(this);
        share_publish_album_textview.setOnClickListener(this);
        share_publish_camera_textview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The whole handler is skipped for a fast second tap, which stops a double tap from
        // starting two uploads.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.title_back_textview:
                    finish();
                    break;
                case R.id.share_publish_camera_textview:
                    // Each camera launch gets a new timestamped path, so a new photo never
                    // overwrites a file already in imageList.
                    MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/pet/image/" + System.currentTimeMillis() + ".jpg";
                    ImageUtil.getPictureFromCamera(this, MAKE_PHOTO_PATH);
                    break;
                case R.id.share_publish_album_textview:
                    ImageUtil.getPictureFromAlbumMutil(this);
                    break;
                case R.id.sociality_share_publish_button:
                    // Publishing needs at least one image; the title is not checked.
                    if(imageList.size() < 1){
                        CommonUtil.showToast(this, getString(R.string.photo_null));
                        return;
                    }
                    dialog = Utils.showProgressDialog(this, "正在上传");
                    dialog.show();
                    // Results come back through onSuccess/onFail with the method name
                    // "uploadlist", and progress comes back through OnProgress.
                    new UploadHttpNet().uploadFileList(this, this, imageList, this);
                    break;
            }
        }
    }

    /**
     * 处理拍照或相册选择返回的照片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave the list and the grid unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 拍照上传照片
                case 110:
                    // The camera case uses the limit in Bimp.image_size, while the album case uses
                    // a fixed 9.
                    if (imageList.size() >= Bimp.image_size) {
                        CommonUtil.showToast(this, getString(R.string.choose_photo_max));
                        return;
                    }
                    imageList.add(MAKE_PHOTO_PATH);
                    break;
                // 相册选择多张照片
                case 113:
                    ArrayList<String> pathList = data.getStringArrayListExtra("pathList");

                    // Example: with 7 images already present and 4 paths returned, n = 2, so only
                    // the first two paths are added and the rest are dropped without a message.
                    // With 9 present, n = 0 and the toast is shown.
                    int n = 9 - imageList.size(); // 剩余可添加的图片数，最多9张
                    if (n > 0) {
                        for (int i = 0; i < pathList.size(); i++) {
                            if (i < n) {
                                imageList.add(pathList.get(i));
                            }
                        }
                    } else {
                        CommonUtil.showToast(this, R.string.max_pic_nine);
                    }
                    break;
            }
            
            // Refreshes the grid for any OK result, including request codes not handled above.
            adapter.updateData(imageList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        deleteDialog(position);
    }

    protected void deleteDialog(final int position) {
        CustomDialog dialog = Utils.createToastDialog(this, getResources().getString(R.string.comfirm_del_already_add_photo));
        dialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {

            @Override
            public void onOkClicked() {
                // Removes by the position captured when the dialog was built.
                imageList.remove(position);
                adapter.updateData(imageList);
            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(String method, String result) {
        LogUtil.d(TAG, "结果：" + result);
        // 图片上传成功后发表分享信息
        if ("uploadlist".equals(method)) {
            Share share = new Share();
            String shareTitle = mShareTitleEditText.getText().toString();
            share.setSharetitle(shareTitle);
            share.setShareimages(result);
            share.setUserid(Utils.getUserId());
            // A new share starts with both counters at 0.
            share.setFond(0);
            share.setComment(0);
            share.setShareaddress(Utils.getUser().getCity());
            LogUtil.d(TAG, "============= 执行发布分享操作…… ===========");
            new ShareHttpNet().publishShare(this, this, share);
        } else if ("create".equals(method)) {
            // The dialog is dismissed only here or in onFail, so it spans the upload and the
            // publish.
            dialog.dismiss();
            // Tells the calling screen that a share was created.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFail(String method, String result) {
        // Guards against the dialog never having been created.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Upload and publish failures show the same toast. imageList is kept, so the user can tap
        // publish again.
        CommonUtil.showToast(this, R.string.sociality_share_publish_failure);
    }

    @Override
    public void OnProgress(int progress) {
        // Upload progress is only logged, not shown in the dialog.
        LogUtil.i(TAG, "" + progress);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(this);
            // Four 10dp gaps around three columns. Example: a 1080px-wide screen at 3x density
            // gives (1080 − 4 × 30) / 3 = 320px wide, and h = 256px.
            int w = (CommonUtil.getDisplayWidth(this) - CommonUtil.dip2px(this, 10) * 4) / 3; // 宽度;
            int h = (int) (w * 0.8); // 适当地改改比例，不要看太难受
            imageView.setPadding(5, 5, 5, 5);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);// imageview宽高根据图片比例自动适应网大区域
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 将图片显示在imagview中心
            convertView = imageView;
            // The tag holds the ImageView itself, so a recycled cell is recovered by casting the
            // tag.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        // The path comes from the adapter's data rather than from imageList.
        ImageLoader.getInstance().displayImage("file://" + adapter.getAdapterData().get(position), imageView, options);
        return convertView;
    }
}
