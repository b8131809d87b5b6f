/*
 * Shows one folder's images, received as the "imagelist" extra, and lets the user toggle up to
 * Bimp.image_size of them. Each tap flips the item's isSelected flag and adds or removes its path
 * in pathList, in tap order. The confirm button returns pathList as "pathList" with RESULT_OK when
 * it is not empty. The back button, or confirm with nothing chosen, finishes without setting a
 * result.
 */
package com.pet.chooselocalphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.common.adapter.CustomAdapter;
import com.common.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.BaseActivity;
import com.pet.activity.R;
import com.pet.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹的图片, 最多选Bimp.image_size张, 确定后以"pathList"返回
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener, CustomAdapter.LayoutView,
		AdapterView.OnItemClickListener {

	private GridView gridview;
	private CustomAdapter<ImageItem> adapter;
	private DisplayImageOptions options;
	/** 已选图片路径, 按选择顺序 */
	private ArrayList<String> pathList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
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

	@SuppressWarnings("unchecked")
	@Override
	protected void initValues() {
		options = ImageUtil.initDisplayImageOptions(R.drawable.img_default_load);
		// The items come from the deserialized extra, so isSelected marks are local to this
		// screen.
		adapter = new CustomAdapter<ImageItem>((List<ImageItem>) getIntent().getSerializableExtra("imagelist"));
		gridview.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		adapter.setLayoutView(this);
		gridview.setOnItemClickListener(this);
		// bt is the confirm button; the title back button is wired in initTitles.
		findViewById(R.id.bt).setOnClickListener(this);
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_gridview_image_grid, parent, false);
		}
		ImageItem item = adapter.getAdapterData().get(position);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, (ImageView) convertView.findViewById(R.id.image), options);
		// The selection marker follows each item's isSelected flag, so notifyDataSetChanged
		// refreshes every tile.
		convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = adapter.getAdapterData().get(position);
		// The limit applies only to new selections. With 9 chosen, tapping a tenth image shows a
		// toast, while tapping a chosen one still deselects it.
		if (!item.isSelected && pathList.size() >= Bimp.image_size) {
			CommonUtil.showToast(this, R.string.choose_photo_max);
			return;
		}
		item.isSelected = !item.isSelected;
		if (item.isSelected) {
			pathList.add(item.imagePath);
		} else {
			// remove(Object) drops the first equal path string.
			pathList.remove(item.imagePath);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// 未选图片时按确定与返回相同
		if (v.getId() == R.id.bt && !pathList.isEmpty()) {
			// When nothing is selected no result is set, so the caller gets RESULT_CANCELED and
			// ImageBucketActivity stays open.
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("pathList", pathList));
		}
		finish();
	}
}
