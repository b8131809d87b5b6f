/*
 * Gives a ViewPager one zoomable page per path in pathList and loads each image through
 * ImageLoader with the options passed in. instantiateItem builds a page the first time a position
 * is needed and records it in map. destroyItem later takes it back out of the container.
 */
package com.pet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.common.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanBigPicAdapter extends PagerAdapter{
	private List<String> pathList;
	private DisplayImageOptions options;
	private Context context;
	/**
	 * One page view per position, keyed by the position as a string. Entries are removed when the page is destroyed.
	 */
	private Map<String, ZoomImageView> map;
	public ScanBigPicAdapter(List<String> pathList,DisplayImageOptions options,Context context) {
		this.pathList=pathList;
		this.options=options;
		this.context=context;
		map = new HashMap<String, ZoomImageView>();
	}
	@Override
	@SuppressLint("ResourceAsColor") 
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomImageView zoomImageView;
		// A page already in map is returned as is, without being added to the container a second
		// time.
		if (map.containsKey(position+"")) {
			zoomImageView = map.get(position+"");
		}else {
			zoomImageView = new ZoomImageView(context);
			// The view's tag holds the path it shows.
			zoomImageView.setTag(pathList.get(position));
			ImageLoader.getInstance().displayImage(pathList.get(position), zoomImageView, options);
			container.addView(zoomImageView);
			map.put(position+"", zoomImageView);
		}
		return zoomImageView;
	}
	
	/**
	 * Pages leave the container and the map once the pager destroys them.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		map.remove(position+"");
	}

	@Override
	public int getCount() {
		return pathList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so a plain identity
		// check is enough here.
		return arg0==arg1;
	}
}
