/* Stand-in for RongCloud's IM kit BaseActivity: shows the layout that setContentViewResId names, then runs initView and initData. */
package io.rong.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setContentViewResId());
		initView();
		initData();
	}

	protected abstract int setContentViewResId();

	protected abstract void initView();

	protected abstract void initData();

	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}
}
