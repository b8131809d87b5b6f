/*
 * Shows one pet's latest position on a Google map inside a HomeFindActivity host. When the view is
 * created, the fragment builds the map helpers and places a marker at the preset
 * GlobarGMap.latlng2 position. It then requests the device's position list over HTTP. onSuccess
 * moves the marker to the first returned fix, opens the custom info window and starts a reverse
 * geocode, whose callback writes the address into that window. The info window's buttons dispatch
 * by view id to the track screen, a phone dial or the device settings screen. The map buttons
 * recenter on the last fix or change the zoom.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Gpsinfo;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.gmap.api.GMapCustomWindow;
import com.gmap.api.GMapCustomWindowOnButtonClickListener;
import com.gmap.api.GMapCustomWindowWrapperLayout;
import com.gmap.api.GMapGeocoder;
import com.gmap.api.GMapMarker;
import com.gmap.api.GMapShow;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pet.activity.HomeFindActivity;
import com.pet.activity.HomeFindTrackActivity;
import com.pet.activity.PetDeviceMessageActivity;
import com.pet.activity.R;
import com.pet.constants.GlobarGMap;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class HomeFindGMapFragment extends BaseFragment implements View.OnClickListener, GMapCustomWindow.CustomInfoWindow, BaseHttpNet.HttpResult, GMapGeocoder.GetAddressCallback {

    private static final String TAG = HomeFindGMapFragment.class.getSimpleName();

    private HomeFindActivity activity;

    private GMapShow mapShow;
    private GoogleMap gMap;
    private GMapMarker mapMarker;
    private Marker location_marker;
    private GMapGeocoder gMapGeocoder;

    private ImageButton map_center_imgbtn, map_zoomin_imgbtn, map_zoomout_imgbtn;

    /**
     * Null until the first successful position reply; the center button and the track button's
     * extras both check it before using it.
     */
    private LatLng position_latLng;

    /**
     * Inflated by initMarkerInfo and handed to GMapCustomWindow as the content of the marker's
     * info window.
     */
    private View marker_find_content;
    /**
     * 底部详情head展示
     */
    private TextView marker_petName_textview, marker_deviceId_textview,
            marker_time_textview, marker_pet_location;
    private ImageView marker_close_imageview;

    private Button marker_track_button, marker_telephone_button, marker_voice_button, marker_set_button;

    private GMapCustomWindow gMapCustomWindow;
    private GMapCustomWindowWrapperLayout gMapCustomWindowWrapperLayout;
    /**
     * Overwritten by each call to initGMapCustomWindowOnButtonClickListener, so after
     * initMarkerInfo it holds the listener created last, the one for the set button, and that
     * instance is what GMapCustomWindow receives.
     */
    private GMapCustomWindowOnButtonClickListener gMapCustomWindowOnButtonClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the host activity must be a HomeFindActivity, or attaching throws
        // ClassCastException; its pet field supplies the name and device id used below.
        this.activity = (HomeFindActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_find_pet_gmap, null);
        // The order matters: initValues needs the wrapper layout found by initViews, and
        // initListeners registers on objects that initValues creates.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View view) {
        map_center_imgbtn = (ImageButton) view.findViewById(R.id.map_center_imgbtn);
        map_zoomin_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomin_imgbtn);
        map_zoomout_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomout_imgbtn);
        gMapCustomWindowWrapperLayout = (GMapCustomWindowWrapperLayout) view.findViewById(R.id.map_relative_layout);
    }

    @Override
    protected void initValues() {
        // Must run before GMapCustomWindow is constructed, because it creates marker_find_content
        // and the button listener passed to that constructor.
        initMarkerInfo();
        mapShow = new GMapShow(activity, getFragmentManager(), R.id.gmap, "PeripheralGMap");
        gMap = mapShow.getGMap();
        mapMarker = new GMapMarker(gMap);
        gMapGeocoder = new GMapGeocoder(activity);
        gMapCustomWindow = new GMapCustomWindow(activity, gMapCustomWindowWrapperLayout, gMap, gMapCustomWindowOnButtonClickListener, marker_find_content);
        gMapCustomWindow.initViews();

        //地图设置
        mapShow.zoomTo(15);

        // On the first view creation the field is null, so a marker titled with the pet name is
        // added at the preset position. On a later view creation of the same fragment instance,
        // the existing marker is moved there instead.
        if (location_marker == null) {
            //添加标示
            location_marker = mapMarker.addMarker(GlobarGMap.latlng2, activity.pet.getName(), "", R.drawable.default_icon_in_map_pet_portrait, 0, true);
        } else {
            //移动标示
            mapMarker.moveMarker(location_marker, GlobarGMap.latlng2, 0);
        }

        //请求宠物位置信息
        new PetHttpNet().getPosList(activity, this, activity.pet.getDeviceId(), null, null);

    }

    @Override
    protected void initListeners() {
        gMapCustomWindow.setCustomInfoWindow(this);
        gMapGeocoder.setGetAddressCallback(this);
        map_center_imgbtn.setOnClickListener(this);
        map_zoomin_imgbtn.setOnClickListener(this);
        map_zoomout_imgbtn.setOnClickListener(this);
    }

    /**
     * 初始化底部pet信息
     */
    private void initMarkerInfo() {
        // Inflated with no parent because the view is given to the custom info window, not
        // attached to this fragment's layout.
        marker_find_content = LayoutInflater.from(activity).inflate(R.layout.map_marker_home_find_pet, null);
        marker_petName_textview = (TextView) marker_find_content.findViewById(R.id.marker_petName_textview);
        marker_close_imageview = (ImageView) marker_find_content.findViewById(R.id.marker_close_imageview);
        marker_deviceId_textview = (TextView) marker_find_content.findViewById(R.id.marker_deviceId_textview);
        marker_time_textview = (TextView) marker_find_content.findViewById(R.id.marker_time_textview);
        marker_pet_location = (TextView) marker_find_content.findViewById(R.id.marker_location_textview);

        marker_track_button = (Button) marker_find_content.findViewById(R.id.marker_track_button);
        marker_telephone_button = (Button) marker_find_content.findViewById(R.id.marker_telephone_button);
        marker_voice_button = (Button) marker_find_content.findViewById(R.id.marker_voice_button);
        marker_set_button = (Button) marker_find_content.findViewById(R.id.marker_set_button);

        // The close icon uses a plain click listener. The four action buttons get touch listeners,
        // whose confirmed clicks also receive the marker.
        marker_close_imageview.setOnClickListener(this);

        marker_track_button.setOnTouchListener(initGMapCustomWindowOnButtonClickListener(marker_track_button, R.id.marker_track_button));
        marker_telephone_button.setOnTouchListener(initGMapCustomWindowOnButtonClickListener(marker_telephone_button, R.id.marker_telephone_button));
        marker_voice_button.setOnTouchListener(initGMapCustomWindowOnButtonClickListener(marker_voice_button, R.id.marker_voice_button));
        marker_set_button.setOnTouchListener(initGMapCustomWindowOnButtonClickListener(marker_set_button, R.id.marker_set_button));

    }

    /**
     * Creates a listener bound to btn whose flag, the button's own view id, picks the action in
     * onClickConfirmed; each call also replaces the field with the new listener.
     */
    private GMapCustomWindowOnButtonClickListener initGMapCustomWindowOnButtonClickListener(Button btn, final int flag) {
        gMapCustomWindowOnButtonClickListener = new GMapCustomWindowOnButtonClickListener(btn) {

            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                switch (flag) {
                    case R.id.marker_track_button:
                        //跳转到足迹
                        Intent intent = new Intent(activity, HomeFindTrackActivity.class);
                        intent.putExtra("pet", activity.pet);
                        // The coordinates are sent only after a fix has arrived; before that the
                        // track screen receives just the pet extra.
                        if (position_latLng != null) {
                            intent.putExtra("lat", position_latLng.latitude);
                            intent.putExtra("lng", position_latLng.longitude);
                        }
                        startActivity(intent);
                        break;
                    case R.id.marker_telephone_button:

                        // The number is read from ShareUtil under "device_sms" with a null
                        // default; a missing or empty value shows a toast instead of dialing.
                        String device_sms = new ShareUtil(activity).getString("device_sms", null);
                        if (TextUtils.isEmpty(device_sms)) {
                            CommonUtil.showToast(activity, R.string.device_tel_null);
                        } else {
                            CommonUtil.dailTelephone(activity, device_sms);
                        }
                        break;
                    // The voice button is matched, but no action is taken.
                    case R.id.marker_voice_button:
                        break;
                    case R.id.marker_set_button:

                        Intent intent2 = new Intent(activity, PetDeviceMessageActivity.class);
                        startActivity(intent2);
                        break;
                }
            }

        };

        return gMapCustomWindowOnButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Does nothing until onSuccess has stored a fix.
            case R.id.map_center_imgbtn:
                if (position_latLng != null) {
                    mapShow.setCenterPos(position_latLng);
                }
                break;
            case R.id.map_zoomin_imgbtn:
                mapShow.zoomIn();
                break;
            case R.id.map_zoomout_imgbtn:
                mapShow.zoomOut();
                break;
            case R.id.marker_close_imageview:
                // location_marker is always set in initValues before this listener is registered,
                // so it is non-null here.
                location_marker.hideInfoWindow();
                break;
        }
    }

    @Override
    public void getInfoWindow(Marker marker) {

    }

    @Override
    public void onSuccess(String method, String result) {
        // Logs the whole response body at error level on every reply.
        LogUtil.e(TAG, "result:" + result);
        // Only replies for "get_gps_by_time" are handled; replies for any other method name are
        // ignored.
        if (method.equals("get_gps_by_time")) {
            List<Gpsinfo> tempList = (List<Gpsinfo>) JsonUtil.fromJson(result, new TypeReference<List<Gpsinfo>>() {
            });
            // A null or empty list leaves the marker at the preset position, with no info window
            // and no geocode.
            if (tempList == null || tempList.size() == 0) {
                return;
            }
            // Only the first entry is used; with three fixes returned, entries 1 and 2 are
            // discarded.
            Gpsinfo gpsinfo = tempList.get(0);
            position_latLng = new LatLng(gpsinfo.getLat(), gpsinfo.getLng());
            mapMarker.moveMarker(location_marker, position_latLng, 0);
            // The window opens before the address is known; getAddress fills the location text
            // when geocoding finishes.
            location_marker.showInfoWindow();
            gMapGeocoder.getAddress(position_latLng);
        }

    }

    @Override
    public void onFail(String method, String result) {
        // Every failed request, whatever its method, goes to the shared error handler.
        CommonUtil.errorHandler(activity, method, result);
    }

    @Override
    public void getAddress(String address, LatLng latLng) {
        // Replaces the location line with the map_location label, a full-width colon and the
        // address, for example "<label>：<address>".
        marker_pet_location.setText(getString(R.string.map_location) + "：" + address);
    }

}
