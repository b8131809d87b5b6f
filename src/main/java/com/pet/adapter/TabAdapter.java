/*
 * Feeds a FragmentPagerAdapter from two caller-supplied arrays matched by index.
 */
package com.pet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 标签页的Adapter: 标题与Fragment按位置一一对应
 */
public class TabAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private Fragment[] fragments;

	public TabAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the caller's own Fragment instances; none are created here.
		return fragments[position];
	}

	@Override
	public int getCount() {
		// The page count comes only from fragments, so titles must have at least as many entries.
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
