/*
 * Stand-in for the PullToRefresh library's PullToRefreshListView: a ListView whose first header
 * and last footer hold the pull labels, so list positions count that header as 0. The list's empty
 * view is shown in its place.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.addHeaderView(frame(mLabelViews[0]), null, false);
		mRefreshableView.addFooterView(frame(mLabelViews[1]), null, false);
	}

	private FrameLayout frame(View label) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(label);
		return frame;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context) {
			/** As in the library, the list's empty view is placed in this layout, replacing an earlier one. */
			@Override
			public void setEmptyView(View emptyView) {
				View old = getEmptyView();
				if (old != null && old.getParent() == PullToRefreshListView.this) {
					PullToRefreshListView.this.removeView(old);
				}
				if (emptyView != null && emptyView.getParent() == null) {
					PullToRefreshListView.this.addView(emptyView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
				super.setEmptyView(emptyView);
			}
		};
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		return lv.getChildCount() == 0
				|| lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		int last = lv.getChildCount() - 1;
		return last < 0 || lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(last).getBottom() <= lv.getHeight() - lv.getListPaddingBottom();
	}
}
