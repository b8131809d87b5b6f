/*
 * Shows the next due dates of two records for the pet whose id arrives as the "petid" extra,
 * asking PetHttpNet for the latest record of type 1 and of type 2. Both replies come through one
 * onSuccess, which routes by the type in the parsed Bacterin rather than by method name. Each add
 * button opens PetYimAddActivity with the pet id and a yim_mark of 1 or 2. A RESULT_OK return
 * re-fetches only that type, so its date refreshes.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Bacterin;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;

public class PetYimActivity extends BaseActivity implements View.OnClickListener, BaseHttpNet.HttpResult{

	private TextView kuangq_xiac_textview,kuangq_xiac_time_textview,duol_xiac_textview,duol_xiac_time_textview;
	private String petid;
	private Button yim_add_kuangq_button, yim_add_duol_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_yim);

		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getString(R.string.pet_yim));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		kuangq_xiac_textview = (TextView) findViewById(R.id.kuangq_xiac_textview);
    	kuangq_xiac_time_textview = (TextView) findViewById(R.id.kuangq_xiac_time_textview);
    	duol_xiac_textview = (TextView) findViewById(R.id.duol_xiac_textview);
    	duol_xiac_time_textview = (TextView) findViewById(R.id.duol_xiac_time_textview);
    	yim_add_kuangq_button = (Button) findViewById(R.id.yim_add_kuangq_button);
    	yim_add_duol_button = (Button) findViewById(R.id.yim_add_duol_button);
    	
    	// Date views stay hidden until a record for that type arrives.
    	kuangq_xiac_time_textview.setVisibility(View.GONE);
    	duol_xiac_time_textview.setVisibility(View.GONE);
	}

	@Override
	protected void initValues() {
		
	    petid = getIntent().getStringExtra("petid");
	    
	    // Two separate requests, one per type, whose replies may come back in either order.
	    new PetHttpNet().getLastBacterin(this, this, petid, 1);
	    
	    new PetHttpNet().getLastBacterin(this, this, petid, 2);

	}

	@Override
	protected void initListeners() {
		yim_add_kuangq_button.setOnClickListener(this);
		yim_add_duol_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.yim_add_kuangq_button:
			Intent intent = new Intent(this, PetYimAddActivity.class);
			intent.putExtra("petid", petid);
			intent.putExtra("yim_mark", 1);
			// Request codes 123 and 124 tie each return to type 1 or type 2 in onActivityResult.
			startActivityForResult(intent, 123);
			break;
		case R.id.yim_add_duol_button:
			Intent intent_duol = new Intent(this, PetYimAddActivity.class);
			intent_duol.putExtra("petid", petid);
			intent_duol.putExtra("yim_mark", 2);
			startActivityForResult(intent_duol, 124);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String method, String result) {
		  // A null parse leaves both rows as they were, and a type other than 1 or 2 is ignored.
		  Bacterin bacterin = JsonUtil.fromJson(result, Bacterin.class);
		    if (bacterin != null) {
		    	switch (bacterin.getType()) {
					case 1:
						// The label changes to pet_yim_nexttime and the date row is revealed
						// before the date is filled in.
						kuangq_xiac_textview.setText(getString(R.string.pet_yim_nexttime));  
				    	kuangq_xiac_time_textview.setVisibility(View.VISIBLE);  
				    	kuangq_xiac_time_textview.setText(DateTimeUtil.DateToString(bacterin.getNexttime(), "yyyy-MM-dd"));
						break;
					case 2:
						duol_xiac_textview.setText(getString(R.string.pet_yim_nexttime));  
						duol_xiac_time_textview.setVisibility(View.VISIBLE);
						duol_xiac_time_textview.setText(DateTimeUtil.DateToString(bacterin.getNexttime(), "yyyy-MM-dd"));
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
		// A cancelled add screen returns something other than RESULT_OK, so nothing is reloaded.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 123:
				 new PetHttpNet().getLastBacterin(this, this, petid, 1);
				 break;
			case 124:
				 new PetHttpNet().getLastBacterin(this, this, petid, 2);
				 break;
			default:
				break;
			}
		}
		
	}

}
