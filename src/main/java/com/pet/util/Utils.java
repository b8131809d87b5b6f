/*
 * Static helpers for an Android pet app: they build dialogs and pull-to-refresh labels, format
 * relative times and ages against the current clock, read the logged-in user from the
 * PetApplication singleton, ask ActivityManager about processes and the top task, and merge or
 * average DeviceExercise samples. Pet lookups scan the static MainHomeFragment.petList, so they
 * see whatever that list holds at the moment of the call. The one mutable field here,
 * lastClickTime, is shared by every caller of isFastDoubleClick.
 */
package com.pet.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.common.net.vo.DeviceExercise;
import com.common.net.vo.Pet;
import com.common.net.vo.User;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.LogUtil;
import com.common.widget.AbstractChoickDialog;
import com.common.widget.CustomDialog;
import com.common.widget.SingleChoiceDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.activity.R;
import com.pet.activity.SocialityUserActivity;
import com.pet.application.PetApplication;
import com.pet.fragment.MainHomeFragment;
import com.pet.vo.MenuItemVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only static members, so callers use it through the class name without an instance.
 */
public final class Utils {
	private static final String TAG = Utils.class.getSimpleName();
	
	/**
	 * Action of the broadcast sent by loginBraodcast; a receiver must register for this exact
	 * string to get it.
	 */
	public static final String ACTION_LOGON_BROADCAST = "com.pet.activity.login";
	
	/**
	 * 获得指定进程的名字
	 * 
	 * @param cxt
	 * @param pid
	 * @return 进程名称
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, which is handled like a missing pid: the result
		// is null.
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		// Linear scan that returns the name of the first entry whose pid matches.
		for (RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
	
	
	

	public static void cancelItemClickListView(ListView listview) {
		// ColorDrawable(0) is fully transparent, so pressed or selected rows show no highlight
		// while clicks are still delivered.
		listview.setSelector(new ColorDrawable(0));
	}
	public static void cancelItemClickGridView(GridView gridview) {
		gridview.setSelector(new ColorDrawable(0));
	}
	
    public static void refreshComplete(final PullToRefreshListView listview ){
    	// new Handler() binds to the calling thread's Looper, so the caller needs one, as the UI
    	// thread has. The runnable runs on that same thread 1000 ms later and calls
    	// onRefreshComplete.
    	Handler handler=new Handler();
		Runnable runnable= new Runnable() {
			
			@Override
			public void run() {
				listview.onRefreshComplete();
				
			}
		};
		handler.postDelayed(runnable, 1000);
   }
    
    public static void toastPullDownToRefresh(Context context,PullToRefreshBase<ListView> refreshView){
		// The label holds the date and time of this call, so the last-updated line shows when the
		// labels were set, not when data last loaded.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setPullLabel(context.getString(R.string.pull_down_refresh));
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(context.getString(R.string.pull_down_refresh_last_time) + label);
		refreshView.getLoadingLayoutProxy().setRefreshingLabel(context.getString(R.string.pull_down_refreshing));
    }
    
    public static void toastPullUpToRefresh(Context context,PullToRefreshBase<ListView> refreshView){
		// Same as the pull-down version, but it uses the pull_up string resources.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setPullLabel(context.getString(R.string.pull_up_load));
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(context.getString(R.string.pull_up_load_last_time) + label);
		refreshView.getLoadingLayoutProxy().setRefreshingLabel(context.getString(R.string.pull_up_loading));
    }
    
    public static void call(final Context context, String telephone,String title) {
		
		final List<String> singleDialogList = new ArrayList<String>();
		// Each ';'-separated part becomes one choice: "123;456" gives two rows. split drops
		// trailing empty parts, so "123;" gives one row, while "" gives a single blank row. The
		// null check never fires because split never returns null.
		String[] strings = telephone.split(";");
		if (strings != null && strings.length > 0) {
			for (int i = 0; i < strings.length; i++) {
				singleDialogList.add(strings[i]);
			}
		}
		final SingleChoiceDialog dialog = new SingleChoiceDialog(context, singleDialogList);
		dialog.setTitle(title);
		dialog.setOnOkClickedListener(new AbstractChoickDialog.IConfirmReturnOkListener() {
			@Override
			public void onOkClicked() {
				// -1 means the user confirmed without picking a row, and then nothing is dialled.
				int position = dialog.getSelectItem();
				if (position != -1) {
					String telephone = singleDialogList.get(position);
					// ACTION_CALL places the call directly instead of opening the dialler, so the
					// app needs the CALL_PHONE permission or startActivity throws.
					Intent intent = new Intent();
					// 拨号：
					intent.setAction(Intent.ACTION_CALL);
					// 设置数据
					intent.setData(Uri.parse("tel:" + telephone));
					// 开启拨号界面
					context.startActivity(intent);
				}
			}
		});
		dialog.show();
	}
    
    public static String formatTime(Context context,Date time){
    	// Both times are cut to whole seconds, and the size of the difference picks the unit.
    	long curTime = new Date().getTime() / 1000;
    	long tmpTime = time.getTime() / 1000;
    	// Examples: 45 s gives "45" plus globar_miaoq, 150 s gives 150/60 = "2" plus globar_fenzq,
    	// and 7200 s gives "2" plus globar_xiaosq. A time in the future gives a negative
    	// difference, which lands here and prints a negative count.
    	if (curTime - tmpTime < 60) {
			return (curTime - tmpTime) + context.getString(R.string.globar_miaoq);
		} else if (curTime - tmpTime < 3600) {
			return ((curTime - tmpTime) / 60) +context.getString(R.string.globar_fenzq);
		} else if (curTime - tmpTime < 24 * 3600) {
			return ((curTime - tmpTime) / 3600) +context.getString(R.string.globar_xiaosq);
		} else if (curTime - tmpTime < 365 * 24 * 3600) {
			return DateTimeUtil.DateToString(time,"MM"+context.getString(R.string.globar_yue)+"dd"+context.getString(R.string.globar_ri));
		} else {
			// Past one year, only the calendar year numbers are subtracted, so 400 days back can
			// print 1 or 2 depending on where the year boundary falls.
			long waitTime = Integer.valueOf(DateTimeUtil.DateToString(new Date(), "yyyy"))
					- Integer.valueOf(DateTimeUtil.DateToString(time, "yyyy"));
			return waitTime + context.getString(R.string.globar_nian);
		}
    }
    
    public static String formatAge(Context context,Date time){
    	// Dividing by the milliseconds in a day gives whole days since the epoch, counted on UTC
    	// day boundaries.
    	long curTime = new Date().getTime() / ( 24 * 3600 * 1000);
    	if (time == null) {
    		return null;
		} else {
			long tmpTime = time.getTime() / ( 24 * 3600 * 1000);	
			// Up to 30 days prints days only. Up to 365 days treats a month as 30 days: 45 days
			// gives "1" plus globar_gey, then "15" plus globar_tian. Above that, 400/365 gives "1"
			// plus globar_sui.
			if (curTime - tmpTime <= 30) {
				return (curTime - tmpTime) + context.getString(R.string.globar_tian);
			} else if (curTime - tmpTime <= 365) {
				String age = (curTime - tmpTime) / 30 +context.getString(R.string.globar_gey);
				age = age + (curTime - tmpTime) % 30 +context.getString(R.string.globar_tian);
				return age;
			}else {
				long waitTime = (curTime - tmpTime) / 365;
				return waitTime + context.getString(R.string.globar_sui);
			}

		}
    	
    }
    
    public static User getUser(){
		// Reads through getUser_2 while setUser writes through setUser, both on the PetApplication
		// singleton.
		return PetApplication.getInstance().getUser_2();
	}
	public static void setUser(User user){
		PetApplication.getInstance().setUser(user);
	}
    
    public static String getUserId(){
    	// Returns null when no user is stored, so callers must check before using the id.
    	if (PetApplication.getInstance().getUser_2() == null) {
			return null;
		}else {
			return PetApplication.getInstance().getUser_2().getUserid();
		}
    	
    }
    
	public static void AddMenuItems(Context context,
			ArrayList<MenuItemVo> menus) {
		
		// Appends six items with keys 1 to 6 in this order to the end of menus; the list is not
		// cleared first, so a second call adds duplicates.
		addMenuItem(context, menus, 1, context.getString(R.string.sport_fenxi),
				R.drawable.main_home_sport_button);
		addMenuItem(context, menus, 2, context.getString(R.string.mine_device),
				R.drawable.main_home_device_button);
		addMenuItem(context, menus, 3, context.getString(R.string.pet_voice_control),
				R.drawable.main_home_shengx_button);
		addMenuItem(context, menus, 4, context.getString(R.string.pet_start_call),
				R.drawable.main_home_kaiqth_button);
		addMenuItem(context, menus, 5, context.getString(R.string.map_pet_location),
				R.drawable.main_home_location_button);
		addMenuItem(context, menus, 6, context.getString(R.string.home_enter_find),
				R.drawable.main_home_find_button);
		
	}
	private static void addMenuItem(Context context,
			ArrayList<MenuItemVo> menus, int key, String name, int icon) {
		MenuItemVo itemVo = new MenuItemVo();
		itemVo.key = key;
		itemVo.name = name;
		// Resolves the drawable resource id into a Drawable at build time, using the given
		// context's resources.
		itemVo.icon =  context.getResources().getDrawable(icon);
		menus.add(itemVo);
	}
    /**
     * Only builds and configures the dialog; the caller has to call show() on it. It can be closed
     * with back but not by touching outside.
     */
    public static ProgressDialog showProgressDialog(Context context,String content){ 
		ProgressDialog m_pDialog;           
		m_pDialog = new ProgressDialog(context);            
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);            
		m_pDialog.setMessage(content);          
		m_pDialog.setIndeterminate(false);            
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.setCancelable(true);
		return m_pDialog; 
    }
    /**
     * setCancelable(false) blocks both back and outside touches, so the caller must dismiss the
     * dialog in code.
     */
    public static ProgressDialog showNotCancelableProgressDialog(Context context,String content){ 
		ProgressDialog m_pDialog;           
		m_pDialog = new ProgressDialog(context);            
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);            
		m_pDialog.setMessage(content);          
		m_pDialog.setIndeterminate(false);            
		m_pDialog.setCancelable(false);
		return m_pDialog; 
    }
    
    public static void startUserInfoActivity(Context context, String friendid){
    	// Opens the profile screen only for a different user; the current user's id and the target
    	// id travel as the "userid" and "friendid" extras.
    	if ( !getUserId().equals(friendid)) {
			Intent intent = new Intent(context, SocialityUserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userid", getUserId()+"");
			bundle.putString("friendid",friendid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
    	
    }
    
    
    /**
     * Time in ms of the last click accepted by isFastDoubleClick, shared by every caller; it
     * starts at 0, so the first call returns false.
     */
    private static long lastClickTime;

    /**
     * lastClickTime moves only when a click is accepted, so taps are measured against the last
     * accepted one: clicks at 0, 600 and 1100 ms give false, true, false. A difference of 0 or
     * less counts as not a double click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    
    /**
     * 
     * loginBraodcast:发送登录广播.
     *
     */
    public static void loginBraodcast(Context context) {
		LogUtil.d(TAG, " <---- 发送登录广播");
		// Implicit broadcast with the action only and no extras.
		Intent intent = new Intent();
		intent.setAction(ACTION_LOGON_BROADCAST);
		context.sendBroadcast(intent);
	}
    
    /**
     * 创建一个带EditText的dialog
     * 
     * @param context
     * @return
     */
    public static CustomDialog createEdittextDialog(Context context,String title,String hint_content) {
    	CustomDialog dialog = new CustomDialog(context, R.layout.customdialog_edittext);
    	dialog.setCustomTitle(title);
    	// The layout customdialog_edittext must hold an EditText with id dialog_message; the
    	// caller reads the typed text through the same id. The dialog is returned unshown.
    	EditText dialog_message = (EditText) dialog.findViewById(R.id.dialog_message);
    	dialog_message.setHint(hint_content);
    	return dialog;
    }
    
    public static CustomDialog createToastDialog(Context context,String message){
    	CustomDialog dialog = new CustomDialog(context, R.layout.customdialog_toast);
    	// Hides the title view, so only the message shows.
    	dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
    	dialog.setCustomMessage(message);
    	return dialog;
    } 
    
    public static String formateTime(Context context,Date actualDate){
		
		if(actualDate == null){
			return null;
		}
		else {
			StringBuilder formateTime = new StringBuilder();
			
			int currentYear;
			int currentMonth;
			int currentDay;
			
			int actualYear;
			int actualMonth;
			int actualDay;
			int actualHour;
			int actualMinute;
			
			// Both calendars use GMT+8, so day boundaries follow that zone whatever the device's
			// own zone is.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));			//获取当前时间
			currentYear = calendar.get(Calendar.YEAR);				//取当前年
			currentMonth = calendar.get(Calendar.MONTH)+1;			//取当前月
			currentDay = calendar.get(Calendar.DAY_OF_MONTH);		//取当前天
			
			System.out.println("currentYear:"+currentYear+", currentMonth:"+currentMonth+", currentDay:"+currentDay);
			
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
			calendar.setTime(actualDate);
			actualYear = calendar.get(Calendar.YEAR);				//取给定时间的年
			actualMonth = calendar.get(Calendar.MONTH)+1;			//取给定时间的月
			actualDay = calendar.get(Calendar.DAY_OF_MONTH);		//取给定时间的天
			actualHour = calendar.get(Calendar.HOUR_OF_DAY);
			actualMinute = calendar.get(Calendar.MINUTE);
			
			System.out.println("actualYear:"+actualYear+", actualMonth:"+actualMonth+", actualDay:"+actualDay+", actualMinute:"+actualMinute);
			
		
			// Year, month and day are compared separately, each only when the one before it is
			// equal or ahead; a later year or month fails its > 0 test and falls through to the
			// next check.
			if (currentYear - actualYear > 0) {
				formateTime.append(actualYear).append(context.getString(R.string.globar_nian)).append(actualMonth).append(context.getString(R.string.globar_yue)).append(actualDay).append(context.getString(R.string.globar_ri));
			}
			else if(currentMonth - actualMonth > 0) formateTime.append(actualMonth).append(context.getString(R.string.globar_yue)).append(actualDay).append(context.getString(R.string.globar_ri));
			else if(currentDay - actualDay > 2) formateTime.append(actualMonth).append(context.getString(R.string.globar_yue)).append(actualDay).append(context.getString(R.string.globar_ri));
			else if(currentDay - actualDay == 2){
				// The minute is zero-padded, so 9:05 prints as "9:05".
				formateTime.append(context.getString(R.string.globar_qiant)).append(actualHour).append(":").append(actualMinute < 10 ? "0" : "").append(actualMinute);
			}
			else if(currentDay - actualDay == 1){
				formateTime.append(context.getString(R.string.globar_zuot)).append(actualHour).append(":").append(actualMinute < 10 ? "0" : "").append(actualMinute);
			}
			else{
				// Same day, or a later day in the same month, prints the hour and minute without
				// padding: 9:05 gives "9" plus globar_dian plus "5" plus globar_fen.
				formateTime.append(actualHour).append(context.getString(R.string.globar_dian)).append(actualMinute).append(context.getString(R.string.globar_fen));
			}
			return formateTime.toString();
		}
	}
    
    
    
    /**
     * Percentage of huanmydTime in totalTime, tripled: 30 of 120 gives 25, returned as 75. A
     * totalTime of 0 gives Infinity or NaN from double division, not an exception.
     */
    public static double getXinqzs(double huanmydTime , double totalTime){
    	double mark = 0;
    	
    	mark=huanmydTime/totalTime*100;
    	return mark*3;
    }
    
    
    
    /**
     * Returns 5 when the three values add up to 6 or more, otherwise 0: 2+2+2 gives 5, and 2+2+1
     * gives 0.
     */
    public static double getYundzl(double julydTime,double huanmydTime,double qingwydTime){
    	double mark = 0;
    	
    	mark = julydTime + huanmydTime + qingwydTime;
    	if (mark  >= 6 ) {
    		return 5;
		}else {
			return mark * 0;
		}
    	
    }
    
    public static double getshuimsj(double shuimzl){
    	// Returns 5 from 6 upward and 0 below it.
    	if (shuimzl  >= 6 ) {
    		return 5;
		}else {
			return shuimzl * 0;
		}
    	
    }
    
    
    /**
     * 描述：判断是否绑定过设备
     * @param pet
     * 		宠物
     * @param context
     *      当前的activity
     * @return
     *      true：表示已经绑定过了 false：表示没有绑定
     */
    public static boolean isBindDevice(Pet pet,Context context){
    	boolean isBindDevice = false;
		String deviceId = pet.getDeviceId();
		// Null or empty deviceId counts as unbound, and the toast appears on every false result,
		// so calling this only to test also shows the message.
		if (TextUtils.isEmpty(deviceId)) {
			// 提示没有绑定 暂时就弹吐司
			CommonUtil.showToast(context, R.string.no_bind_device);
			isBindDevice = false;
		}else {
			isBindDevice = true;
		}
    	return isBindDevice;
    	
    }
    
    /**
     * 描述：获取app是否在前台
     * @param context
     * @return
     */
    public static boolean isRunningForeground (Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for; the app counts as in front when that task's top activity
        // is in this package.
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cn = list.get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            	return true;
            }
        }
        return false;
    }
    /**
     * 描述：判断Activity是否处于栈顶
     * @param context
     * @param className
     * @return
     *      true：处于栈顶 false：没有处于栈顶
     */
    public static boolean isActivityForeground(Context context,String className){
    	
    	if (null == context || TextUtils.isEmpty(className)) {
			return false;
		}
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<RunningTaskInfo> list = am.getRunningTasks(1);  
        if(list != null && list.size()>0)  
        {  
            ComponentName cpn = list.get(0).topActivity;   
            // getClassName is fully qualified, so className must be given the same way, such as
            // "com.pet.activity.X", or it never matches.
            String topActivityName = cpn.getClassName();
            LogUtil.d(TAG,"topActivityName: " + topActivityName);
            if(className.equals(topActivityName)){
            	return true;
            }
        }
    	return false;
    }
    
    /**
     * 描述：刷新运动信息，当前的运动状态和之前的状态按时间加权取平均值
     * @param beforeexe
     * 		之前的运动状态
     * @param currentexe
     * 		当前获取的运动状态
     * @return
     * 		刷新后的运动状态
     */
    public static DeviceExercise refreshSportExercise(DeviceExercise beforeexe , DeviceExercise currentexe){
    	
    	if (beforeexe != null) {
			//表示之前存在运动信息
        	Date currDate = new Date();
        	//计算当前时间分钟数
        	int currmin = Integer.valueOf(DateTimeUtil.DateToString(currDate, "mm"));
        	//计算之前时间的小时数
        	int beforeHour = Math.max(Integer.valueOf(DateTimeUtil.DateToString(currDate, "HH")) - 1, 0);
        	//之前存在的时间
        	long beforeTime = beforeHour * 3600;
        	//总时间
        	long currTime = beforeTime + currmin * 60;
        	if (currTime == 0) {
        		// No time before: the new sample alone sets the shares, and calories are still added.
        		currmin = 1;
        		currTime = 60;
        	}

        	//刷新运动信息
        	DeviceExercise deviceExercise = new DeviceExercise();
        	// Time-weighted mean: at 14:20 the result is (before × 46800 + current × 1200) /
        	// 48000. Only sit, slumber, strenuous, uniform and calories are set on the new object,
        	// and calories are summed, not weighted.
        	deviceExercise.setSit((beforeexe.getSit() * beforeTime + currentexe.getSit() * currmin * 60) / currTime);
        	deviceExercise.setSlumber((beforeexe.getSlumber() * beforeTime + currentexe.getSlumber() * currmin * 60) / currTime);
        	deviceExercise.setStrenuous((beforeexe.getStrenuous() * beforeTime + currentexe.getStrenuous() * currmin * 60) / currTime);
        	deviceExercise.setUniform((beforeexe.getUniform() * beforeTime + currentexe.getUniform() * currmin * 60) / currTime);
        	deviceExercise.setCalories(beforeexe.getCalories() + currentexe.getCalories());
        	
        	return deviceExercise;
    	}
    	
    	// With no earlier data, the current sample object itself is returned.
    	return currentexe;
    }
    
    /**
     * 描述：计算运动状态
     * @param calList
     * 		上传的状态值列表
     * @return 计算后的运动状态，列表为空时返回null
     */
    public static DeviceExercise calculateSportExercise(List<DeviceExercise> calList){
    	if (calList != null && !calList.isEmpty()) {
    		float sumSecond = 0 , sitsecond = 0 , uniformsecond = 0 , strenuoussecond = 0 , calories = 0 ,health = 0 , mood = 0;
    		
    		DeviceExercise deviceExercise = new DeviceExercise();
    		for (DeviceExercise bean : calList) {
    			// Each sample counts as one 3600-second hour, and a percentage p times 36 is p% of
    			// that hour. Sit values of 50 and 30 give 1800 + 1080 = 2880 of 7200 seconds,
    			// which is 40.
    			sitsecond += bean.getSit() * 36;
    			uniformsecond += bean.getUniform() * 36;
    			strenuoussecond += bean.getStrenuous() * 36;
    			sumSecond += 3600;
    			calories += bean.getCalories();
    			health += bean.getHealth();
    			mood += bean.getMood();
			}
    		//用户的静坐、稳定、剧动的状态
    		Float userSitStatus = (float) Float.valueOf(sitsecond / sumSecond * 100).intValue();
    		Float userUniformStatus = (float) Float.valueOf(uniformsecond / sumSecond * 100).intValue();
    		Float userStrenuousStatus = (float) Float.valueOf(strenuoussecond / sumSecond * 100).intValue();
    		
    		//剩余部分为睡眠状态
    		Float userSlumberStatus = (float) 100 - (userSitStatus + userUniformStatus + userStrenuousStatus);

    		deviceExercise.setCalories(calories);
    		deviceExercise.setSit(userSitStatus);
    		deviceExercise.setStrenuous(userStrenuousStatus);
    		deviceExercise.setUniform(userUniformStatus);
    		deviceExercise.setSlumber(userSlumberStatus);
    		deviceExercise.setTime(new Date());
    		// Health and mood are plain averages over the samples, while calories are a total.
    		deviceExercise.setHealth(health / calList.size());
    		deviceExercise.setMood(mood / calList.size());
    		LogUtil.i(TAG, "卡路里:" + deviceExercise.getCalories() + "状态:" + deviceExercise.getSlumber() + "," +
    				 deviceExercise.getSit() + "," +
    				 deviceExercise.getStrenuous() + "," +
    				 deviceExercise.getUniform());
    		
    		
    		return deviceExercise;
    	}
    	
    	return null;
    	
    }
    
    /**
     * 描述：根据宠物id获取宠物在列表中的位置
     * @param context
     * 		上下文
     * @param petId
     * @return
     */
    public static int choosePetPosition(Context context, String petId){
    	
    	// Returns 0 for an empty list and for no match, so a miss looks the same as the first pet.
    	if (null == MainHomeFragment.petList || MainHomeFragment.petList.size() == 0) {
			return 0;
		}
    	
    	for (int i = 0; i < MainHomeFragment.petList.size(); i++) {
    		Pet pet = MainHomeFragment.petList.get(i);
    		// Pets with a null id are skipped; a match is the first pet whose trimmed id equals
    		// petId, ignoring case.
    		if (pet.getPetId() != null) {
    			LogUtil.d(TAG, "第几只宠物：" + i + "-------" + pet.getPetId());
    			if (petId.equalsIgnoreCase(pet.getPetId().trim())) {
    				return i;
    			}
    		}
		}

    	return 0;
    }
    
    /**
     * 描述：由设备id获取宠物信息
     * @param context
     * @param deviceId
     * @return
     */
    public static Pet choosePetFromDeviceId(Context context, String deviceId){
    	Pet getPet = null;
    	if (null == MainHomeFragment.petList || MainHomeFragment.petList.size() == 0) {
			return getPet;
		}
    	
    	// A null deviceId returns null before the scan.
    	if (deviceId == null) {
			return getPet;
		}
    	
    	for (int i = 0; i < MainHomeFragment.petList.size(); i++) {
    		Pet pet = MainHomeFragment.petList.get(i);
    		// Pets with no device id are skipped; the first pet whose trimmed device id equals
    		// deviceId, ignoring case, is returned.
    		if (pet.getDeviceId() != null) {
    			LogUtil.d(TAG, "第几只宠物：" + i + "-------" + pet.getPetId());
    			if (deviceId.equalsIgnoreCase(pet.getDeviceId().trim())) {
    				return pet;
    			}
    		}
		}

    	return null;
    }
    
}
