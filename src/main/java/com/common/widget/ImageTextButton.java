/*
 * Builds in code a clickable horizontal row that holds an image followed by a text, both centred
 * vertically over a background; all three come from resource ids.
 */
package com.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**背景 + 左图右文的按钮*/
public class ImageTextButton extends LinearLayout {

	public ImageTextButton(Context context, int backgroundRes, int imageRes, int textRes) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(backgroundRes);
		setClickable(true);
		ImageView image = new ImageView(context);
		image.setImageResource(imageRes);
		addView(image);
		TextView text = new TextView(context);
		text.setText(textRes);
		addView(text);
	}
}
