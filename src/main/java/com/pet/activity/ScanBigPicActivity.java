/*
 * Shows the image list from the "pic_list" extra full screen in a BigPicViewPager, starting at the
 * "position" extra. Images load with img_default_load as the placeholder.
 */
package com.pet.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.common.widget.BigPicViewPager;
import com.pet.adapter.ScanBigPicAdapter;
import com.pet.util.ImageUtil;

/**
 * Shows the pictures of the "pic_list" extra full screen, opening at "position"; swiping moves
 * between them.
 */
public class ScanBigPicActivity extends BaseActivity {

	private BigPicViewPager scan_big_pic_viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen window flag is set before setContentView, so the layout is first laid out
		// without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setNoTitle();
		setContentView(R.layout.activity_scan_big_map);
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initViews() {
		scan_big_pic_viewpager = (BigPicViewPager) findViewById(R.id.scan_big_pic_viewpager);
	}

	@Override
	protected void initValues() {
		scan_big_pic_viewpager.setAdapter(new ScanBigPicAdapter(getIntent().getStringArrayListExtra("pic_list"),
				ImageUtil.initDisplayImageOptions(R.drawable.img_default_load), this));
		// Set after setAdapter so the index has pages to land on; a missing "position" extra opens
		// the first image (0).
		scan_big_pic_viewpager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	protected void initListeners() {
	}
}
