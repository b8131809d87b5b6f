/*
 * Pager adapter that serves fragments and tab titles from a list of FragmentItem pairs copied from
 * the caller; updateData and removeAll replace or empty that list and notify the pager. Because
 * getItemPosition always returns POSITION_NONE, each notify makes the pager drop and re-fetch
 * every page.
 */
package com.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class CustomFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * Pairs a page's fragment with the title that getPageTitle returns for it.
	 */
	public static class FragmentItem {
		public Fragment fragment;
		public String title;
	}

	// fragment保存
	private ArrayList<FragmentItem> fragmentItems = new ArrayList<FragmentItem>();

	public CustomFragmentAdapter(FragmentManager fm, ArrayList<FragmentItem> fragments) {
		super(fm);
		// A null list yields an adapter with zero pages.
		if (fragments != null ) {
			fragmentItems.addAll(fragments);
		}
	}

	public void removeAll() {
		if (fragmentItems != null) {
			fragmentItems.clear();
		}
		notifyDataSetChanged();
	}

	/** 更新数据 */
	public void updateData(ArrayList<FragmentItem> fragments){
		fragmentItems.clear();
		
		if (fragments != null) {
			fragmentItems.addAll(fragments);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragmentItems.get(position).fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragmentItems.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragmentItems.get(position).title;
	}
}
