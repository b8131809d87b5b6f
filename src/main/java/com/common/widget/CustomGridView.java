/*
 * A GridView that grows to the height of all its rows, measuring exactly as NoScrollGridView does.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**发布与记录页的图片格子: 按全部内容定高*/
public class CustomGridView extends NoScrollGridView {

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
