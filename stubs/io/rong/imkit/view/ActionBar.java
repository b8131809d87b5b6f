/* Stand-in for RongCloud's ActionBar view: a back button and a title. */
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {
	private final TextView mBack;
	private final TextView mTitle;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		mBack = new TextView(context);
		mBack.setText("返回");
		mBack.setPadding(20, 20, 20, 20);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		addView(mBack);
		addView(mTitle);
	}

	public TextView getTitleTextView() {
		return mTitle;
	}

	public void setOnBackClick(View.OnClickListener listener) {
		mBack.setOnClickListener(listener);
	}
}
