/*
 * Shows the next due date of a pet's two kinds of deworming records and opens the screen for
 * adding either kind. The pet id comes from the launching intent. initValues sends one
 * getLastExpel request for type 2 and one for type 1. onSuccess sends each reply to the pair of
 * text views for its type. The add buttons open PetQucAddActivity with quc_mark 2 or 1, and
 * onActivityResult fetches again only the type whose add screen returned RESULT_OK.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Expel;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;

/**
 * 《驱虫》：显示体外、体内驱虫的下次时间
 */
public class PetQucActivity extends BaseActivity implements View.OnClickListener,
		BaseHttpNet.HttpResult {

	/**
	 * Pet id read from the launching intent; it is used by both fetches and passed on to the add
	 * screen.
	 */
	private String petid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_quc);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	private TextView tiw_xiac_textview;
	private TextView tiw_xiac_time_textview;
	private TextView tin_xiac_textview;
	private TextView tin_xiac_time_textview;
	private Button quc_add_tiw_button;
	private Button quc_add_tin_button;

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getString(R.string.pet_quc));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		tiw_xiac_textview = (TextView) findViewById(R.id.tiw_xiac_textview);
		tiw_xiac_time_textview = (TextView) findViewById(R.id.tiw_xiac_time_textview);
		tin_xiac_textview = (TextView) findViewById(R.id.tin_xiac_textview);
		tin_xiac_time_textview = (TextView) findViewById(R.id.tin_xiac_time_textview);
		quc_add_tiw_button = (Button) findViewById(R.id.quc_add_tiw_button);
		quc_add_tin_button = (Button) findViewById(R.id.quc_add_tin_button);
		// The date views stay hidden until a reply for their type arrives, so a pet with no record
		// shows only the label.
		tiw_xiac_time_textview.setVisibility(View.GONE);
		tin_xiac_time_textview.setVisibility(View.GONE);
	}

	@Override
	protected void initValues() {
		petid = getIntent().getStringExtra("petid");
		// Both requests report to the same listener and may return in either order, so onSuccess
		// tells them apart by the parsed type, not by method.
		new PetHttpNet().getLastExpel(this, this, petid, 2);
		new PetHttpNet().getLastExpel(this, this, petid, 1);
	}

	@Override
	protected void initListeners() {
		quc_add_tiw_button.setOnClickListener(this);
		quc_add_tin_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.quc_add_tiw_button:
			Intent tiwintent = new Intent(this, PetQucAddActivity.class);
			tiwintent.putExtra("petid", petid);
			tiwintent.putExtra("quc_mark", 2);
			// Request code 123 is paired with type 2 in onActivityResult, and 124 with type 1.
			startActivityForResult(tiwintent, 123);
			break;
		case R.id.quc_add_tin_button:
			Intent tinintent = new Intent(this, PetQucAddActivity.class);
			tinintent.putExtra("petid", petid);
			tinintent.putExtra("quc_mark", 1);
			startActivityForResult(tinintent, 124);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		// A reply that parses to null, or whose type is neither 1 nor 2, leaves the screen as it
		// was.
		Expel expel = JsonUtil.fromJson(result, Expel.class);
		if (expel != null) {
			switch (expel.getType()) {
			case 1:
				tin_xiac_textview.setText(getString(R.string.pet_quc_nexttime));
				tin_xiac_time_textview.setVisibility(View.VISIBLE);
				// The next-time Date is shown in yyyy-MM-dd form, and the label is switched to the
				// "next time" string.
				tin_xiac_time_textview.setText(DateTimeUtil.DateToString(
						expel.getNexttime(), "yyyy-MM-dd"));
				break;
			case 2:
				tiw_xiac_textview.setText(getString(R.string.pet_quc_nexttime));
				tiw_xiac_time_textview.setVisibility(View.VISIBLE);
				tiw_xiac_time_textview.setText(DateTimeUtil.DateToString(
						expel.getNexttime(), "yyyy-MM-dd"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this, method, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the add screen changes nothing; only the type matching the request code
		// is fetched again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 123:
				new PetHttpNet().getLastExpel(this, this, petid, 2);
				break;
			case 124:
				new PetHttpNet().getLastExpel(this, this, petid, 1);
				break;
			default:
				break;
			}
		}
	}
}
