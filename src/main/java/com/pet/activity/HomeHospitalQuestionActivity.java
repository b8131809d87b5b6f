/*
 * Lets the user type a question for the hospital category given by the "type" extra, submit it to
 * the server, and then close with a result that the list screen reads. A successful send finishes
 * with result 54321, which the hospital list treats as a signal to reload; the back button
 * finishes with 0, which the list ignores.
 */
package com.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.net.BaseHttpNet;
import com.common.net.HospitalHttpNet;
import com.common.util.CommonUtil;
import com.pet.util.Utils;

public class HomeHospitalQuestionActivity extends BaseActivity implements View.OnClickListener, BaseHttpNet.HttpResult
{
	
	private EditText question_content_edittext;
	private Button question_submit_button;
	
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_hospital_question);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	
	@Override
	protected void initTitles()
	{
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.home_hospital_question));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}
	
	@Override
	protected void initViews()
	{
		question_content_edittext = (EditText) findViewById(R.id.question_content_edittext);
		question_submit_button = (Button) findViewById(R.id.question_submit_button);
	}
	
	@Override
	protected void initValues()
	{
		type = getIntent().getIntExtra("type", 0);
	}
	
	@Override
	protected void initListeners()
	{
		question_submit_button.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Clicks in quick succession are dropped, so one tap cannot send the question twice.
		if(!Utils.isFastDoubleClick()){
			
			switch (v.getId())
			{
				case R.id.question_submit_button:
					String tempContent = question_content_edittext.getText().toString();
					// Only an exactly empty string is refused; text made of spaces is sent.
					if (tempContent.equals(""))
					{
						CommonUtil.showToast(this, getResources().getString(R.string.home_hospital_question_toast));
					}
					else
					{
						// Without a logged-in user, a login prompt is shown and nothing is sent.
						if (Utils.getUser() == null)
						{
							CommonUtil.showToast(this, getResources().getString(R.string.globar_login_toast));
						}
						else
						{
							new HospitalHttpNet().question(this, this, Utils.getUser().getUserid(), type, tempContent);
						}
					}
					break;
				case R.id.title_back_textview:
					setResult(0);
					finish();
					break;
				default:
					break;
			}	
		}
	}
	
	@Override
	public void onSuccess(String method, String result)
	{
		setResult(54321);
		finish();
	}
	
	@Override
	public void onFail(String method, String result)
	{
		// On failure the screen stays open with the entered text still in place, so the user can
		// resubmit.
		CommonUtil.errorHandler(this, method, result);
	}
	
}
