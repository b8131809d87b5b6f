/*
 * Takes a terminal number typed into a text field and returns it to the caller as the
 * "terminal_no" extra with RESULT_OK. onClick handles both the back button and the confirm button.
 * An empty entry shows a toast and keeps the screen open.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.util.CommonUtil;

/**
 * Gets the device number that the code on the device carries and returns it to
 * PetDeviceAdd3Fragment as "terminal_no". The number is typed in: no code scanner is built in.
 */
public class PetDeviceScanActivity extends BaseActivity implements View.OnClickListener {

	private EditText scan_terminal_no_edittext;
	private Button scan_ok_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_device_scan);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.bind_device_by_scan));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		scan_terminal_no_edittext = (EditText) findViewById(R.id.scan_terminal_no_edittext);
		scan_ok_button = (Button) findViewById(R.id.scan_ok_button);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListeners() {
		// Only the confirm button is registered here; the title's back button gets this listener
		// through setCustomTitleLeftButton in initTitles.
		scan_ok_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.scan_ok_button:
			// The text is trimmed first, so input of only spaces, such as "  ", becomes "" and is
			// rejected like an empty field.
			String terminalNo = scan_terminal_no_edittext.getText().toString().trim();
			if (TextUtils.isEmpty(terminalNo)) {
				CommonUtil.showToast(this, R.string.globar_cannot_empty);
				return;
			}
			// The trimmed value is the one returned, so the caller never receives surrounding
			// spaces.
			setResult(RESULT_OK, new Intent().putExtra("terminal_no", terminalNo));
			finish();
			break;
		}
	}
}
