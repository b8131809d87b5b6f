/*
 * Collects one vaccination entry for a pet and posts it to the server. The pet id and yim_mark
 * come in through the launching Intent. yim_mark picks the title, whether the count spinner is
 * shown, and the type and count that are sent. Two tappable text views get their dates from a
 * shared year-month-day dialog. addYim checks those dates and the typed content, builds a Bacterin
 * and calls PetHttpNet.addBacterin with this activity as the result callback. A success reply
 * closes the screen with RESULT_OK, and a failure goes to the common error handler.
 */
package com.pet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Bacterin;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.widget.CustomYMDDateDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物疫苗信息录入Activity
 * 
 */
public class PetYimAddActivity extends BaseActivity implements View.OnClickListener,BaseHttpNet.HttpResult,AdapterView.OnItemSelectedListener {
	
	private TextView pet_benc_textview;            //本次－》按时间
	private TextView pet_xiac_textview;            //下次  －》 按时间
	private TextView pet_jil_textview;             //记录
	private EditText pet_yim_content_textview;     //内容
	private Spinner  pet_jil_spinner;              //记录
	private Button pet_ok_button;
	private Button pet_cancel_button;
	private String petid;
	
	private List<String> spinner_list=new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private int yim_mark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_yim_add);
		Intent intent=this.getIntent();
		this.petid = intent.getStringExtra("petid");
		// Without the extra, yim_mark is 1, which hides the count spinner and sends a fixed count
		// of 4.
		yim_mark  =intent.getIntExtra("yim_mark", 1);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void initTitles() {
		super.initTitles();
		// Only values 1 and 2 set a title; any other value leaves the title as the base class set
		// it.
		switch(yim_mark){
			case 1:
				this.setCustomTitleName(getString(R.string.pet_yim_kuangq_zhus));
			    break;
			case 2:
				this.setCustomTitleName(getString(R.string.pet_yim_duol_zhus));
 			    break;
		}
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}
	@Override
	protected void initViews() {
		pet_benc_textview=(TextView)findViewById(R.id.pet_benc_textview);
		pet_xiac_textview=(TextView)findViewById(R.id.pet_xiac_textview);
		pet_yim_content_textview=(EditText)findViewById(R.id.pet_yim_content_textview);
		pet_jil_textview=(TextView)findViewById(R.id.pet_jil_textview);
		pet_jil_spinner=(Spinner)findViewById(R.id.pet_jil_spinner);
		pet_ok_button =(Button)findViewById(R.id.pet_ok_button);
		pet_cancel_button =(Button)findViewById(R.id.pet_cancel_button);
		// With mark 1 the count row is hidden, which is why addYim does not read the spinner in
		// that case.
		if(yim_mark==1){
			pet_jil_textview.setVisibility(View.GONE);
			pet_jil_spinner.setVisibility(View.GONE);
		}
	}
	@Override
	protected void initValues() {
		// The order of these five entries must stay aligned with the array {2,4,5,6,8} in addYim,
		// which turns the selected position into the count.
		spinner_list.add(getString(R.string.pet_yim_duol_2));
		spinner_list.add(getString(R.string.pet_yim_duol_4));
		spinner_list.add(getString(R.string.pet_yim_duol_5));
		spinner_list.add(getString(R.string.pet_yim_duol_6));
		spinner_list.add(getString(R.string.pet_yim_duol_8));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,spinner_list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pet_jil_spinner.setAdapter(adapter);
	}
	@Override
	protected void initListeners() {
		pet_benc_textview.setOnClickListener(this);
		pet_xiac_textview.setOnClickListener(this);
		pet_ok_button.setOnClickListener(this);
		pet_cancel_button.setOnClickListener(this);
		pet_jil_spinner.setOnItemSelectedListener(this);
	}

	
	
	/**
	 * 添加宠物疫苗基本情况
	 */
	private void addYim(){
		Bacterin bacterin= new Bacterin();
		String benc_time=pet_benc_textview.getText().toString();
		String xiac_time=pet_xiac_textview.getText().toString();
		String content=pet_yim_content_textview.getText().toString();
		// Both fields are parsed as yyyy-MM-dd. A diffTime result of zero or less stops the save
		// with the time toast, and the content check is only reached once the dates pass.
		if(DateTimeUtil.diffTime(benc_time, xiac_time, "yyyy-MM-dd")<=0){
			CommonUtil.showToast(this,getString(R.string.pet_yim_time_toast));
			return;
		}else if(TextUtils.isEmpty(content)){
			CommonUtil.showToast(this,getString(R.string.globar_cannot_empty));
			return;
		}
		bacterin.setCurtime(DateTimeUtil.StringToDate(benc_time, "yyyy-MM-dd"));
		bacterin.setNexttime(DateTimeUtil.StringToDate(xiac_time, "yyyy-MM-dd"));
		// The type sent is yim_mark itself. The count comes from the spinner when it is shown.
		bacterin.setType(yim_mark);
		// Example: with mark 2 and the fourth entry selected, position 3 gives a count of 6.
		bacterin.setCount(yim_mark==1 ? 4 : new int[]{2,4,5,6,8}[pet_jil_spinner.getSelectedItemPosition()]);
		bacterin.setPetid(petid);
		bacterin.setContent(content);
		PetHttpNet pet= new PetHttpNet();
		// The activity is passed both as context and as the HttpResult callback, so the reply
		// arrives in onSuccess or onFail.
		pet.addBacterin(this, this, bacterin);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.title_back_textview://返回
			  this.finish();
			  break;
		  case R.id.pet_ok_button:
			  addYim();
			  break;
		  case R.id.pet_cancel_button:
			  this.finish();
			  break;
		   case R.id.pet_benc_textview:
			   // Each tap seeds the dialog with today's date. The bundle reaches onPrepareDialog,
			   // not onCreateDialog.
			   Bundle mBundle = new Bundle();
			   mBundle.putString("time",DateTimeUtil.getSysDateYMD());
			   this.showDialog(1, mBundle);
			   break;
		   case R.id.pet_xiac_textview:
			   Bundle mBundle2 = new Bundle();
			   mBundle2.putString("time",DateTimeUtil.getSysDateYMD());
			   this.showDialog(2, mBundle2);
			   break;
		}
	}

	/**
	 * 1：本次日期，2：下次日期
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android's managed dialogs call this once per id and then reuse the dialog, so setup for
		// each opening lives in onPrepareDialog. An id other than 1 or 2 returns null.
		CustomYMDDateDialog dialog=null;
		switch (id) {
			case 1:
				dialog=new CustomYMDDateDialog(this);
				break;
			case 2:
				dialog=new CustomYMDDateDialog(this);
				break;
			default:
				break;
		}
		return dialog;
	}

	/**
	 * 1：本次日期，2：下次日期
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		CustomYMDDateDialog mCustomDateDialog;
		switch (id) {
			case 1:
				mCustomDateDialog = (CustomYMDDateDialog) dialog;
				// This runs on every showDialog call, so the dialog restarts at the bundle's date
				// and the listener is bound again each time. The chosen date is written back as
				// text, which addYim later parses.
				mCustomDateDialog.setCurDatetime(bundle.get("time").toString());
				mCustomDateDialog.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {
			    @Override
			    public void onOkClicked(String datetime) {
			    	pet_benc_textview.setText(datetime);
				  }
			   });
			   break;
			case 2:
				mCustomDateDialog = (CustomYMDDateDialog) dialog;
				mCustomDateDialog.setCurDatetime(bundle.get("time").toString());
				mCustomDateDialog.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {
			    @Override
			    public void onOkClicked(String datetime) {
			    	pet_xiac_textview.setText(datetime);
			     }
			   });
			   break;
			default:
				break;
		}
	}
	
    @Override
	public void onSuccess(String method, String result) {
		CommonUtil.showToast(this, result);
		// RESULT_OK tells the launching screen that a record was added before this screen closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this, method, result);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
