/*
 * Shows a pet's movement track on a Google map and keeps it refreshed by polling. When the view is
 * created it builds the map helpers and places the pet marker at GlobarGMap.latlng2. It then
 * starts a handler loop that asks PetHttpNet for the position list every 2 seconds. Each non-empty
 * "get_gps_by_time" reply is turned into LatLng points that GMapTrack plays. Every played position
 * is reverse-geocoded, and the address comes back through getAddress and mHandler into the marker
 * snippet, which getInfoWindow shows next to the fix time held in the marker title.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Gpsinfo;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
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
import com.pet.activity.HomeFindTrackActivity;
import com.pet.activity.R;
import com.pet.constants.GlobarGMap;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("HandlerLeak")
public class HomeFindTrackGMapFragment extends BaseFragment implements BaseHttpNet.HttpResult, View.OnClickListener,
		GMapCustomWindow.CustomInfoWindow, GMapTrack.PlayPosListener, GMapGeocoder.GetAddressCallback {

	public static final String TAG = HomeFindTrackGMapFragment.class.getSimpleName();
	/**
	 * Message code for the polling loop: initValues sends the first message, handler re-posts it,
	 * and onDestroyView removes it by this code.
	 */
	private static final int HANDLER_WHAT = 1001;
	private HomeFindTrackActivity activity;
	private ImageButton map_center_imgbtn;
	private TextView track_markerTime_textview;
	private TextView track_markerPosition_textview;
	private GMapShow gMapShow;
	private GoogleMap gMap;
	private GMapMarker mapMarker;
	private GMapTrack mapTrack;
	/**
	 * Counts polls for the log line only; it is incremented once per handled message.
	 */
	private int i;
	private Marker marker;
	private GMapCustomWindow gMapCustomWindow;
	private GMapCustomWindowOnButtonClickListener gMapCustomWindowOnButtonClickListener;
	/**
	 * Records whether playback was running when onPause ran, so onResume restarts only a track
	 * that was actually playing.
	 */
	private boolean bInterrupt = false;
	/**
	 * Reused buffer; it is cleared only when a reply holds at least one fix, so an empty reply
	 * keeps the previous points.
	 */
	private ArrayList<com.google.android.gms.maps.model.LatLng> pointList = new ArrayList<com.google.android.gms.maps.model.LatLng>();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			LogUtil.e(TAG, "执行了多少次：" + i++);
			new PetHttpNet().getPosList(activity, HomeFindTrackGMapFragment.this, activity.pet.getDeviceId(), null,
					null);
			// A new Message is built because the Looper recycles the one it has just dispatched.
			Message msg1 = new Message();
			msg1.what = HANDLER_WHAT;
			handler.sendMessageDelayed(msg1, 2000);
		}

	};
	private CheckBox map_trackBar_checkbox;
	private ImageButton map_zoomin_imgbtn;
	private ImageButton map_zoomout_imgbtn;
	private GMapCustomWindowWrapperLayout gMapCustomWindowWrapperLayout;
	private GMapGeocoder mapGeocoder;
	private View map_marker_track_location;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HomeFindTrackActivity; its pet supplies the device id and the marker
		// name.
		this.activity = (HomeFindTrackActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pet_gmap_track, container, false);
		// The order matters: initValues needs the wrapper layout from initViews, and initListeners
		// needs the mapTrack and mapGeocoder that initValues creates.
		initViews(rootView);
		initValues();
		initListeners();

		return rootView;
	}

	private void initMarkerInfo() {
		// Inflated without a parent and handed to GMapCustomWindow as its content; the two text
		// views are kept so getInfoWindow can fill them.
		map_marker_track_location = LayoutInflater.from(activity).inflate(R.layout.map_marker_track_location, null);
		track_markerTime_textview = (TextView) map_marker_track_location.findViewById(R.id.track_markerTime_textview);
		track_markerPosition_textview = (TextView) map_marker_track_location
				.findViewById(R.id.track_markerPosition_textview);
	}

	@Override
	protected void initViews(View view) {
		map_center_imgbtn = (ImageButton) view.findViewById(R.id.map_center_imgbtn);
		map_trackBar_checkbox = (CheckBox) view.findViewById(R.id.map_trackBar_checkbox);
		map_trackBar_checkbox.setVisibility(View.GONE);
		map_zoomin_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomin_imgbtn);
		map_zoomout_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomout_imgbtn);
		gMapCustomWindowWrapperLayout = (GMapCustomWindowWrapperLayout) view.findViewById(R.id.map_relative_layout);
	}

	@Override
	protected void initValues() {
		initMarkerInfo();
		// The marker info view must exist before GMapCustomWindow is built, and the marker must
		// exist before GMapTrack is given it.
		gMapShow = new GMapShow(activity, getFragmentManager(), R.id.gmap, "PetGMap");
		gMap = gMapShow.getGMap();
		mapMarker = new GMapMarker(gMap);
		mapGeocoder = new GMapGeocoder(activity);
		gMapCustomWindow = new GMapCustomWindow(activity, gMapCustomWindowWrapperLayout, gMap,
				gMapCustomWindowOnButtonClickListener, map_marker_track_location);
		gMapCustomWindow.initViews();
		// The marker is null only on the first pass; when the view is created again the existing
		// marker is moved back to latlng2.
		if (marker == null) {
			marker = mapMarker.addMarker(GlobarGMap.latlng2, activity.pet.getName(), "",
					R.drawable.map_pet_track_animotion_01, 0, true);
		} else {
			mapMarker.moveMarker(marker, GlobarGMap.latlng2, 0);
		}
		mapTrack = new GMapTrack(activity, gMap, marker, false);

		Message msg = new Message();
		msg.what = HANDLER_WHAT;
		// Sent immediately, so the first poll runs without the 2 s delay.
		handler.sendMessage(msg);
	}

	@Override
	protected void initListeners() {
		mapGeocoder.setGetAddressCallback(this);
		map_center_imgbtn.setOnClickListener(this);
		map_zoomin_imgbtn.setOnClickListener(this);
		map_zoomout_imgbtn.setOnClickListener(this);
		mapTrack.setPlayPosListener(this);
	}

	@Override
	public void onPause() {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Recentres on the same fixed point where the marker was first placed.
			case R.id.map_center_imgbtn:
				gMapShow.setCenterPos(GlobarGMap.latlng2);
				break;
			case R.id.map_zoomin_imgbtn:
				gMapShow.zoomIn();
				break;
			case R.id.map_zoomout_imgbtn:
				gMapShow.zoomOut();
				break;
		}

	}

	@Override
	public void onPlayPosition(int position) {
		// The position indexes mapTrack's point list. Geocoding answers later through getAddress,
		// so the window shown here may still carry the previous address.
		mapGeocoder.getAddress(mapTrack.getPoints().get(position));
		marker.showInfoWindow();
	}

	@Override
	public void onSuccess(String method, String result) {
		if (method.equals("get_gps_by_time")) {

			LogUtil.e(TAG, "result000:" + result);
			// A null or empty parse result leaves the track and marker unchanged.
			List<Gpsinfo> tempList = (List<Gpsinfo>) JsonUtil.fromJson(result, new TypeReference<List<Gpsinfo>>() {
			});
			mapTrack.setLineStyle(Color.GREEN, 20);
			if (tempList != null && tempList.size() != 0) {
				pointList.clear();
				for (int i = 0; i < tempList.size(); i++) {
					Gpsinfo gpsinfo = tempList.get(i);
					pointList.add(new LatLng(gpsinfo.getLat(), gpsinfo.getLng()));
					// The title is overwritten on each pass, so it ends up holding the last fix's
					// time in yyyy-MM-dd HH:mm:ss.
					marker.setTitle(DateTimeUtil.DateToString(gpsinfo.getTime(), "yyyy-MM-dd HH:mm:ss"));
				}

				mapTrack.addPoints(pointList);
				mapTrack.play();
			}

		}
	}

	@Override
	public void onFail(String method, String result) {
		// Failures of any request are passed to the shared error handler.
		CommonUtil.errorHandler(activity, method, result);

	}

	@Override
	public void getInfoWindow(Marker marker) {
		// Labels are joined with the marker's title (fix time) and snippet (address) as they stand
		// at render time.
		track_markerTime_textview.setText(getString(R.string.pet_bingl_time) + marker.getTitle());
		track_markerPosition_textview.setText(getString(R.string.globar_address) + marker.getSnippet());
	}

	@Override
	public void getAddress(String address, LatLng latLng) {
		// The address is routed through mHandler, whose Looper belongs to the thread that created
		// the fragment, before the marker is changed.
		Message msg = new Message();
		msg.what = 19;
		msg.obj = address;
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 19:
					String address = (String) msg.obj;
					// The new snippet appears the next time the info window is rendered, for
					// example on the next played position.
					marker.setSnippet(address);
					break;

			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the polling loop; without this the handler would keep requesting positions after
		// the view is gone.
		handler.removeMessages(HANDLER_WHAT);
	}

}
