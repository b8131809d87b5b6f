/*
 * Second step of adding a device: it collects and confirms a phone number, then hands it, with a
 * +86 prefix, to the third step. A logged-in user who already has a mobile number gets it
 * prefilled and the code section hidden. Otherwise the user requests an SMS code, which starts a
 * 60-second countdown on the request button, and the server checks the code before submit runs.
 * Network replies arrive through onSuccess and onFail, keyed by method name, and onDestroyView
 * stops any running countdown.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.net.BaseHttpNet;
import com.common.net.UserHttpNet;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.pet.activity.PetDeviceAddActivity;
import com.pet.activity.R;
import com.pet.util.Utils;

/**
 * @Title 手机号码绑定
 */
public class PetDeviceAdd2Fragment extends BaseFragment implements View.OnClickListener, BaseHttpNet.HttpResult
{
	public static final String TAG = PetDeviceAdd2Fragment.class.getSimpleName();
	private PetDeviceAddActivity activity;
	
	private EditText bind_mobile_edittext;//绑定的手机号码
	private EditText call_mobile_validate_edittext;//手机验证码
	private Button call_mobile_validate_button;//重新获取验证码
	private Button bind_mobile_submit_button;//提交
	private LinearLayout mobile_validate_layout;
	
	private String validate_code;
	private String bind_telephone;
	/**
	 * Kept so onDestroyView can interrupt a countdown that is still running.
	 */
	private Thread countdownThread;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = (PetDeviceAddActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_pet_device_add2, null);
		initViews(view);
		initValues();
		initListeners();
		return view;
	}
	
	@Override
	protected void initViews(View view)
	{
		bind_mobile_edittext = (EditText)view.findViewById(R.id.bind_mobile_edittext);
		call_mobile_validate_edittext = (EditText)view.findViewById(R.id.call_mobile_validate_edittext);
		call_mobile_validate_button = (Button)view.findViewById(R.id.call_mobile_validate_button);
		bind_mobile_submit_button = (Button)view.findViewById(R.id.bind_mobile_submit_button);
		mobile_validate_layout = (LinearLayout) view.findViewById(R.id.mobile_validate_layout);
	}
	
	@Override
	protected void initValues()
	{
		if(Utils.getUser() != null && Utils.getUser().getMobile() != null)
		{
			String telephone = Utils.getUser().getMobile();
			bind_mobile_edittext.setText(telephone);
			mobile_validate_layout.setVisibility(View.GONE);
		}else
		{
			mobile_validate_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListeners()
	{
		call_mobile_validate_button.setOnClickListener(this);
		bind_mobile_submit_button.setOnClickListener(this);
	}
	
	
	/**
	 * Runs on the main thread, the only place the countdown thread's numbers reach the button.
	 * Message 1 carries the seconds left: above 0 shows the retry label with that number, and 0
	 * restores the get-code label and makes the button clickable again.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			if(msg.what == 1)
			{
				int i = (Integer) msg.obj;
				if(i != 0)
				{
					call_mobile_validate_button.setText(activity.getString(R.string.bind_telephone_retry) 
							+"("+ i +"s)");//--重新获取验证码（ --秒）
					
				}else
				{
					call_mobile_validate_button.setClickable(true);
					call_mobile_validate_button.setText(activity.getString(R.string.get_auth_code) );
				}
			}
		};
	};
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.title_back_textview:
			activity.finish();
			break;
		case R.id.call_mobile_validate_button://获取验证码
			
			String telephone = bind_mobile_edittext.getText().toString().trim();
			if (!TextUtils.isEmpty(telephone) && CommonUtil.checkTelphone(telephone))
			{
				// Stays unclickable until the countdown sends 0, so no second code can be
				// requested in the meantime.
				call_mobile_validate_button.setClickable(false);
				// 开启一个线程去刷新按钮
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						int cur = 60;
						// Sends 61 messages, one after each one-second sleep: 60, 59, down to 0.
						// The label first reads 60s one second after the tap, and the last message
						// re-enables the button about 61 seconds in. An interrupt during sleep
						// ends the thread.
						for (int i = cur; i >= 0; i--) {
							try {
								Thread.sleep(1000);
								Message message = new Message();
								message.what = 1;
								message.obj = cur;
								handler.sendMessage(message);
								cur--;
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}
					}
				});
				thread.start();
				countdownThread = thread;
				
				LogUtil.d(TAG, "telephone:" + telephone);
				UserHttpNet getsmscodeHttpNet = new UserHttpNet();
				// The countdown starts before the request is sent and keeps running whether the
				// request succeeds or fails. The reply arrives under method getsmscode.
				getsmscodeHttpNet.getSMSCode(activity, this,telephone);
			} else {
				CommonUtil.showToast(activity, getString(R.string.login_input_right_telephone));
			}
			break;
		case R.id.bind_mobile_submit_button://提交
			// Only a logged-in user with no stored mobile must have the code checked by the server
			// first. Everyone else, including a user who is not logged in, goes straight to
			// submit.
			if(Utils.getUser() != null && Utils.getUser().getMobile() == null)
			{
				validate_code = call_mobile_validate_edittext.getText().toString().trim();
				if (TextUtils.isEmpty(validate_code)) {
					CommonUtil.showToast(activity, activity.getString(R.string.modify_telephone_yanz_6));
					return;
				}
				UserHttpNet getsmscodeHttpnet = new UserHttpNet();
				getsmscodeHttpnet.validateIdentity(activity, this, bind_mobile_edittext.getText().toString(), validate_code);
			}else
			{
				submit();
			}
			break;
		default:
			break;
		}
	}
	private void submit()
	{
		bind_telephone = bind_mobile_edittext.getText().toString();
		if (!TextUtils.isEmpty(bind_telephone) && CommonUtil.checkTelphone(bind_telephone)) 
		{
			Bundle bundle = new Bundle();
			// The typed number is stored with +86 in front of its digits.
			bundle.putString("telephone", "+86"+bind_telephone);
			PetDeviceAdd3Fragment fragment3 = new PetDeviceAdd3Fragment();
			fragment3.setArguments(bundle);
			activity.turnToFragment(fragment3);
			//回收软键盘
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bind_mobile_edittext.getWindowToken(),0);
			return;
		} else
		{
			CommonUtil.showToast(activity, getString(R.string.bind_telephone_11));
			return;
		}
	}
	@Override
	public void onSuccess(String method, String result)
	{
		if(method.equals("getsmscode"))
		{
			CommonUtil.showToast(activity, activity.getString(R.string.modify_telephone_yanz_code));
		}else if(method.equals("validateidentity"))
		{
			LogUtil.d(TAG, "手机号码和验证码是否匹配:" + result);
			// The server replies with the text true when number and code match. Any other text
			// shows a mismatch toast.
			if(result.equals("true"))
			{
				submit();
			}else
			{
				CommonUtil.showToast(activity, activity.getString(R.string.bind_telephone_vcode_isdiff));
			}
		}
	}
	@Override
	public void onDestroyView()
	{
		if (countdownThread != null)
		{
			// Interrupting makes the sleeping thread return, and removing queued messages drops
			// any already sent. Together they stop updates to the button once the view is gone.
			countdownThread.interrupt();
			countdownThread = null;
		}
		handler.removeMessages(1);
		super.onDestroyView();
	}
	@Override
	public void onFail(String method, String result)
	{
		// Failures of either request go to the shared error handler, and the countdown is not
		// stopped.
		CommonUtil.errorHandler(activity, method, result);
	}
}
