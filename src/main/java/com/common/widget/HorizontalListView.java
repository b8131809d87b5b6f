/*
 * Shows an adapter's views side by side in one row, lets the user drag the row horizontally, and
 * reports taps as item clicks. setAdapter registers an observer so that every data change runs
 * fillChildren. fillChildren rebuilds the children and reuses the old ones as convert views.
 * onMeasure gives each child its natural width and makes the row as tall as the tallest child, and
 * onLayout places the children left to right and then clamps the scroll offset. The gesture
 * detector is fed from dispatchTouchEvent; it keeps the scroll position within 0 to getMaxScrollX
 * and maps a tap's x, shifted by the scroll offset, to the child under it.
 */
package com.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**横向排列、可左右拖动的列表, 点击项回调OnItemClickListener*/
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	/**
	 * Both callbacks rebuild every child, so a change or an invalidation in the adapter shows at
	 * once.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	private final GestureDetector mGesture;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// True makes dispatchTouchEvent report the down as handled, so the parent keeps
				// sending the rest of the gesture to this view.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old x minus the new x, so dragging left by 30 px adds 30 to the
				// scroll offset; the result is clamped to 0 at the start and to getMaxScrollX at
				// the end.
				scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, getMaxScrollX())), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are laid out in content coordinates, so the touch x gets the scroll
				// offset added: with scrollX 200, a tap at x 50 hits the child that spans x 250.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index serves as the adapter position, which holds because
						// fillChildren adds one child per position, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillChildren();
	}

	/** 按适配器重建所有子项(原有子项作为convertView复用) */
	private void fillChildren() {
		// The old children are kept past removeAllViewsInLayout so getView can reuse the one at
		// the same index; positions beyond the old count get null.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			// A child without layout params gets wrap_content width and match_parent height.
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unspecified, so each child takes its natural width; height follows this
			// view's height spec and the child's own height param.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Width comes from the parent's spec; height is the exact spec when one is given,
		// otherwise the tallest child's height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Keeps the offset valid after a relayout, for example when items were removed and the row
		// no longer reaches the old offset plus the view width.
		scrollTo(Math.min(getScrollX(), getMaxScrollX()), 0);
	}

	private int getMaxScrollX() {
		int count = getChildCount();
		// The last child's right edge is the content width, and the row can scroll by however much
		// that exceeds the view width, or by 0 when the content fits.
		return count == 0 ? 0 : Math.max(0, getChildAt(count - 1).getRight() - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, then the gesture detector sees it; if either one handles
		// it, the gesture keeps coming to this view.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
