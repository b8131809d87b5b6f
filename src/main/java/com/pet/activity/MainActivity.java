/*
 * Hosts the app's five main tabs as fragments in one container and switches between them with
 * radio buttons. initValues drops any fragments the FragmentManager restored and creates fresh
 * ones. turnToFragment then adds a fragment on first use and hides the previous one instead of
 * removing it, tracking the visible one in curFragment. onResumeFragments picks the first tab to
 * show, or the sociality tab when the launching intent asks for it. A second back press within
 * three seconds goes to the home screen, and onDestroy shuts down the messaging, analytics,
 * long-connection and Bluetooth services.
 */
package com.pet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.common.util.ActivityUtil;
import com.common.util.CommonUtil;
import com.pet.application.PetApplication;
import com.pet.fragment.MainHomeFragment;
import com.pet.fragment.MainMineFragment;
import com.pet.fragment.MainPeripheralFragment;
import com.pet.fragment.MainPetFragment;
import com.pet.fragment.MainSocialityFragment;
import com.pet.socket.core.LongConnUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zhuge.analysis.stat.ZhugeSDK;

import io.rong.imkit.RongIM;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe Pet项目主界面
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = MainActivity.class.getSimpleName();
	//主界面五大BTN
	private RadioButton main_home_radiobutton,main_sociality_radiobutton,
	main_pet_radiobutton,main_peripheral_radiobutton,main_mine_radiobutton;
	
	private Fragment homeFragment;//首页fragment
	private MainSocialityFragment socialityFragment;//社交fragment
	private Fragment petFragment;//宠物fragment
	private Fragment peripheralFragment;//周边fragment
	private Fragment mineFragment;//我的fragment
	
	/**
	 * Fragment currently shown; it is null until the first turnToFragment, which onResumeFragments
	 * uses to decide to show the home tab.
	 */
	private Fragment curFragment;
	
	/**
	 * Set by the first back press; cleared by a timer after 3000 ms or by the second press.
	 */
	private boolean isExit = false;//是否退出，防止误操作
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		setNoTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main); 
        
        initViews();
        initValues();
        initListeners();
        
        //更新检查
		checkUpdate(this);
		
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 更新检查
	 * @param mContext
	 */
	private void checkUpdate(Context mContext){
		// Configures Umeng update checks to pop up automatically and to run on any network; the
		// listener shows the update dialog only for status 0.
		UmengUpdateAgent.forceUpdate(mContext);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				default:
					break;
				}
			}
		});
		
		UmengUpdateAgent.update(this);
	}
	/**
	 * 初始化
	 * @describe 组件控件初始化
	 * 
	 */
	@Override
	protected void initViews() {
		main_home_radiobutton = (RadioButton) findViewById(R.id.main_home_radiobutton);
		main_sociality_radiobutton = (RadioButton) findViewById(R.id.main_sociality_radiobutton);
		main_pet_radiobutton = (RadioButton) findViewById(R.id.main_pet_radiobutton);
		main_peripheral_radiobutton = (RadioButton) findViewById(R.id.main_peripheral_radiobutton);
		main_mine_radiobutton = (RadioButton) findViewById(R.id.main_mine_radiobutton);
		
	}

	/**
	 * 初始化值
	 * @describe 值初始化
	 * 
	 */
	@Override
	protected void initValues() {
		//主界面五个Fragment
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager brings back the old tab fragments; removing them
		// first keeps them out of the container beside the new instances created below, which
		// curFragment never tracks.
		if (fm.getFragments() != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : fm.getFragments()) {
				if (f != null) {
					ft.remove(f);
				}
			}
			ft.commit();
		}
		// Instances are created here but not added; turnToFragment adds each one on its first
		// display.
		homeFragment = new MainHomeFragment();
		socialityFragment = new MainSocialityFragment();
		petFragment = new MainPetFragment();
		peripheralFragment = new MainPeripheralFragment();
		mineFragment = new MainMineFragment();
	
	}

	/**
	 * 事件初始化
	 * @describe
	 * 
	 */
	@Override
	protected void initListeners() {
		main_home_radiobutton.setOnClickListener(this);
		main_sociality_radiobutton.setOnClickListener(this);
		main_pet_radiobutton.setOnClickListener(this);
		main_peripheral_radiobutton.setOnClickListener(this);
		main_mine_radiobutton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.main_home_radiobutton://主界面
			// The third argument controls the title bar: home and sociality hide it, while pet,
			// peripheral and mine show it.
			turnToFragment(homeFragment, R.id.main_fragment_layout,false);
			// restoreMainICON sets all five icons to off, so it must run before the tapped tab's
			// on icon is set.
			restoreMainICON();
			main_home_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_home_check_on));
			break;
		case R.id.main_sociality_radiobutton://社交
			turnToFragment(socialityFragment, R.id.main_fragment_layout,false);
			restoreMainICON();
			main_sociality_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_sociality_check_on));
			break;
		case R.id.main_pet_radiobutton://宠物
			turnToFragment(petFragment, R.id.main_fragment_layout,true);
			restoreMainICON();
			main_pet_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_pet_check_on));
			break;
		case R.id.main_peripheral_radiobutton://周边
			turnToFragment(peripheralFragment, R.id.main_fragment_layout,true);
			restoreMainICON();
			main_peripheral_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_peripheral_check_on));
			break;
		case R.id.main_mine_radiobutton://我的
			turnToFragment(mineFragment, R.id.main_fragment_layout,true);
			restoreMainICON();
			main_mine_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_mine_check_on));
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent ev) {
		boolean flag = true;
		// Only non-UP back events are taken here, and they are consumed because flag stays true;
		// UP events and all other keys go to the default dispatch.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() != KeyEvent.ACTION_UP) {// 先执行按键的返回操作
			if (!isExit) {
				isExit = true;
				// 利用Toast告诉用户再按一次后退键退出应用程序
				CommonUtil.showToast(this, R.string.home_exit_app);
				final Timer timerExit = new Timer();
				TimerTask timerExitTask = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread after 3 seconds; each first press creates
						// a new Timer, and cancel ends it.
						isExit = false; // 取消退出
						timerExit.cancel();
					}
				};
				timerExit.schedule(timerExitTask, 3000); // 3秒后重置退出标志
			} else {
				//回到桌面
				isExit = false;
				// Starts the launcher instead of finishing, so this activity and its fragments
				// stay alive in the background.
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
		} else {
			flag = super.dispatchKeyEvent(ev);
		}
		return flag;
	};
	
	@Override
	public void onDestroy() {	
		//断开融云连接
		if(RongIM.getInstance()!=null){
			// All services are stopped before super.onDestroy; RongIM and ZhugeSDK are called only
			// when their instances exist.
			RongIM.getInstance().disconnect(true);
		}
		
		if (ZhugeSDK.getInstance()!=null){
			ZhugeSDK.getInstance().flush(getApplicationContext());
		}
		LongConnUtil.stopSavService(this);
		PetApplication.getInstance().unbindBleservice();
		ActivityUtil.exit();
		
		super.onDestroy();
	}
	/**
	 * 恢复5大图标
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void restoreMainICON() {
		main_home_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_home_check_off));
		main_sociality_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_sociality_check_off));
		main_peripheral_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_peripheral_check_off));
		main_mine_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_mine_check_off));
		main_pet_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_pet_check_off));
	}
	
	/**
	 * 显示Fragment
	 * 
	 */
	private void turnToFragment(Fragment startFragment,int containerViewId,boolean blTwoLevelsFragmentFlag) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Fragments are added the first time they are shown and only hidden afterwards, so each
		// keeps its view and state across tab switches.
		if (!startFragment.isAdded()) {
			ft.add(containerViewId, startFragment);
		}

		if (curFragment != null) {
			// Selecting the visible tab again returns before commit, leaving the title and
			// visibility unchanged.
			if (curFragment.equals(startFragment)) {
				return;
			} else {
				// The previous tab's custom title is cleared before the next tab's title bar is
				// shown or hidden.
				clearCustomTitle();
				ft.hide(curFragment);
			}
		}
		
		if (blTwoLevelsFragmentFlag) {
			showTitle();
		} else {
			hideTitle();
		}
		
		ft.show(startFragment).commit();
		curFragment = startFragment;
	};
	
	@Override
    protected void onResumeFragments() {
		super.onResumeFragments();
		Intent intent = getIntent();
		//socialityFragment的两个子Fragment之间相互切换（例如主界面->社交发现->出行分享提醒）
		if(intent != null && intent.getBooleanExtra("startSocialityShareRemindFragment", false)){
			// A launching intent carrying this extra opens the sociality tab with its start flag
			// set; the extra is then removed so later resumes do not repeat the switch.
			socialityFragment.setIsStartRemindFragment(true);
			turnToFragment(socialityFragment, R.id.main_fragment_layout,false);
			restoreMainICON();
			main_sociality_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_sociality_check_on));
			intent.removeExtra("startSocialityShareRemindFragment");
		}
		else{
			// Only a resume with nothing shown selects the home tab; later resumes keep the
			// current tab.
			if(curFragment==null){
				turnToFragment(homeFragment, R.id.main_fragment_layout,false);
				restoreMainICON();
				main_home_radiobutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_home_check_on));
			}
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
  	    super.onSaveInstanceState(outState);
  	    outState.setClassLoader(getClassLoader());
    }
}
