/*
 * Base for the app's fragment activities. Each instance is registered with ActivityUtil in
 * onCreate and removed in onDestroy. Unless setNoTitle was called first, every layout passed to
 * setContentView is wrapped in a vertical LinearLayout with the custom_title bar inflated above
 * it. Subclasses supply views, listeners and values through the abstract hooks. The title helpers
 * find the bar's views by id, so they only work after a titled content view has been set; with no
 * title they find nothing and fail.
 */
package com.common.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.R;
import com.common.util.ActivityUtil;

/**
 * Suppresses lint's API-level check for the whole class, which covers the setBackground call in
 * setCustomTitleRightButton.
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity{

	// 是否屏蔽标题
	private boolean bNoTitle = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens after the framework's onCreate, so the instance is already a fully
		// created activity.
		ActivityUtil.addActivity(this);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// bNoTitle is only read here, so setNoTitle changes nothing once the content view has been
		// set.
		if (bNoTitle) {
			super.setContentView(layoutResID);
		} else {
			// The wrapper fills the window, and the title is added before the content, so the
			// title always sits on top.
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);	
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT);
			linearLayout.setLayoutParams(params);
			
			// Inflating against the wrapper with attachToRoot false lets the XML root's layout
			// params resolve as LinearLayout params; the view is then added explicitly.
			View title = LayoutInflater.from(this).inflate(R.layout.custom_title, linearLayout, false);
			linearLayout.addView(title);
			
			View content = LayoutInflater.from(this).inflate(layoutResID, linearLayout, false);
			linearLayout.addView(content);
			
			super.setContentView(linearLayout);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before the framework teardown, mirroring the order used in onCreate.
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}
	
	protected abstract void initViews();

	protected abstract void initListeners();
	
	protected abstract void initValues();
	
	/** 初始化抬头 */
	protected void initTitles() {}
	
	/** 显示头部title */
	public void showTitle() {
		findViewById(R.id.custom_title).setVisibility(View.VISIBLE);
	}

	/** 屏蔽头部title */
	public void hideTitle() {
		findViewById(R.id.custom_title).setVisibility(View.GONE);
	}

	/** 屏蔽自定义title */
	public void setNoTitle() {
		bNoTitle = true;
	}
	
	/** 清除自定义title所有内容 */
	public void clearCustomTitle() {
		// Only hides the three views; their text, drawables and listeners stay set, and the
		// setCustomTitle methods make them visible again.
		findViewById(R.id.title_back_textview).setVisibility(View.GONE);
		findViewById(R.id.title_name_textview).setVisibility(View.GONE);
		findViewById(R.id.title_right_textview).setVisibility(View.GONE);
	}
	
	/**
	 * 设置标题栏文字<br/>
	 * @param name 标题文字
	 */
	public void setCustomTitleName(String name) {
		TextView title_name_textview = ((TextView)findViewById(R.id.title_name_textview));
		title_name_textview.setVisibility(View.VISIBLE);
		title_name_textview.setText(name);
	}

	/**
	 * 设置标题栏左边图标及点击事件<br/>
	 * @param id R文件下的图片id(或字符串id)
	 * @param l 监听
	 */
	public void setCustomTitleLeftButton(int id, View.OnClickListener l) {
		TextView title_back_textview = ((TextView)findViewById(R.id.title_back_textview));
		title_back_textview.setVisibility(View.VISIBLE);
		try {
			// The id is tried as a drawable first, on the left. If it is not one,
			// NotFoundException is thrown and the id is used as a string resource instead. An id
			// that is neither makes getString throw.
			title_back_textview.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
		} catch (Resources.NotFoundException e) {
			title_back_textview.setText(getString(id));
		}
		title_back_textview.setOnClickListener(l);
	}
	
	/**
	 * 设置标题栏右边图标及点击事件<br/>
	 * @param id R文件下的图片id(或字符串id)
	 * @param l 监听
	 */
	public void setCustomTitleRightButton(int id, View.OnClickListener l) {
		TextView title_right_textview = ((TextView)findViewById(R.id.title_right_textview));
		title_right_textview.setVisibility(View.VISIBLE);
		try {
			// Same fallback as the left button, but the drawable goes on the right, and text mode
			// also gets the pet_background drawable as its background.
			title_right_textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
		} catch (Resources.NotFoundException e) {
			title_right_textview.setText(getString(id));
			title_right_textview.setBackground(getResources().getDrawable(R.drawable.pet_background));
		}
		title_right_textview.setOnClickListener(l);
	}

}
