/*
 * Hospital-services menu screen. Eight department tiles all open HomeHospitalDetailActivity, each
 * with its own integer "type" extra. Two service tiles start a RongIM customer-service chat once a
 * network check passes, and a button opens the HomeHospitalShengMing screen. onCreate runs title,
 * view lookup and listener wiring in that order, so initListeners relies on initViews having
 * filled every field first.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.common.util.CommonUtil;
import com.common.util.NetUtil;

import io.rong.imkit.RongIM;

public class HomeHospitalActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Despite the textview names, each of these is an ImageView, and initViews casts them as such.
	 */
	private ImageView hospital_general_textview, hospital_birth_textview,
			hospital_bone_textview, hospital_skin_textview,
			hospital_infect_textview, hospital_internal_textview,
			hospital_surgery_textview, hospital_synthesis_textview;

	private Button home_hospital_shengming_button;
	private ImageView mHomeHospitalCommonService;
	private ImageView mHomeHospitalProfessorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_hospital);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.home_hospital));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		hospital_general_textview = (ImageView) findViewById(R.id.hospital_general_textview);

		hospital_birth_textview = (ImageView) findViewById(R.id.hospital_birth_textview);

		hospital_bone_textview = (ImageView) findViewById(R.id.hospital_bone_textview);

		hospital_skin_textview = (ImageView) findViewById(R.id.hospital_skin_textview);

		hospital_infect_textview = (ImageView) findViewById(R.id.hospital_infect_textview);

		hospital_internal_textview = (ImageView) findViewById(R.id.hospital_internal_textview);

		hospital_surgery_textview = (ImageView) findViewById(R.id.hospital_surgery_textview);

		hospital_synthesis_textview = (ImageView) findViewById(R.id.hospital_synthesis_textview);

		home_hospital_shengming_button = (Button) findViewById(R.id.home_hospital_shengming_button);

		mHomeHospitalCommonService = (ImageView) findViewById(R.id.home_hospital_common_service);
		mHomeHospitalProfessorService = (ImageView) findViewById(R.id.home_hospital_professor_service);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListeners() {
		hospital_general_textview.setOnClickListener(this);

		hospital_birth_textview.setOnClickListener(this);

		hospital_bone_textview.setOnClickListener(this);

		hospital_skin_textview.setOnClickListener(this);

		hospital_infect_textview.setOnClickListener(this);

		hospital_internal_textview.setOnClickListener(this);

		hospital_surgery_textview.setOnClickListener(this);

		hospital_synthesis_textview.setOnClickListener(this);

		mHomeHospitalCommonService.setOnClickListener(this);
		mHomeHospitalProfessorService.setOnClickListener(this);
		home_hospital_shengming_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built before the switch, but only the department cases break out to the
		// startActivity at the end. Every other case returns early and drops it.
		Intent intent = new Intent(this, HomeHospitalDetailActivity.class);
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			return;

		// Department types run 1 to 8 in the order the tiles are declared; for example, the bone
		// tile sends type 3.
		case R.id.hospital_general_textview:
			intent.putExtra("type", 1);
			break;
		case R.id.hospital_birth_textview:
			intent.putExtra("type", 2);
			break;
		case R.id.hospital_bone_textview:
			intent.putExtra("type", 3);
			break;
		case R.id.hospital_skin_textview:
			intent.putExtra("type", 4);
			break;
		case R.id.hospital_infect_textview:
			intent.putExtra("type", 5);
			break;
		case R.id.hospital_internal_textview:
			intent.putExtra("type", 6);
			break;
		case R.id.hospital_surgery_textview:
			intent.putExtra("type", 7);
			break;
		case R.id.hospital_synthesis_textview:
			intent.putExtra("type", 8);
			break;
		case R.id.home_hospital_professor_service:
			// With no connection the user gets a toast and no chat is attempted.
			if (!NetUtil.isConn(HomeHospitalActivity.this)) {
				CommonUtil.showToast(HomeHospitalActivity.this,
						R.string.globar_no_net_data);
				return;
			}
			String professorDoctorServiceId = "KEFU1440645258635";
			// If RongIM has no instance, the tap does nothing, but the case still returns without
			// opening the detail screen.
			if (RongIM.getInstance() != null) {
				RongIM.getInstance()
						.startCustomerServiceChat(
								HomeHospitalActivity.this,
								professorDoctorServiceId,
								getResources().getString(
										R.string.home_hospital_kef));
			}
			return;
		// Works the same way as the professor-service case: the same network check, the same null
		// check on RongIM, the same title string.
		case R.id.home_hospital_common_service:
			if (!NetUtil.isConn(HomeHospitalActivity.this)) {
				CommonUtil.showToast(HomeHospitalActivity.this,
						R.string.globar_no_net_data);
				return;
			}
			String commonDoctorServiceId = "KEFU1440645258635";
			if (RongIM.getInstance() != null) {
				RongIM.getInstance()
						.startCustomerServiceChat(
								HomeHospitalActivity.this,
								commonDoctorServiceId,
								getResources().getString(
										R.string.home_hospital_kef));
			}
			return;
		case R.id.home_hospital_shengming_button:
			// Uses a separate intent, so the unused detail-screen intent is discarded by the
			// return below.
			Intent intent2 = new Intent(this, HomeHospitalShengMing.class);
			startActivity(intent2);
			return;
		}
		// Reached by the eight department cases. An id matched by no case would also land here and
		// open the detail screen without any "type" extra.
		startActivity(intent);
	}

}
