/*
 * Shows a static HTML page bundled in the app's assets inside a WebView, under a fixed title, with
 * a back button that closes the screen.
 */
package com.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class HomeHospitalShengMing extends BaseActivity implements View.OnClickListener
{
	
	WebView hospital_shengming_webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_shengming);
		initTitles();
		initViews();
	}
	
	@Override
	protected void initTitles()
	{
		super.initTitles();
		setCustomTitleLeftButton(R.drawable.global_back, this);
		setCustomTitleName(getString(R.string.home_hospital_mianz_shengm));
	}
	
	@Override
	protected void initViews()
	{
		hospital_shengming_webview = (WebView) findViewById(R.id.hospital_shengming_webview);
		
		hospital_shengming_webview.loadUrl("file:///android_asset/hospital_mianze.htm");
	}
	
	/**
	 * onCreate never calls this hook or initListeners, and both are empty.
	 */
	@Override
	protected void initValues()
	{
	}
	
	@Override
	protected void initListeners()
	{
	}
	
	@Override
	public void onClick(View arg0)
	{
		// Only the back button registers this listener, so any click closes the screen.
		finish();
	}
	
}
