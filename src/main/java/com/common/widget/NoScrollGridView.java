/*
 * Makes a GridView measure at its full content height, so it shows every row without scrolling of
 * its own inside a parent that scrolls.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**不滚动、按全部内容定高的GridView(用在ScrollView或列表项中)*/
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST limit this large lets the grid take all the height its rows need; the shift
		// keeps the size inside the bits that a measure spec leaves for size.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
