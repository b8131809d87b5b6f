/*
 * Lists the device's images grouped into folders. Tapping a folder opens ImageGridActivity for
 * selection, and its result is passed on to this activity's caller. initValues queries MediaStore
 * once, newest first, and builds one ImageBucket per folder name in a LinkedHashMap. setView draws
 * each bucket with its first image as the cover. onActivityResult forwards a RESULT_OK intent
 * unchanged and finishes; any other result leaves the folder list open.
 */
package com.pet.chooselocalphoto;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.BaseActivity;
import com.pet.activity.R;
import com.pet.util.ImageUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册: 本机图片按文件夹列出, 点开文件夹在ImageGridActivity中选图, 所选路径以"pathList"返回
 */
public class ImageBucketActivity extends BaseActivity implements View.OnClickListener, CustomAdapter.LayoutView,
		AdapterView.OnItemClickListener {

	private GridView gridview;
	private CustomAdapter<ImageBucket> adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.shangcing_local));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		gridview = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void initValues() {
		options = ImageUtil.initDisplayImageOptions(R.drawable.img_default_load);
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		// Sorting by DATE_ADDED descending makes each bucket's first item its newest image, which
		// setView uses as the cover. It also puts the folder holding the newest image first.
		Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME }, null, null, Media.DATE_ADDED + " DESC");
		while (cursor.moveToNext()) {
			// Images are grouped by folder display name only, so two folders with the same name
			// are merged into one bucket.
			ImageBucket bucket = buckets.get(cursor.getString(2));
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cursor.getString(2);
				bucket.imageList = new ArrayList<ImageItem>();
				// Buckets are created only when an image arrives for them, so each one holds at
				// least one image and imageList.get(0) in setView always exists.
				buckets.put(bucket.bucketName, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			bucket.imageList.add(item);
			// count goes up by one with each image added, so it always equals imageList.size().
			bucket.count++;
		}
		cursor.close();
		// The LinkedHashMap's insertion order becomes the grid order.
		adapter = new CustomAdapter<ImageBucket>(new ArrayList<ImageBucket>(buckets.values()));
		gridview.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		adapter.setLayoutView(this);
		gridview.setOnItemClickListener(this);
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_gridview_image_bucket, parent, false);
		}
		ImageBucket bucket = adapter.getAdapterData().get(position);
		ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath,
				(ImageView) convertView.findViewById(R.id.image), options);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ImageGridActivity.class);
		// The list was created as an ArrayList, so the cast holds. It travels as a Serializable
		// extra, so ImageItem objects must be serializable.
		intent.putExtra("imagelist", (ArrayList<ImageItem>) adapter.getAdapterData().get(position).imageList);
		// Request code 0 is not checked in onActivityResult; only resultCode matters.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Passing the grid's intent unchanged delivers its "pathList" extra to this activity's
			// caller.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title back button is registered with this listener.
		finish();
	}
}
