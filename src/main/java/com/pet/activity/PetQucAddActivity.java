/*
 * Form for adding one deworming record of kind quc_mark for the pet in petid, on the layout shared
 * with the vaccine-add screen. Both values come from the intent. Tapping either date view shows a
 * year-month-day dialog (id 1 or 2), and its OK button writes the chosen date string back into
 * that view. The OK button runs addQuc, which reads both dates and the text, checks them, builds
 * an Expel and posts it with addExpel. A successful reply sets RESULT_OK and closes the screen, so
 * the caller fetches that type again.
 */
package com.pet.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Expel;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.widget.CustomYMDDateDialog;

/**
 * 添加体外驱虫或者体内驱虫记录
 */
public class PetQucAddActivity extends BaseActivity implements View.OnClickListener,
		BaseHttpNet.HttpResult {
	private String petid;
	private int quc_mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_yim_add);
		petid = getIntent().getStringExtra("petid");
		// Defaults to 1 when the extra is missing; the same value picks the title and is sent as
		// the Expel type, so any other value leaves the title unset but is still sent.
		quc_mark = getIntent().getIntExtra("quc_mark", 1);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	private TextView pet_benc_textview;
	private TextView pet_xiac_textview;
	private EditText pet_content_textview;
	private TextView pet_jil_textview;
	private Spinner pet_jil_spinner;
	private Button pet_ok_button;
	private Button pet_cancel_button;

	@Override
	protected void initTitles() {
		super.initTitles();

		switch (quc_mark) {
		case 1:
			setCustomTitleName("体内驱虫");
			break;
		case 2:
			setCustomTitleName("体外驱虫");
			break;
		default:
			break;
		}
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		pet_benc_textview = (TextView) findViewById(R.id.pet_benc_textview);
		pet_xiac_textview = (TextView) findViewById(R.id.pet_xiac_textview);
		pet_content_textview = (EditText) findViewById(R.id.pet_yim_content_textview);
		pet_jil_textview = (TextView) findViewById(R.id.pet_jil_textview);
		pet_jil_spinner = (Spinner) findViewById(R.id.pet_jil_spinner);
		pet_ok_button = (Button) findViewById(R.id.pet_ok_button);
		pet_cancel_button = (Button) findViewById(R.id.pet_cancel_button);
		// The record-type label and spinner from the shared layout are hidden because this form
		// does not use them.
		pet_jil_textview.setVisibility(View.GONE);
		pet_jil_spinner.setVisibility(View.GONE);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListeners() {
		pet_benc_textview.setOnClickListener(this);
		pet_xiac_textview.setOnClickListener(this);
		pet_ok_button.setOnClickListener(this);
		pet_cancel_button.setOnClickListener(this);
	}

	private void addQuc() {
		Expel expel = new Expel();
		String benc_time = pet_benc_textview.getText().toString();
		String xiac_time = pet_xiac_textview.getText().toString();
		String content = pet_content_textview.getText().toString();
		// The save goes ahead only when diffTime over the two view strings in yyyy-MM-dd form is
		// positive; otherwise a toast appears and nothing is sent.
		if (DateTimeUtil.diffTime(benc_time, xiac_time, "yyyy-MM-dd") <= 0) {
			CommonUtil.showToast(this,
					getString(R.string.pet_quc_time_toast));
		} else {
			// The text check runs only after the dates pass, so a bad date pair is reported first.
			if (TextUtils.isEmpty(content)) {
				CommonUtil.showToast(this, getString(R.string.globar_cannot_empty));
			} else {
				// Both dates are parsed from the same yyyy-MM-dd strings that passed the diffTime
				// check.
				expel.setCurtime(DateTimeUtil.StringToDate(benc_time,
						"yyyy-MM-dd"));
				expel.setNexttime(DateTimeUtil.StringToDate(xiac_time,
						"yyyy-MM-dd"));
				expel.setType(quc_mark);
				expel.setPetid(petid);
				expel.setContent(content);
				new PetHttpNet().addExpel(this, this, expel);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.pet_ok_button:
			addQuc();
			break;
		case R.id.pet_cancel_button:
			finish();
			break;
		case R.id.pet_benc_textview:
			Bundle mBundle = new Bundle();
			// Each dialog opens at today's date from getSysDateYMD, not at the date already shown
			// in the view.
			mBundle.putString("time", DateTimeUtil.getSysDateYMD());
			// showDialog(id, Bundle) builds the dialog once through onCreateDialog and then calls
			// onPrepareDialog with this bundle before each display.
			showDialog(1, mBundle);
			break;
		case R.id.pet_xiac_textview:
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("time", DateTimeUtil.getSysDateYMD());
			showDialog(2, mBundle2);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than 1 or 2 returns null.
		Dialog result = null;
		switch (id) {
		case 1:
			result = new CustomYMDDateDialog(this);
			break;
		case 2:
			result = new CustomYMDDateDialog(this);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Holds whichever dialog was prepared last; every prepare rebinds its OK listener to the view
	 * that matches the id.
	 */
	CustomYMDDateDialog mCustomDateDialog;

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		switch (id) {
		case 1:
			mCustomDateDialog = (CustomYMDDateDialog) dialog;
			// The bundle always holds "time" here because both onClick branches put it in before
			// calling showDialog.
			mCustomDateDialog.setCurDatetime(bundle.get("time").toString());
			mCustomDateDialog
					.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {
						@Override
						public void onOkClicked(String datetime) {
							pet_benc_textview.setText(datetime);
						}
					});
			break;
		case 2:
			mCustomDateDialog = (CustomYMDDateDialog) dialog;
			mCustomDateDialog.setCurDatetime(bundle.get("time").toString());
			mCustomDateDialog
					.setOnOkClickedListener(new CustomYMDDateDialog.IConfirmReturnOkListener2() {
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
		// The server's result string is shown as the toast; RESULT_OK is what makes PetQucActivity
		// fetch the record again.
		CommonUtil.showToast(this, result);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(this, method, result);
	}
}
