/*
 * Plays back a pet's recorded GPS track on a Google map. Picking "last 24 hours" or "last 7 days"
 * in the time popup sends that range to PetHttpNet.getPosList; onSuccess turns the JSON reply into
 * a point list and a time list that share indices, gives the points to GMapTrack and starts
 * playback. For each index GMapTrack plays, onPlayPosition moves the seek bar, sets the marker
 * title to that point's time and asks GMapGeocoder for an address, which comes back through
 * getAddress and mHandler as the marker snippet; getInfoWindow copies title and snippet into the
 * info window. Seek bar changes jump playback to an index, and onPause/onResume stop and restart
 * playback through bInterrupt.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Gpsinfo;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.gmap.api.GMapCustomWindow;
import com.gmap.api.GMapCustomWindowOnButtonClickListener;
import com.gmap.api.GMapCustomWindowWrapperLayout;
import com.gmap.api.GMapGeocoder;
import com.gmap.api.GMapMarker;
import com.gmap.api.GMapShow;
import com.gmap.api.GMapTrack;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pet.activity.PetMapTrackActivity;
import com.pet.activity.R;
import com.pet.constants.GlobarGMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("HandlerLeak")
public class PetTrackGMapFragment extends BaseFragment implements BaseHttpNet.HttpResult, View.OnClickListener, SeekBar.OnSeekBarChangeListener, GMapTrack.PlayPosListener, GMapCustomWindow.CustomInfoWindow, GMapGeocoder.GetAddressCallback{
	
	public static final String TAG = PetTrackGMapFragment.class.getSimpleName();

	/**
	 * Set in onAttach by a cast, so the host must be a PetMapTrackActivity; its pet supplies the
	 * marker title and the device id for position requests.
	 */
	private PetMapTrackActivity activity; 
	
	/**
	 * Info window view, inflated once in initMarkerInfo and handed to GMapCustomWindow;
	 * getInfoWindow writes the time and address into its two text views.
	 */
	private View map_marker_track_location;
	private TextView track_markerTime_textview;
	private TextView track_markerPosition_textview;
	
	private View popupwindow_map_track_time_content,popupwindow_map_track_playbar_content;
	private PopupWindow pupopwindow_map_track_time,popupwindow_map_track_playbar;
	
	private GMapCustomWindowOnButtonClickListener gMapCustomWindowOnButtonClickListener;
	
	/**
	 * The single marker that GMapTrack moves during playback; its title holds the point's time and
	 * its snippet the geocoded address.
	 */
	private Marker marker;
	
	private GoogleMap gMap;
	private GMapShow gMapShow;
	private GMapMarker mapMarker;
	private GMapTrack mapTrack;
	private GMapGeocoder mapGeocoder;
	private GMapCustomWindow gMapCustomWindow;
	
	private GMapCustomWindowWrapperLayout gMapCustomWindowWrapperLayout;
	
	/**
	 * True only if playback was running when onPause ran, so onResume restarts playback only in
	 * that case.
	 */
	private boolean bInterrupt = false;
	
	/**
	 * Filled together in onSuccess, so pointList.get(i) and timeList.get(i) describe the same GPS
	 * fix.
	 */
	private ArrayList<LatLng> pointList = new ArrayList<LatLng>();
	private ArrayList<String> timeList = new ArrayList<String>();
	
	private ImageButton map_center_imgbtn,map_zoomin_imgbtn,map_zoomout_imgbtn,track_desSpeed_imagebutton,track_addSpeed_imagebutton;
	private TextView track_yit_textview,track_yiz_textview,track_showSpeed_textview;
	
	private SeekBar track_play_seekbar;
	
	private CheckBox map_trackBar_checkbox, track_start_checkbox;
	/**
	 * Opens or closes popups after a delay. What 0 toggles the time-range popup and what 1 shows
	 * the playback bar if it is not showing. A popup shown from onCreateView would fail because its
	 * anchor is not yet attached to a window.
	 */
	private Handler popupHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
				{
					initTimePopupwindow();
					break;
				}
				case 1:
				{
					if (popupwindow_map_track_playbar == null || !popupwindow_map_track_playbar.isShowing()) {
						initPlaybarPopupwindow();
					}
					break;
				}
			}
		};
	};
	/**
	 * Carries geocoder results, message 18, onto the thread that created this handler before the
	 * marker is touched.
	 */
	Handler mHandler= new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// geocoder result
				case 18:
				{
					String address = (String) msg.obj;
					marker.setSnippet(address);
					// Calling showInfoWindow again redraws the window so the new snippet appears;
					// changing the snippet alone does not refresh a window that is already open.
					marker.showInfoWindow();
					break;
				}
				default:
					break;
				}
		};
	};
	
	/**
	 * The requested range, set from the current time when a range is picked in the time popup.
	 */
	private Date starttime;
	private Date endtime;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (PetMapTrackActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pet_gmap_track, container, false);
		
		// Order matters: initValues needs the views bound by initViews, and initListeners needs
		// the geocoder, custom window and track created in initValues.
		initTitles();
		initViews(view);
		initValues();
		initListeners();
		
		return view;
	}

	@Override
	protected void initTitles() {
		// Makes this fragment the click listener of the title's right button; onClick's
		// title_right_textview case toggles the time popup.
		activity.setCustomTitleRightButton(R.drawable.global_actionbar_add, this);
	}
	
	private void initMarkerInfo() {
		map_marker_track_location = LayoutInflater.from(activity).inflate(R.layout.map_marker_track_location, null);
		track_markerTime_textview = (TextView)map_marker_track_location.findViewById(R.id.track_markerTime_textview);
		track_markerPosition_textview = (TextView)map_marker_track_location.findViewById(R.id.track_markerPosition_textview);
	}

	@Override
	protected void initViews(View view) {
		
		map_center_imgbtn = (ImageButton)view.findViewById(R.id.map_center_imgbtn);
		map_trackBar_checkbox = (CheckBox)view.findViewById(R.id.map_trackBar_checkbox);
		map_zoomin_imgbtn = (ImageButton)view.findViewById(R.id.map_zoomin_imgbtn);
		map_zoomout_imgbtn = (ImageButton)view.findViewById(R.id.map_zoomout_imgbtn);
		
		popupwindow_map_track_time_content = LayoutInflater.from(activity).inflate(R.layout.popupwindow_map_track_time_content, null);
		track_yit_textview = (TextView)popupwindow_map_track_time_content.findViewById(R.id.track_yit_textview);
		track_yiz_textview = (TextView)popupwindow_map_track_time_content.findViewById(R.id.track_yiz_textview);
		
		popupwindow_map_track_playbar_content = LayoutInflater.from(activity).inflate(R.layout.popupwindow_map_track_playbar_content, null);
		track_play_seekbar = (SeekBar)popupwindow_map_track_playbar_content.findViewById(R.id.track_play_seekbar);
		track_desSpeed_imagebutton = (ImageButton)popupwindow_map_track_playbar_content.findViewById(R.id.track_desSpeed_imagebutton);
		track_start_checkbox = (CheckBox)popupwindow_map_track_playbar_content.findViewById(R.id.track_start_checkbox);
		track_addSpeed_imagebutton = (ImageButton)popupwindow_map_track_playbar_content.findViewById(R.id.track_addSpeed_imagebutton);
		track_showSpeed_textview = (TextView)popupwindow_map_track_playbar_content.findViewById(R.id.track_showSpeed_textview);
		
		gMapCustomWindowWrapperLayout = (GMapCustomWindowWrapperLayout)view.findViewById(R.id.map_relative_layout);
	}

	@Override
	protected void initValues() {
		
		initMarkerInfo();
		
		// GMapShow supplies the GoogleMap that the marker, custom info window and track all draw
		// on.
		gMapShow = new GMapShow(activity, getFragmentManager(), R.id.gmap, "PetGMap");
		gMap = gMapShow.getGMap();
		mapMarker = new GMapMarker(gMap);
		mapGeocoder = new GMapGeocoder(activity);
		
		gMapCustomWindow = new GMapCustomWindow(activity, gMapCustomWindowWrapperLayout, gMap, gMapCustomWindowOnButtonClickListener, map_marker_track_location);
		gMapCustomWindow.initViews();

		// The marker field outlives the view, so a recreated view moves the existing marker to
		// GlobarGMap.latlng2 instead of adding a second one.
		if(marker ==null){
			marker = mapMarker.addMarker(GlobarGMap.latlng2, activity.pet.getName(), "", R.drawable.map_pet_track_animotion_01, 0.0f, true);
		}else{
			mapMarker.moveMarker(marker, GlobarGMap.latlng2, 0.0f);
		}
		
		// GMapTrack gets the marker so playback moves it from point to point.
		mapTrack = new GMapTrack(activity, gMap, marker, false);
		// Shows the speed with an "xp" suffix, e.g. a speed of 2 gives "2xp"; the speed buttons in
		// onClick refresh it the same way.
		track_showSpeed_textview.setText(new StringBuilder(String.valueOf(mapTrack.getSpeed())).append("xp").toString());
		// Waits 1000 ms so the time popup opens once the fragment's views are attached to a
		// window.
		popupHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void initListeners() {
		mapGeocoder.setGetAddressCallback(this);
		gMapCustomWindow.setCustomInfoWindow(this);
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
		
		
		mapTrack.setPlayPosListener(this);
	}

	@Override
	public void onPause() {
		if (mapTrack.isPlay()) {
			bInterrupt= true;
			mapTrack.pause();
		}else {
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

	@Override
	public void onDestroyView() {
		// Drops pending popup and geocoder messages so nothing shows a popup or touches the marker
		// after the view is gone, then dismisses any open popup so its window is not left
		// attached.
		popupHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		if (pupopwindow_map_track_time != null && pupopwindow_map_track_time.isShowing()) {
			pupopwindow_map_track_time.dismiss();
		}
		if (popupwindow_map_track_playbar != null && popupwindow_map_track_playbar.isShowing()) {
			popupwindow_map_track_playbar.dismiss();
		}
		super.onDestroyView();
	}
	
	@SuppressLint("InlinedApi")
	public void initTimePopupwindow() {
		
		// Each popup is built on first use and reused; later calls toggle it between shown and
		// dismissed.
		if (pupopwindow_map_track_time == null) {
			pupopwindow_map_track_time = new PopupWindow(popupwindow_map_track_time_content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			
			pupopwindow_map_track_time.setAnimationStyle(R.style.popupwindow_AnimationPreview);
			// Built focusable but then set non-focusable, so touches outside the popup still reach
			// the map and the popup stays open.
			pupopwindow_map_track_time.setFocusable(false);
			pupopwindow_map_track_time.update();
		}
		
		if (pupopwindow_map_track_time.isShowing()) {
			pupopwindow_map_track_time.dismiss();
		}else {
			int title_height=(int) activity.getResources().getDimension(com.common.R.dimen.title_height);//获取标题栏的高度
			// The y offset of status bar height plus title height puts the popup just under the
			// title bar, e.g. 75 px + 144 px gives y = 219.
			pupopwindow_map_track_time.showAtLocation(map_center_imgbtn, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, CommonUtil.getStatusBarHeight(activity)+title_height);
		}
	}
	
	@SuppressLint("InlinedApi")
	public void initPlaybarPopupwindow() {
		
		if (popupwindow_map_track_playbar == null) {
			popupwindow_map_track_playbar = new PopupWindow(popupwindow_map_track_playbar_content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			
			popupwindow_map_track_playbar.setAnimationStyle(R.style.popupwindow_AnimationPreview);
			popupwindow_map_track_playbar.setFocusable(false);
			popupwindow_map_track_playbar.update();
		}
		
		if (popupwindow_map_track_playbar.isShowing()) {
			popupwindow_map_track_playbar.dismiss();
		}else {
			// Shown along the bottom of the screen; map_trackBar_checkbox serves only as the
			// anchor that supplies the window token.
			popupwindow_map_track_playbar.showAtLocation(map_trackBar_checkbox, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_textview:
			{
				initTimePopupwindow();
				break;
			}
			case R.id.map_center_imgbtn:
			{
				gMapShow.setCenterPos(GlobarGMap.latlng2);
				break;
			}
			case R.id.map_zoomin_imgbtn:
			{
				gMapShow.zoomIn();
				break;
			}
			case R.id.map_zoomout_imgbtn:
			{
				gMapShow.zoomOut();
				break;
			}
			case R.id.map_trackBar_checkbox:
			{
				initPlaybarPopupwindow();
				break;
			}
			case R.id.track_desSpeed_imagebutton:
			{
				mapTrack.decSpeed();
				track_showSpeed_textview.setText(new StringBuilder(String.valueOf(mapTrack.getSpeed())).append("xp").toString());
				break;
			}
			case R.id.track_start_checkbox:
			{
				if(mapTrack.isPlay()) {
					mapTrack.pause();
				} else {
					mapTrack.play();
				}
				break;
			}
			case R.id.track_addSpeed_imagebutton:
			{
				mapTrack.addSpeed();
				track_showSpeed_textview.setText(new StringBuilder(String.valueOf(mapTrack.getSpeed())).append("xp").toString());
				break;
			}
			case R.id.track_yit_textview:
			{
				// Start is now minus 86,400,000 ms, formatted to the minute and parsed back, so it
				// drops seconds; the end is the current minute, handled the same way.
				String sysTime = DateTimeUtil.getBeforeTime(System.currentTimeMillis(), 24*60*60*1000, "yyyy-MM-dd HH:mm");
				starttime = DateTimeUtil.StringToDate(sysTime, "yyyy-MM-dd HH:mm");
				String endtimes = DateTimeUtil.getSysTimeYMDHM();//获取当前时间;
				endtime = DateTimeUtil.StringToDate(endtimes, "yyyy-MM-dd HH:mm");
				
				new PetHttpNet().getPosList(activity, PetTrackGMapFragment.this, activity.pet.getDeviceId(), starttime, endtime);
				// The click comes from inside the open time popup, so this call dismisses it.
				initTimePopupwindow();
				break;
			}
			case R.id.track_yiz_textview:
			{
				// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int.
				String sysTime = DateTimeUtil.getBeforeTime(System.currentTimeMillis(), 7*24*60*60*1000, "yyyy-MM-dd HH:mm");
				starttime = DateTimeUtil.StringToDate(sysTime, "yyyy-MM-dd HH:mm");
				String endtimes = DateTimeUtil.getSysTimeYMDHM();//获取当前时间;
				endtime = DateTimeUtil.StringToDate(endtimes, "yyyy-MM-dd HH:mm");
				
				new PetHttpNet().getPosList(activity, PetTrackGMapFragment.this, activity.pet.getDeviceId(), starttime, endtime);
				initTimePopupwindow();
				break;
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for user drags and also, with fromUser false, when onPlayPosition calls
		// setProgress, so each playback step also sets the position to the index it just reached.
		mapTrack.setPlayPosition(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onPlayPosition(int position) {
		// The position must be a valid index into both timeList and the track's points, which
		// holds while both come from the same onSuccess reply.
		track_play_seekbar.setProgress(position);
		
		marker.setTitle(timeList.get(position));
		// The address arrives later through getAddress; until then the info window shows the new
		// time with the previous address.
		mapGeocoder.getAddress(mapTrack.getPoints().get(position));
		marker.showInfoWindow();
	}

	@Override
	public void onSuccess(String method, String result) {
		// Only the GPS-by-time reply is handled; other method names are ignored.
		if (method.equals("get_gps_by_time")) {
			List<Gpsinfo> tempList = (List<Gpsinfo>) JsonUtil.fromJson(result, new TypeReference<List<Gpsinfo>>(){});
			// A null or empty reply keeps the previous points and times, but the seek bar range,
			// playbar popup, zoom and playback below still run.
			if (tempList != null && tempList.size() != 0) {
				pointList.clear();
				timeList.clear();
				for (int i = 0; i < tempList.size(); i++) {
					Gpsinfo gpsinfo = tempList.get(i);
					pointList.add(new LatLng(gpsinfo.getLat(), gpsinfo.getLng()));
					// Each point's time is kept at the same index, for the info window during
					// playback.
					timeList.add(DateTimeUtil.DateToString(gpsinfo.getTime(), "yyyy-MM-dd HH:mm:ss"));
				}
				mapTrack.addPoints(pointList);
			}
			// The maximum is count - 1 so progress runs over indices; with 50 points the bar
			// covers 0 to 49.
			track_play_seekbar.setMax(mapTrack.getPoints().size() - 1);
			// Message 1 opens the playback bar after 1000 ms unless it is already showing.
			popupHandler.sendEmptyMessageDelayed(1, 1000);
			gMapShow.zoomTo(15.0f);
			mapTrack.play();
		}
	}

	@Override
	public void onFail(String method, String result) {
		CommonUtil.errorHandler(activity, method, result);
	}

	@Override
	public void getInfoWindow(Marker marker) {
		// Each line is a label string followed by the marker's current title (time) or snippet
		// (address).
		track_markerTime_textview.setText(new StringBuilder(String.valueOf(getString(R.string.pet_bingl_time))).append(marker.getTitle()).toString());
		track_markerPosition_textview.setText(new StringBuilder(String.valueOf(getString(R.string.globar_address))).append(marker.getSnippet()).toString());
	}

	@Override
	public void getAddress(String address, LatLng latLng) {
		// Hands the address to mHandler as message 18, which sets it on the marker and reopens the
		// info window; latLng is not used.
		Message msg=new Message();
		msg.what=18;
		msg.obj = address;
		mHandler.sendMessage(msg);
	}
}
