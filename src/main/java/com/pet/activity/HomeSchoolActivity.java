/*
 * Shows a menu of seven image buttons. Six of them open HomeSchoolChildActivity with a "type"
 * extra from 1 to 6 that selects which article list it loads, and the doctor button opens
 * HomeHospitalActivity instead. All clicks, including the title back button, go through the single
 * onClick.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class HomeSchoolActivity extends BaseActivity implements View.OnClickListener{
    private ImageView school_educate_textview;
	private ImageView school_hairdress_textview;
	private ImageView school_prevent_textview;
	private ImageView school_treat_textview;
	private ImageView school_food_textview;
	private ImageView school_attend_textview;
	private ImageView school_doctor_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_school);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.home_school));
		setCustomTitleLeftButton(R.drawable.global_back, this);
		
	}
	@Override
	protected void initViews() {
		
		school_food_textview=(ImageView) findViewById(R.id.school_food_textview);
		school_hairdress_textview=(ImageView) findViewById(R.id.school_hairdress_textview);
		school_attend_textview=(ImageView) findViewById(R.id.school_attend_textview);
		school_educate_textview=(ImageView) findViewById(R.id.school_educate_textview);
		school_prevent_textview=(ImageView) findViewById(R.id.school_prevent_textview);
		school_treat_textview=(ImageView) findViewById(R.id.school_treat_textview);
		school_doctor_imageview=(ImageView) findViewById(R.id.school_doctor_imageview);
		
	}
	@Override
	protected void initValues() {
		
	}
	@Override
	protected void initListeners() {
		school_food_textview.setOnClickListener(this);
		school_hairdress_textview.setOnClickListener(this);
		school_attend_textview.setOnClickListener(this);
		school_educate_textview.setOnClickListener(this);
		school_prevent_textview.setOnClickListener(this);
		school_treat_textview.setOnClickListener(this);
		school_doctor_imageview.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The intent defaults to the child list, so each category case only adds its type, while
		// the doctor case replaces the intent entirely.
		Intent intent=new Intent(this, HomeSchoolChildActivity.class);
		switch (v.getId()) {
		
		// Back returns early so that nothing is started after finish().
		case R.id.title_back_textview:
			finish();
			return;
		case R.id.school_food_textview:
			// HomeSchoolChildActivity uses this value both as an index into its title array and as
			// the list query, so every type here must stay within that array's bounds.
			intent.putExtra("type", 1);
			break;
		case R.id.school_hairdress_textview:
			intent.putExtra("type", 2);
			break;
		case R.id.school_attend_textview:
			intent.putExtra("type", 3);
			break;
		case R.id.school_educate_textview:
			intent.putExtra("type", 4);
			break;
		case R.id.school_prevent_textview:
			intent.putExtra("type", 5);
			break;
		case R.id.school_treat_textview:
			intent.putExtra("type", 6);
			break;
		case R.id.school_doctor_imageview:
			intent=new Intent(this, HomeHospitalActivity.class);
			break;
		// Any other id still starts the child list with no type extra, which the child reads as 0.
		default:
			break;
		}
		startActivity(intent);
	}
}
