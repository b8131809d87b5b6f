/*
 * Shows the settings screen for message alerts and map type, both kept through ShareUtil. The
 * radio group writes the message_sound and message_vibrate flags and then re-runs initValues, so
 * the checked button and the text colors follow the stored values. The map row opens a
 * single-choice dialog, and the confirmed index is stored under map_style.
 */
package com.pet.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.util.ShareUtil;
import com.common.widget.AbstractChoickDialog;
import com.common.widget.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.List;

public class MineSystemSetActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView system_modify_map_type_textview;

	private RadioGroup mine_system_set_radiogroup;
	private RadioButton mine_system_set_sound_radiogroup;
	private RadioButton mine_system_set_vibrate_radiogroup;
	private RadioButton mine_system_set_sound_vibrate_radiogroup;

	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_system_set);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.mine_system_set));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		system_modify_map_type_textview = (TextView) findViewById(R.id.system_modify_map_type_textview);
		
		mine_system_set_radiogroup = (RadioGroup) findViewById(R.id.mine_system_set_radiogroup);
		mine_system_set_sound_radiogroup = (RadioButton) findViewById(R.id.mine_system_set_sound_radiogroup);
		mine_system_set_vibrate_radiogroup = (RadioButton) findViewById(R.id.mine_system_set_vibrate_radiogroup);
		mine_system_set_sound_vibrate_radiogroup = (RadioButton) findViewById(R.id.mine_system_set_sound_vibrate_radiogroup);
	}

	@Override
	protected void initValues() {
		// A new ShareUtil is created on each call, including the calls from onCheckedChanged.
		shareUtil = new ShareUtil(this);
		
		// When both flags are true, the combined button is selected; otherwise each flag is
		// checked on its own. With both flags false, as before any choice is saved, no button is
		// checked and no color changes.
		if(shareUtil.getBoolean("message_sound", false) && shareUtil.getBoolean("message_vibrate", false)){
			mine_system_set_sound_vibrate_radiogroup.setChecked(true);
			mine_system_set_sound_vibrate_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_on));
			mine_system_set_sound_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_off));
			mine_system_set_vibrate_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_off));
		} else {
			if(shareUtil.getBoolean("message_sound", false)){
				mine_system_set_sound_radiogroup.setChecked(true);
				mine_system_set_sound_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_on));
				mine_system_set_sound_vibrate_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_off));
				mine_system_set_vibrate_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_off));
			}
			// This branch is only reached when the two flags are not both set, so at most one of
			// these two blocks runs.
			if(shareUtil.getBoolean("message_vibrate", false)){
				mine_system_set_vibrate_radiogroup.setChecked(true);
				mine_system_set_vibrate_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_on));
				mine_system_set_sound_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_off));
				mine_system_set_sound_vibrate_radiogroup.setTextColor(getResources().getColor(R.color.text_color_check_off));
			}
		}
	}

	@Override
	protected void initListeners() {
		system_modify_map_type_textview.setOnClickListener(this);
		mine_system_set_radiogroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.system_modify_map_type_textview:
			// Id 0 goes through the activity's managed dialogs, so onCreateDialog builds the
			// dialog the first time it is shown.
			showDialog(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = createMapChoiceDialog();
			break;
		default:
			break;
		}
		return dialog;
	}

	private SingleChoiceDialog createMapChoiceDialog() {
		// The items are in a fixed order, so the saved index is 0 for the first map type string
		// and 1 for the second.
		List<String> dialogList = new ArrayList<String>();
		dialogList.add(getResources().getString(R.string.map_type_gaode));
		dialogList.add(getResources().getString(R.string.map_type_google));

		final SingleChoiceDialog dialog = new SingleChoiceDialog(this,
				dialogList);
		dialog.setTitle(getResources().getString(R.string.map_type_set));
		dialog.setOnOkClickedListener(new AbstractChoickDialog.IConfirmReturnOkListener() {
			@Override
			public void onOkClicked() {
				int position = dialog.getSelectItem();
				// A value of -1 means nothing is selected and nothing is saved. Any other index
				// reaches the default case and is stored under map_style as is.
				if(position != -1){
					switch (position) {
					default:
						shareUtil.setShare("map_style", position);
						break;
					}
				}
			}
		});
		return dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case writes both flags, so the stored pair is always sound only, vibrate only, or
		// both. For example, picking vibrate stores sound false and vibrate true, and initValues
		// then checks that button and sets the other two to the off color.
		switch(checkedId){
		case R.id.mine_system_set_sound_radiogroup:
			shareUtil.setShare("message_sound", true);
			shareUtil.setShare("message_vibrate", false);
			break;
		case R.id.mine_system_set_vibrate_radiogroup:
			shareUtil.setShare("message_vibrate", true);
			shareUtil.setShare("message_sound", false);
			break;
		case R.id.mine_system_set_sound_vibrate_radiogroup:
			shareUtil.setShare("message_sound", true);
			shareUtil.setShare("message_vibrate", true);
			break;
		}
		
		// Reading the flags back from storage keeps the colors matching the saved values, not just
		// the last tap.
		initValues();
	}
}
