/*
 * Shows three guide pages in a ViewPager and records through ShareUtil that the guide has been
 * seen. onCreate runs initViews, initValues and initListeners in that order. initViews fills
 * pageViews, the adapter in initValues serves those same view objects, and initListeners wires the
 * last page's tvInNew button. Pressing that button calls onClick, which finishes the activity.
 */
package com.pet.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages, swiped through; the last page's button leads into the app. Showing them ends the
 * first boot that SplashActivity checks.
 */
public class GuideViewPagerActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager guidePages;
	private List<View> pageViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, so the no-title setting is in place
		// before any content is attached.
		setNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initViews() {
		guidePages = (ViewPager) findViewById(R.id.guidePages);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Pages appear in the order they are added here, so guideitemlast must be added last:
		// initListeners looks up tvInNew on the final entry.
		pageViews.add(inflater.inflate(R.layout.guideitem1, null));
		pageViews.add(inflater.inflate(R.layout.guideitem2, null));
		pageViews.add(inflater.inflate(R.layout.guideitemlast, null));
	}

	@Override
	protected void initValues() {
		// The flag is stored as soon as the pages are set up, not when the button is pressed, so
		// leaving the guide early still counts as having seen it.
		new ShareUtil(this).setShare("first_boot", true);
		guidePages.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity check is
				// enough to match the two.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The three views are created once and reused; paging only adds them to and
				// removes them from the container.
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void initListeners() {
		// Depends on initViews having already filled pageViews; size() - 1 is index 2, the
		// guideitemlast page.
		pageViews.get(pageViews.size() - 1).findViewById(R.id.tvInNew).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// SplashActivity or MineAboutActivity lies below, so finishing goes into the app.
		finish();
	}
}
