/*
 * Shows a pet's recorded positions as a replayable track on a map. On creation it sets up the map
 * helpers, places a marker at the host activity's current position, and a second later opens a
 * popup that offers a last-24-hours or last-week range. Picking a range requests GPS fixes from
 * the server. onSuccess converts them to map coordinates, stores each fix's time under its index,
 * loads the track, opens the play bar and starts playback. Each played position moves the seekbar
 * and adds a marker titled with the fix time. It also starts a reverse geocode whose address
 * becomes the marker snippet drawn by the custom info window.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.AMapGeocoder;
import com.amap.api.AMapMarker;
import com.amap.api.AMapShow;
import com.amap.api.AMapTrack;
import com.amap.api.convert.Utils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Gpsinfo;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.pet.activity.PetMapTrackActivity;
import com.pet.activity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 宠物轨迹  地图方式
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class PetTrackAMapFragment extends BaseFragment implements BaseHttpNet.HttpResult,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, AMapTrack.PlayPosListener,
		AMapGeocoder.RegeocodeSearched, AMapMarker.CustomInfoWindow {
	private static final String TAG = PetTrackAMapFragment.class
			.getSimpleName();
	// Set in onAttach; the cast means this fragment can only attach to a PetMapTrackActivity,
	// whose curLatLng and pet are read throughout.
	private PetMapTrackActivity activity;
	/* a. 轨迹相关控件 */
	private ImageButton map_zoomin_imgbtn;
	private ImageButton map_zoomout_imgbtn;
	private ImageButton map_center_imgbtn;
	private CheckBox map_trackBar_checkbox;
	
	// 时间
	private View popupwindow_map_track_time_content;
	// Created lazily on the first toggle and null until then, which is why the handler and
	// onDestroyView check for null.
	private PopupWindow pupopwindow_map_track_time;
	private TextView track_yit_textview;  //  昨天
	private TextView track_yiz_textview;  //  一周
	// 轨迹播放
	private View popupwindow_map_track_playbar_content;
	// Lazily created like the time popup; opened by the checkbox or by handler message 1 after a
	// track loads.
	private PopupWindow popupwindow_map_track_playbar;
	private SeekBar track_play_seekbar;//拖动条
	// 减速
	private ImageButton track_desSpeed_imagebutton;
	// 暂停  播放
	private CheckBox track_start_checkbox;
	// 加速
	private ImageButton track_addSpeed_imagebutton;
	// 显示轨迹回放速度
	private TextView track_showSpeed_textview;
	// 点击时显示的当前标签的时间与位置
	private View map_marker_track_location;
	private TextView track_markerTime_textview;
	private TextView track_markerPosition_textview;
	
	/* b. 地图相关 */
	// 地图显示工具类
	private AMapShow aMapShow;
	private AMap aMap;
	private AMapMarker mapMarker;
	private AMapTrack mapTrack;
	private AMapGeocoder mapGeocoder;
	// Holds only the newest reverse-geocode request; replies for any other query are ignored, so a
	// late reply for an earlier point cannot overwrite the current address.
	private RegeocodeQuery regeocodeQuery;
	// Replaced by a newly added marker at each played position, so getInfoWindow and the geocode
	// callback act only on the newest one.
	private Marker marker;
	// 是否被中断: 标识地图是否被中断播放
	private boolean bInterrupt = false;

	/* c. 数据 */
	// 轨迹点
	private ArrayList<LatLng> pointList = new ArrayList<LatLng>();
	
	// 轨迹点序号对应的定位时间
	private Map<Integer,Date> map = new HashMap<Integer,Date>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a PetMapTrackActivity makes this cast throw ClassCastException.
		this.activity = (PetMapTrackActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The init order matters: initValues writes to track_showSpeed_textview found by
		// initViews, and initListeners uses mapMarker and mapTrack created in initValues.
		View view = inflater.inflate(R.layout.fragment_pet_amap_track, null);
		
		/* 1. 初始化标题栏 */
		initTitles();
		/* 2. 初始化控件 */
		initViews(view);
		/* 3. 初始化数据 */
		initValues();
		/* 4. 初始化监听器 */
		initListeners();

		return view;
	}

	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitles() {
		// 设置标题栏右侧按钮
		activity.setCustomTitleRightButton(R.drawable.global_actionbar_add, this);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews(View view) {
		
		// Popup contents are inflated here so their child views exist for initListeners, but the
		// PopupWindows themselves are built only when first toggled.
		map_center_imgbtn = (ImageButton) view.findViewById(R.id.map_center_imgbtn);
		map_trackBar_checkbox = (CheckBox) view.findViewById(R.id.map_trackBar_checkbox);
		map_zoomin_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomin_imgbtn);
		map_zoomout_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomout_imgbtn);
		
		// 时间选择
		popupwindow_map_track_time_content = LayoutInflater.from(activity).inflate(R.layout.popupwindow_map_track_time_content, null);
		track_yit_textview = (TextView) popupwindow_map_track_time_content.findViewById(R.id.track_yit_textview);
		track_yiz_textview = (TextView) popupwindow_map_track_time_content.findViewById(R.id.track_yiz_textview);
		// 轨迹播放条
		popupwindow_map_track_playbar_content = LayoutInflater.from(activity).inflate(R.layout.popupwindow_map_track_playbar_content, null);
				
		track_play_seekbar = (SeekBar) popupwindow_map_track_playbar_content.findViewById(R.id.track_play_seekbar);
		track_desSpeed_imagebutton = (ImageButton) popupwindow_map_track_playbar_content.findViewById(R.id.track_desSpeed_imagebutton);
		track_start_checkbox = (CheckBox) popupwindow_map_track_playbar_content.findViewById(R.id.track_start_checkbox);
		track_addSpeed_imagebutton = (ImageButton) popupwindow_map_track_playbar_content.findViewById(R.id.track_addSpeed_imagebutton);
		track_showSpeed_textview = (TextView) popupwindow_map_track_playbar_content.findViewById(R.id.track_showSpeed_textview);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initValues() {

		//1. 初始化地图显示工具类:轨迹用高德！
		aMapShow = new AMapShow(this.getFragmentManager(), R.id.amap,"PetAMap");
		aMap = aMapShow.getAMap();
		mapMarker = new AMapMarker(aMap);
		mapGeocoder = new AMapGeocoder(activity);//地址编码
		// 添加侦测(经纬度)位置
        if (marker == null) {
        	// The marker is null on first creation, so it is added at the activity's current
        	// position; if the view is recreated while this instance survives, the existing marker
        	// is moved instead.
        	marker = mapMarker.addMarker(activity.curLatLng, activity.pet.getName(), "", false,
			R.drawable.map_pet_track_animotion_01, 0f, true);
        } else {
        	mapMarker.moveMarker(marker, activity.curLatLng, 0f);
        }	
        // The track player is bound to that marker. The time popup is opened one second later
        // through handler message 0 rather than here, because showAtLocation needs the anchor view
        // attached to a window.
        mapTrack = new AMapTrack(activity, marker, aMap, false);
		mapTrack.setLineStyle(Color.GREEN, 10f); // 轨迹路线颜色
        // 显示当前播放速度
        track_showSpeed_textview.setText(mapTrack.getSpeed() + "xp");
        // 1. 初始化弹出框
        popupHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	protected void initListeners() {

		mapMarker.setCustomInfoWindow(this);
		mapTrack.setPlayPosListener(this);
		map_center_imgbtn.setOnClickListener(this);
		map_trackBar_checkbox.setOnClickListener(this);
		map_zoomin_imgbtn.setOnClickListener(this);
		map_zoomout_imgbtn.setOnClickListener(this);
		
		track_yit_textview.setOnClickListener(this);
		track_yiz_textview.setOnClickListener(this);
		track_play_seekbar.setOnSeekBarChangeListener(this);
		track_desSpeed_imagebutton.setOnClickListener(this);
		track_start_checkbox.setOnClickListener(this);
		track_addSpeed_imagebutton.setOnClickListener(this);
	}

	
	@Override
	public void onPause() {
		
		// Records whether playback was running so onResume restarts it only in that case; a track
		// paused by the user stays paused.
		if (mapTrack.isPlay()) {
			bInterrupt = true;
			mapTrack.pause();
        } else {
        	bInterrupt = false;
        }
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bInterrupt) {
        	mapTrack.play();
        }
	}

	@SuppressLint("InlinedApi")
	public void initTimePopupwindow() {
		if (pupopwindow_map_track_time == null) {
			pupopwindow_map_track_time = new PopupWindow(popupwindow_map_track_time_content,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			pupopwindow_map_track_time.setAnimationStyle(R.style.popupwindow_AnimationPreview);
			// The window ends up non-focusable, overriding the true passed to the constructor.
			pupopwindow_map_track_time.setFocusable(false);
			pupopwindow_map_track_time.update();		
		}	
		// Each call toggles: a showing popup is dismissed, otherwise it is shown.
		if (pupopwindow_map_track_time.isShowing()) {
			pupopwindow_map_track_time.dismiss();
        } else {
        	// 得到标题栏高度
    		int title_height = (int) activity.getResources().getDimension(com.common.R.dimen.title_height);
            // Offsetting by status bar plus title height places the popup just under the title
            // bar, e.g. 24 px + 48 px puts its top 72 px down.
            pupopwindow_map_track_time.showAtLocation(map_center_imgbtn,Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            		0, CommonUtil.getStatusBarHeight(activity)+title_height);
        }
	}
	@SuppressLint("InlinedApi")
	public void initPlaybarPopupwindow() {
		if (popupwindow_map_track_playbar == null) {
			popupwindow_map_track_playbar = new PopupWindow(
					popupwindow_map_track_playbar_content,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
			popupwindow_map_track_playbar
					.setAnimationStyle(R.style.popupwindow_AnimationPreview);
			popupwindow_map_track_playbar.setFocusable(false);
			popupwindow_map_track_playbar.update();		
		}
		if (popupwindow_map_track_playbar.isShowing()) {
			popupwindow_map_track_playbar.dismiss();
        } else {

            // Anchored at the bottom centre; the checkbox only supplies the window token.
            popupwindow_map_track_playbar.showAtLocation(map_trackBar_checkbox, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }	
	}
	
	// 点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The title-bar id toggles the range popup.
		case R.id.title_right_textview:
			initTimePopupwindow();
			break;
		case R.id.map_center_imgbtn:
			aMapShow.setCenterPos(activity.curLatLng);	
			break;
		case R.id.map_zoomin_imgbtn:
			aMapShow.zoomIn();
			break;
		case R.id.map_zoomout_imgbtn:
			aMapShow.zoomOut();
			break;
		case R.id.map_trackBar_checkbox:
			initPlaybarPopupwindow();
			break;
		case R.id.track_desSpeed_imagebutton:
			mapTrack.decSpeed();
			track_showSpeed_textview.setText(mapTrack.getSpeed() + "xp");
			break;
		// Play or pause is chosen from the player's state, not from the checkbox's checked flag.
		case R.id.track_start_checkbox:
			if (mapTrack.isPlay()) {
				mapTrack.pause();
	        } else {
	        	mapTrack.play();
	        }		
			break;
		case R.id.track_addSpeed_imagebutton:
			mapTrack.addSpeed();
			track_showSpeed_textview.setText(mapTrack.getSpeed() + "xp");
			break;
		case R.id.track_yit_textview:  //昨天 24小时
			// Start is now minus 86400000 ms (24 h), formatted to minutes and parsed back so
			// seconds are dropped; end is the current minute. The reply comes to onSuccess or
			// onFail, and the toggle call closes the popup that was showing.
			starttime = DateTimeUtil.StringToDate(DateTimeUtil.getBeforeTime(
					System.currentTimeMillis(), 86400000L,
					"yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
			endtime = DateTimeUtil.StringToDate(DateTimeUtil.getSysTimeYMDHM(),
					"yyyy-MM-dd HH:mm");

			new PetHttpNet().getPosList(activity, this,
					activity.pet.getDeviceId(), starttime, endtime);
			initTimePopupwindow();
			
			break;
		case R.id.track_yiz_textview: //一周
			// 604800000 ms is 7 days; otherwise this matches the 24-hour case.
			starttime = DateTimeUtil.StringToDate(DateTimeUtil
					.getBeforeTime(System.currentTimeMillis(),
							604800000L,
							"yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
			endtime = DateTimeUtil.StringToDate(DateTimeUtil.getSysTimeYMDHM(),
					"yyyy-MM-dd HH:mm");

			new PetHttpNet().getPosList(activity, this,
					activity.pet.getDeviceId(), starttime, endtime);
			initTimePopupwindow();
			break;
		default:
			break;
		}
	}

	// SeekBar拖动回调
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// SeekBar also calls this for programmatic changes, so setMax in onSuccess and setProgress
		// in onPlayPosition reach setPlayPosition as well as user drags.
		mapTrack.setPlayPosition(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	// 地图轨迹回调
	@Override
	public void onPlayPosition(int position) {
		// The index is valid for both mapTrack's points and the time map because onSuccess fills
		// both from the same list in the same order.
		LatLng latLng = (LatLng) mapTrack.getPoints().get(position);
		LogUtil.d(TAG, "当前播放到的点:----position: " + position + "---"
				+ latLng.latitude + "----" + latLng.longitude + "-----"
				+ map.get(position).toLocaleString());
		// The bar's max is the point count and progress is position + 1, so the last point fills
		// it: with 10 points, position 9 gives progress 10 = max.
		track_play_seekbar.setProgress(position + 1);
		// Only this newest query's reply is applied in getRegeocodeSearchedResult.
		regeocodeQuery = mapGeocoder.getAddress(latLng, this);
		
		// A new marker is added at every position and the field reassigned; its title holds the
		// fix time shown by the custom info window.
		marker = mapMarker.addMarker(latLng, activity.pet.getName(), "", false,
				R.drawable.map_pet_track_animotion_01, 0f, true);
		String time = map.get(position).toLocaleString();
		marker.setTitle(time);
		marker.showInfoWindow();
	}

	/**
	 * 宠物位置搜索list回调
	 */
	@Override
	public void onSuccess(String method, String result) {

		// Only the time-range query is handled; replies for any other method are ignored.
		if (method.equals("get_gps_by_time")) {

			List<Gpsinfo> tempList = (List<Gpsinfo>) JsonUtil.fromJson(result,
					new TypeReference<List<Gpsinfo>>() {
					});

			// On a null or empty list, a toast is shown and the track already loaded is left
			// untouched.
			if (tempList == null || tempList.size() == 0) {
				CommonUtil.showToast(activity,activity.getString(R.string.map_pet_tarck_null));
				return;
			}

			// 先clear list
			pointList.clear();
			map.clear();
			// 重新赋值
			mapMarker.clearMarker();
			
			// Index i keys the fix time, matching the i-th point added to the track.
			for (int i = 0; i < tempList.size(); i++) {
				Gpsinfo gpsinfo = tempList.get(i);
				// GPS 坐标转换为高德坐标
                LatLng latLng = Utils.gpsToAmapLocation(gpsinfo.getLat(), gpsinfo.getLng());
	            pointList.add(latLng);
	            Date date = gpsinfo.getTime();
	            map.put(i,date);
			}
			
			// 添加轨迹坐标点
			mapTrack.clearPoints();
			mapTrack.addPoints(pointList);
			// Max equals the point count, matching the position + 1 progress set in
			// onPlayPosition.
			track_play_seekbar.setMax(mapTrack.getPoints().size());
			// 初始化轨迹条 (after setMax, whose progress callback sets the old position)
			mapTrack.setPlayPosition(0);

            // 轨迹拖动条显示
            popupHandler.sendEmptyMessageDelayed(1, 1000);
			// 开始播放
			mapTrack.play();
		}
}

	@Override
	public void onFail(String method, String result) {
		// Any failed request is passed to the shared error handler; the current track is
		// unchanged.
		CommonUtil.errorHandler(activity, method, result);
	}
	
	// 逆地理编码回调
	@Override
	public void getRegeocodeSearchedResult(RegeocodeQuery query, String result) {

		// Replies whose query differs from the latest request are dropped.
		if (regeocodeQuery.equals(query)) {
			LogUtil.d(TAG,"解析出来的地址：" + result);
			// A null or empty address is replaced with the parse-error string, so the snippet is
			// never blank.
			if(result == null||"".equals(result)){
				result = activity.getString(R.string.pet_position_jiex_error);
			}
			marker.setSnippet(result);
			marker.showInfoWindow();
		}
	}
	private Date starttime;
	private Date endtime;

	// Created at field initialisation on the main thread; message 0 toggles the range popup and
	// message 1 opens the play bar.
	private Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 1. 初始化弹出框
				initTimePopupwindow();
				break;
			// The popup method toggles, so it is only called when the bar is not already showing.
			case 1:
				// 显示轨迹拖动条
				if (popupwindow_map_track_playbar == null
						|| !popupwindow_map_track_playbar.isShowing()) {
					initPlaybarPopupwindow();
				}
				break;
			default:
				break;
			}
		};
	};

	// Marker Title Snippet
	private void initMarkerInfo(Marker marker1) {
		// A fresh view is inflated each time the map asks for the info window, so it always shows
		// the marker's current title and snippet.
		map_marker_track_location = LayoutInflater.from(activity).inflate(
				R.layout.map_marker_track_location, null);
		track_markerTime_textview = (TextView) map_marker_track_location
				.findViewById(R.id.track_markerTime_textview);
		track_markerPosition_textview = (TextView) map_marker_track_location
				.findViewById(R.id.track_markerPosition_textview);

		track_markerTime_textview.setText(activity.getString(R.string.pet_bingl_time)+ marker1.getTitle());
		track_markerPosition_textview.setText(activity.getString(R.string.globar_address)+ marker1.getSnippet());
	}

	/**
	 * 高德自定义信息窗口
	 */
	@Override
	public View getInfoWindow(Marker marker1) {
		// Only the newest marker gets the custom view; returning null for others lets the map use
		// its default window.
		if (marker1.equals(marker)) {
			initMarkerInfo(marker1);
			return map_marker_track_location;
		} else {
			return null;
		}
	}

	@Override
	public void onDestroyView() {

		// Pending popup messages are dropped and the popups are dismissed here because their
		// windows would outlive the fragment's view.
		popupHandler.removeCallbacksAndMessages(null);
		// Pending popup messages are removed first, so a delayed message cannot reopen a popup
		// after it is dismissed.
		if (popupwindow_map_track_playbar != null
				&& popupwindow_map_track_playbar.isShowing()) {
			popupwindow_map_track_playbar.dismiss();
		}
		if (pupopwindow_map_track_time != null
				&& pupopwindow_map_track_time.isShowing()) {
			pupopwindow_map_track_time.dismiss();
		}

		super.onDestroyView();
	}
}
