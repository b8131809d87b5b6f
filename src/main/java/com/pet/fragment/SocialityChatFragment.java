/*
 * Hosts the social chat screen as three swipeable tabs, backed by the
 * SocialityChatChattingWithNewFriendFragment, SocialityChatContactsFragment and
 * SocialityChatRecommendFragment classes. onCreateView inflates the layout and then calls
 * initTitles, initViews, initValues and initListeners in that order. Here only initViews does real
 * work: it creates the child fragments, pairs them with their titles in a TabAdapter on the
 * ViewPager, and attaches the TabPageIndicator starting on the first tab.
 */
package com.pet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pet.activity.R;
import com.pet.adapter.TabAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class SocialityChatFragment extends BaseFragment {

	public TabPageIndicator mSocialityChatIndicator;
	public ViewPager mChatViewPager;

	/**
	 * TabPageIndicator 的 Adapter
	 */
	public TabAdapter mAdapter;
	public Fragment socialityChatChattingWithNewFriendFragment;
	public Fragment socialityChatContactsFragment;
	public Fragment socialityChatRecommendFragment;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sociality_chat,
				container, false);

		initTitles();
		initViews(view);
		initValues();
		initListeners();
		return view;
	}

	@Override
	protected void initViews(View view) {
		mSocialityChatIndicator = (TabPageIndicator) view.findViewById(R.id.sociality_chat_indicator);
		
		mChatViewPager = (ViewPager) view.findViewById(R.id.chat_view_pager);

		// Titles and fragments are paired by array index, so both arrays must keep the same length
		// and order.
		String[] mTabs = {getString(R.string.have_a_chat),
				getString(R.string.tongxl),
				getString(R.string.tuij)};
		
		socialityChatChattingWithNewFriendFragment = new SocialityChatChattingWithNewFriendFragment();
		socialityChatContactsFragment = new SocialityChatContactsFragment();
		socialityChatRecommendFragment = new SocialityChatRecommendFragment();
		Fragment[] mFragments = {socialityChatChattingWithNewFriendFragment,
				socialityChatContactsFragment,
				socialityChatRecommendFragment};
		
		// 设置Adapter
		mAdapter = new TabAdapter(getChildFragmentManager(), mTabs, mFragments);
		mChatViewPager.setAdapter(mAdapter);

		// 设置ViewPager
		mSocialityChatIndicator.setViewPager(mChatViewPager, 0);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListeners() {

	}
}
