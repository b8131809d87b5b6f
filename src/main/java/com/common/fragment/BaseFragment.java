/*
 * Base fragment declaring the same init hooks as BaseActivity, with initViews taking the inflated
 * view; it re-runs initTitles whenever the fragment is shown again by a hide/show change.
 */
package com.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	/** 每次显示都初始化抬头 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires only on hide/show changes, not on the first add, so the first
		// title setup must come from elsewhere.
		if (!hidden) {
			initTitles();
		}
	}

	@Override
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	protected abstract void initViews(View view);

	protected abstract void initListeners();
	
	protected abstract void initValues();
	
	/** 初始化抬头 */
	protected void initTitles() {}
}
