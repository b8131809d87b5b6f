/*
 * Plays back a pet's live track on an AMap map inside a HomeFindTrackActivity host. The fragment
 * places a marker at the host's current position, builds an AMapTrack around it, and asks the
 * device for its location over the long-lived socket connection. Broadcast replies either report
 * whether that request went through, or append the reported fix to the track, retitle the marker
 * with its time and queue the next request, so requests keep chaining while the receiver is
 * registered. During playback each reached point is reverse-geocoded, and the address becomes the
 * marker snippet in a custom info window. A popup play bar controls play/pause and speed; playback
 * pauses in onPause and resumes in onResume if it was running.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

import com.amap.api.AMapGeocoder;
import com.amap.api.AMapMarker;
import com.amap.api.AMapShow;
import com.amap.api.AMapTrack;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.common.net.vo.Gpsinfo;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.pet.activity.HomeFindTrackActivity;
import com.pet.activity.R;
import com.pet.socket.core.LongConn;
import com.pet.socket.core.RspBundle;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class HomeFindTrackAMapFragment extends BaseFragment implements View.OnClickListener, AMapTrack.PlayPosListener, AMapMarker.CustomInfoWindow, AMapGeocoder.RegeocodeSearched {

    private static final String TAG = HomeFindTrackAMapFragment.class.getSimpleName();

    private HomeFindTrackActivity activity;
    private AMapShow aMapShow;
    private AMap aMap;
    private AMapMarker mapMarker;
    private Marker marker;
    private AMapTrack mapTrack;
    /**
     * Set in onPause only when a running playback was paused, so onResume restarts playback only
     * in that case.
     */
    private boolean bInterrupt = false;
    private AMapGeocoder mapGeocoder;

    private ImageButton map_center_imgbtn, map_zoomin_imgbtn, map_zoomout_imgbtn;
    private CheckBox map_trackBar_checkbox;

    /**
     * 轨迹播放条相关
     */
    private View map_marker_track_location;
    private View popupwindow_map_track_playbar_content;
    private PopupWindow popupwindow_map_track_playbar;
    private CheckBox track_start_checkbox;
    private SeekBar track_play_seekbar;
    private ImageButton track_addSpeed_imagebutton, track_desSpeed_imagebutton;
    private TextView track_showSpeed_textview;
    /**
     * 标示点
     */
    private TextView track_markerTime_textview, track_markerPosition_textview;

    /**
     * Assigned only in initValues from the host's position_latLng; received fixes do not update
     * it, so the center button always returns to the starting point.
     */
    private LatLng curLatLng; //当前点
    /**
     * Holds the most recent geocode query, so results for earlier playback positions can be
     * recognised and dropped.
     */
    private RegeocodeQuery regeocodeQuery;//地址解析

    /**
     * Reused for every fix: it is cleared before each add, so addPoints always receives just the
     * newest point.
     */
    private ArrayList<LatLng> pointList = new ArrayList<LatLng>(); //足迹点集合

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (HomeFindTrackActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pet_amap_track, container, false);
        initViews(view);
        initValues();
        initListeners();
        initReceiver();
        return view;
    }

    @Override
    protected void initViews(View view) {
        map_center_imgbtn = (ImageButton) view.findViewById(R.id.map_center_imgbtn);
        map_trackBar_checkbox = (CheckBox) view.findViewById(R.id.map_trackBar_checkbox);
        map_zoomin_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomin_imgbtn);
        map_zoomout_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomout_imgbtn);

        popupwindow_map_track_playbar_content = LayoutInflater.from(activity).inflate(R.layout.popupwindow_map_track_playbar_content, null);
        track_play_seekbar = (SeekBar) popupwindow_map_track_playbar_content.findViewById(R.id.track_play_seekbar);
        // The seek bar is hidden, so playback position is controlled only by play/pause and speed.
        track_play_seekbar.setVisibility(View.GONE);

        track_desSpeed_imagebutton = (ImageButton) popupwindow_map_track_playbar_content.findViewById(R.id.track_desSpeed_imagebutton);
        track_start_checkbox = (CheckBox) popupwindow_map_track_playbar_content.findViewById(R.id.track_start_checkbox);
        track_addSpeed_imagebutton = (ImageButton) popupwindow_map_track_playbar_content.findViewById(R.id.track_addSpeed_imagebutton);
        track_showSpeed_textview = (TextView) popupwindow_map_track_playbar_content.findViewById(R.id.track_showSpeed_textview);

    }

    @Override
    protected void initValues() {

        aMapShow = new AMapShow(getFragmentManager(), R.id.amap, "PetAMap");
        aMap = aMapShow.getAMap();
        mapMarker = new AMapMarker(aMap);
        mapGeocoder = new AMapGeocoder(activity);

        //当前点
        curLatLng = activity.position_latLng;
        // On first creation a marker is added, with the host's time as title and the host's
        // address as snippet; otherwise the existing marker is moved to the current point.
        if (marker == null) {
            //添加标示
            marker = mapMarker.addMarker(curLatLng, activity.time, activity.address, false, R.drawable.map_pet_track_animotion_01, 0, true);
            marker.showInfoWindow();
        } else {
            //移动标示
            mapMarker.moveMarker(marker, curLatLng, 0);
        }

        // 轨迹
        mapTrack = new AMapTrack(activity, marker, aMap, true);

        mapTrack.setLineStyle(Color.GREEN, 20);

        // The label is the speed value followed by "xp"; for example, a speed of 2 shows "2xp".
        track_showSpeed_textview.setText(mapTrack.getSpeed() + "xp");

        // Sends the first location request 100 ms later over LongConn and toasts a message
        // formatted with the pet's name.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LongConn.addGetLocationPacket(activity.pet.getDeviceId());
                String msg = String.format(getResources().getString(R.string.home_find_pet_request_location), activity.pet.getName());
                CommonUtil.showToast(getActivity(), msg);
            }
        }, 100);

        // Opens the play bar through message 0 after a delay, so it runs after onCreateView has
        // returned, when the anchor checkbox is in the view hierarchy.
        popupHandler.sendEmptyMessageDelayed(0, 100);

    }

    @Override
    protected void initListeners() {

        mapMarker.setCustomInfoWindow(this);
        mapTrack.setPlayPosListener(this);
        map_trackBar_checkbox.setOnClickListener(this);
        map_center_imgbtn.setOnClickListener(this);
        map_zoomin_imgbtn.setOnClickListener(this);
        map_zoomout_imgbtn.setOnClickListener(this);
        track_desSpeed_imagebutton.setOnClickListener(this);
        track_start_checkbox.setOnClickListener(this);
        track_addSpeed_imagebutton.setOnClickListener(this);
    }

    /**
     * Registered on the host activity for both socket actions; onDestroyView unregisters it.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pet.socket.core.pet_location");
        intentFilter.addAction("com.pet.socket.core.pet_latlng");
        activity.registerReceiver(longConnReceiver, intentFilter);
    }

    /**
     * Only message 0 is handled, and it toggles the play bar popup.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initPlaybarPopupwindow();
                    break;
            }
        }
    };

    /**
     * 初始化轨迹播放弹出窗口
     */
    @SuppressLint("InlinedApi")
    public void initPlaybarPopupwindow() {
        // Created once and reused. The constructor's focusable flag is then cleared, so the popup
        // does not take focus away from the map controls.
        if (popupwindow_map_track_playbar == null) {
            popupwindow_map_track_playbar = new PopupWindow(popupwindow_map_track_playbar_content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupwindow_map_track_playbar.setAnimationStyle(R.style.popupwindow_AnimationPreview);
            popupwindow_map_track_playbar.setFocusable(false);
            popupwindow_map_track_playbar.update();
        }

        // Each call toggles the popup: a showing popup is dismissed and a hidden one is shown at
        // the bottom centre; the delayed message and the checkbox both use this.
        if (popupwindow_map_track_playbar.isShowing()) {
            popupwindow_map_track_playbar.dismiss();
        } else {
            popupwindow_map_track_playbar.showAtLocation(map_trackBar_checkbox, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onPause() {
        // Records whether playback was running, so that onResume restarts it only if onPause
        // stopped it.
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

        // bInterrupt keeps the value from the last onPause, so a track the user had paused stays
        // paused.
        if (bInterrupt) {
            mapTrack.play();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_center_imgbtn:
                if (curLatLng != null) {
                    aMapShow.setCenterPos(curLatLng);
                }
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
                // The label is refreshed after each speed change, so it shows whatever value the
                // track reports after any clamping it applies.
                mapTrack.decSpeed();
                track_showSpeed_textview.setText(mapTrack.getSpeed() + "xp");
                break;
            case R.id.track_start_checkbox:
                // Toggles according to the track's own state, not the checkbox's checked state.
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
        }
    }

    @Override
    public void getRegeocodeSearchedResult(RegeocodeQuery regeocodeQuery, String address) {
        // Only the answer to the latest query updates the snippet, so a slow reply for an earlier
        // point cannot overwrite a newer address.
        if (this.regeocodeQuery.equals(regeocodeQuery)) {
            marker.setSnippet(address);
            marker.showInfoWindow();
        }
    }

    @Override
    public void onPlayPosition(int index) {
        // Copies the point at index from the track's list; index comes from the track's play
        // callback and is used directly.
        LatLng mLatLng = new LatLng(mapTrack.getPoints().get(index).latitude, mapTrack.getPoints().get(index).longitude);
        marker.showInfoWindow();
        // The returned query is kept, so getRegeocodeSearchedResult can match the answer to this
        // position.
        regeocodeQuery = mapGeocoder.getAddress(mLatLng, this);
    }

    /**
     * Inflates a fresh view on each call, with the time label plus the marker title and the
     * address label plus its snippet.
     */
    private void initMarkerInfo(Marker marker) {
        map_marker_track_location = LayoutInflater.from(activity).inflate(R.layout.map_marker_track_location, null);
        track_markerTime_textview = (TextView) map_marker_track_location.findViewById(R.id.track_markerTime_textview);
        track_markerPosition_textview = (TextView) map_marker_track_location.findViewById(R.id.track_markerPosition_textview);
        track_markerTime_textview.setText(activity.getString(R.string.pet_bingl_time) + marker.getTitle());
        track_markerPosition_textview.setText(activity.getString(R.string.globar_address) + marker.getSnippet());
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Only the tracked marker gets the custom view; any other marker gets null.
        if (marker.equals(this.marker)) {
            initMarkerInfo(marker);
            return map_marker_track_location;
        }
        return null;
    }

    BroadcastReceiver longConnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry a serialized RspBundle under "bundle".
            RspBundle rspBundle = (RspBundle) intent.getSerializableExtra("bundle");
            if (intent.getAction().equals("com.pet.socket.core.pet_location")) {
                // result true toasts that the request was sent; false shows the device-offline
                // toast.
                if (rspBundle.result) {
                    String msg = getResources().getString(R.string.global_request_location);
                    CommonUtil.showToast(activity, msg);
                }else{
                    CommonUtil.showToast(activity,getResources().getString(R.string.device_unonline));
                }
            } else if (intent.getAction().equals("com.pet.socket.core.pet_latlng")) {
                // The message is parsed into a Gpsinfo; its time becomes the marker title shown in
                // the info window.
                Gpsinfo loc = (Gpsinfo) JsonUtil.fromJson(rspBundle.message, Gpsinfo.class);
                pointList.clear();
                LatLng latLng = new LatLng(loc.getLat(), loc.getLng());
                pointList.add(latLng);
                mapTrack.addPoints(pointList);

                CharSequence curDate = loc.getTime().toLocaleString();
                marker.setTitle(curDate.toString());

                // Playback starts only when the track is idle and holds at most one point;
                // otherwise the running playback continues over the new data.
                if (!mapTrack.isPlay() && mapTrack.getPoints().size() <= 1) {
                    mapTrack.play();
                }
                // Each received fix schedules the next request 100 ms later, so requests continue
                // for as long as the receiver is registered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LongConn.addGetLocationPacket(activity.pet.getDeviceId());
                        CommonUtil.showToast(getActivity(), String.format(activity.getResources().getString(R.string.home_find_pet_request_location), activity.pet.getName()));
                    }
                }, 100);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Unregistering first stops fixes from arriving after the view is gone. Removing message 0
        // and dismissing the popup keep the play bar from showing over a destroyed view.
        activity.unregisterReceiver(longConnReceiver);
        popupHandler.removeMessages(0);
        if (popupwindow_map_track_playbar != null && popupwindow_map_track_playbar.isShowing()) {
            popupwindow_map_track_playbar.dismiss();
        }

        super.onDestroyView();
    }

}
