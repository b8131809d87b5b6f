/*
 * Hosts three share tabs (all, followed users, recommended) in a ViewPager driven by a
 * TabPageIndicator. It remembers the selected tab in fragmentIndex. It saves that index in the
 * instance state and reselects the tab in onResume. A flag set beforehand can force the third tab
 * once. Results from activities are routed to child fragments by request code.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.LogUtil;
import com.pet.activity.R;
import com.pet.adapter.TabAdapter;
import com.viewpagerindicator.TabPageIndicator;

/**
 *@descriptioin：社交分享
 */
public class SocialityShareFragment extends BaseFragment {
	/*
	 * 顶部Indicator控件
	 */
	private TabPageIndicator mSocialityShareIndicator;
	private ViewPager mShareViewPager;
	private TabAdapter mAdapter;
	private int fragmentIndex;
	private SocialityShareAllFragment socialityShareAllFragment;//全部分享
	private SocialityShareFocusFragment socialityShareFocusFragment;//关注人
	private SocialityShareRemindFragment socialityShareRemindFragment ;//推荐
	private boolean isStartRemindFragment = false;
	/**
	 * Slot order matches the tab title order in initViews: 0 is all, 1 is followed users, 2 is
	 * recommended.
	 */
	Fragment[]	fragments = new Fragment[3];
	
	public void setIsStartRemindFragment(boolean isStartRemindFragment) {
		this.isStartRemindFragment = isStartRemindFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// -1 means no tab has been chosen yet, and onResume turns it into the first tab.
		if(savedInstanceState != null){
			fragmentIndex = savedInstanceState.getInt("index", -1);
		}else{
			fragmentIndex = -1;
		}
		System.out.println("onCreateView fragmentIndex: " + fragmentIndex);
		View view = inflater.inflate(R.layout.fragment_sociality_share, container, false);
		initTitles();
		initViews(view);
		initValues();
		initListeners();

		return view;
	}

	protected void initViews(View view) {

		mSocialityShareIndicator = (TabPageIndicator)view.findViewById(R.id.sociality_share_indicator);
		mShareViewPager = (ViewPager)view.findViewById(R.id.share_view_pager);
		
		String[] tabTitle = new String[]{getString(R.string.all),getString(R.string.mine_attention_user_text),getString(R.string.recommened)};

		socialityShareAllFragment = new SocialityShareAllFragment();
		socialityShareFocusFragment = new SocialityShareFocusFragment();
		socialityShareRemindFragment = new SocialityShareRemindFragment();

		fragments[0] = socialityShareAllFragment;
		fragments[1] = socialityShareFocusFragment;
		fragments[2] = socialityShareRemindFragment;

		// Using the child fragment manager nests the tabs under this fragment, so their
		// getParentFragment() returns this.
		mAdapter = new TabAdapter(getChildFragmentManager(), tabTitle, fragments);
		mShareViewPager.setAdapter(mAdapter);
	}

	protected void initValues() {

	}

	protected void initListeners() {

		// The listener is set on the indicator, because onResume binds the indicator to the pager
		// and the indicator reports page changes.
		mSocialityShareIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				fragmentIndex = position;
				LogUtil.d(getClass().getName(), "onPageSelected fragmentIndex: " + fragmentIndex);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();
		// The flag is cleared after one use, so later resumes go back to the remembered index.
		if(isStartRemindFragment){
			mSocialityShareIndicator.setViewPager(mShareViewPager, 2);
			isStartRemindFragment = false;
		}else{
			if(fragmentIndex < 0){
				LogUtil.d(getClass().getName(), "onResume fragmentIndex: " + fragmentIndex);
				mSocialityShareIndicator.setViewPager(mShareViewPager, 0);
			}else{
				mSocialityShareIndicator.setViewPager(mShareViewPager, fragmentIndex);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		LogUtil.d(getClass().getName(), "onSaveInstanceState fragmentIndex: " + fragmentIndex);
		// onCreateView reads this value back under the same "index" key.
		outState.putInt("index", fragmentIndex);
	}
	
	/**
	 * 按请求码将结果分发给对应的子Fragment
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 12345 goes to the all-shares tab and 54321 to the followed-users tab. Any other code is
        // ignored.
        if(requestCode == 12345){
            socialityShareAllFragment.getSuperResult(requestCode, resultCode, data);
        }
        if(requestCode == 54321){
            socialityShareFocusFragment.getSuperResult(requestCode, resultCode, data);
        }
    }

	/**
	 * Lets a caller feed a result through the same request-code dispatch as onActivityResult.
	 */
	public void getSuperResult(int requestCode, int resultCode, Intent data){
		onActivityResult(requestCode, resultCode, data);
	}

}
