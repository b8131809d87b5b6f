/*
 * Shows the selected pet's position on a Google map, with one marker, a custom info window and a
 * horizontal strip of pets to switch between. When a pet is picked (at start from activity.pet,
 * later by tapping the strip), GPS and LBS requests for its device are queued over LongConn.
 * Binding the selected strip row fetches a position list over HTTP, caches the first fix per pet
 * id and moves the marker there, and a broadcast receiver also moves it when a pet_latlng
 * broadcast arrives. The info window's track and navigation buttons open other screens with the
 * selected pet and its cached coordinates. The receiver registered while the view is built is
 * removed in onDestroy.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Gpsinfo;
import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.widget.HorizontalListView;
import com.gmap.api.GMapCustomWindow;
import com.gmap.api.GMapCustomWindowOnButtonClickListener;
import com.gmap.api.GMapCustomWindowWrapperLayout;
import com.gmap.api.GMapGeocoder;
import com.gmap.api.GMapMarker;
import com.gmap.api.GMapShow;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.PetMapLocationActivity;
import com.pet.activity.PetMapNavActivity;
import com.pet.activity.PetMapTrackActivity;
import com.pet.activity.R;
import com.pet.constants.GlobarGMap;
import com.pet.socket.core.LongConn;
import com.pet.socket.core.RspBundle;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class PetLocationGMapFragment extends BaseFragment implements
		GMapCustomWindow.CustomInfoWindow, View.OnClickListener, CustomAdapter.LayoutView,
		AdapterView.OnItemClickListener, GMapGeocoder.GetAddressCallback{

	private static final String TAG = PetLocationGMapFragment.class
			.getSimpleName();
	/**
	 * Info window drawn over the map inside the wrapper layout; its content is filled by
	 * getInfoWindow and getAddress.
	 */
	private GMapCustomWindow gMapCustomWindow;
	private GMapCustomWindowWrapperLayout gMapCustomWindowWrapperLayout;

	/**
	 * Inflated once in initMarkerInfo and reused as the content of every info window, so its text
	 * views always show whatever was written last.
	 */
	private View marker_location_content;
	private TextView marker_petName_textview;
	private ImageView marker_close_imageview;
	private TextView marker_deviceId_textview;
	private TextView marker_time_textview;
	private TextView marker_location_textview;
	private Button marker_track_button;
	private Button marker_nav_button;

	/**
	 * Each call to initGMapCustomWindowOnButtonClickListener overwrites this field, so after
	 * initMarkerInfo it holds the navigation button's listener, and that listener is the one
	 * passed to GMapCustomWindow.
	 */
	private GMapCustomWindowOnButtonClickListener gMapCustomWindowOnButtonClickListener;

	private GMapGeocoder gMapGeocoder;

	private ImageButton map_zoomout_imgbtn;
	private ImageButton map_zoomin_imgbtn;
	private ImageButton map_center_imgbtn;
	private HorizontalListView map_pet_listview;
	private CustomAdapter<Pet> adapter;
	private GoogleMap gMap;
	private GMapShow gMapShow;
	private GMapMarker mapMarker;
	private DisplayImageOptions options;
	/**
	 * A single marker is shared by all pets; switching pets moves it rather than adding another.
	 */
	private Marker location_marker;
	/**
	 * Last received position from either HTTP or the broadcast, overwritten each time and not kept
	 * per pet.
	 */
	private LatLng curLatLng;
	/**
	 * Last HTTP fix per pet id, written only by the callback in setView; empty until the first
	 * reply, in which case the buttons fall back or do nothing.
	 */
	private Map<String, LatLng> map = new HashMap<String, LatLng>();

	/**
	 * Host activity set in onAttach; its pet field decides which pet is selected at start.
	 */
	private PetMapLocationActivity activity;
	private Pet pet;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is any other activity; initValues relies on
		// activity.pet.
		this.activity = (PetMapLocationActivity) activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pet_gmap_location,
				container, false);
		// Order matters: initValues uses views found in initViews, and initListeners uses objects
		// created in initValues.
		initViews(view);
		initValues();
		initListeners();

		return view;
	}

	@Override
	protected void initViews(View view) {
		map_zoomout_imgbtn = (ImageButton) view
				.findViewById(R.id.map_zoomout_imgbtn);
		map_zoomin_imgbtn = (ImageButton) view
				.findViewById(R.id.map_zoomin_imgbtn);
		map_center_imgbtn = (ImageButton) view
				.findViewById(R.id.map_center_imgbtn);
		map_pet_listview = (HorizontalListView) view
				.findViewById(R.id.map_pet_listview);
		gMapCustomWindowWrapperLayout = (GMapCustomWindowWrapperLayout) view
				.findViewById(R.id.map_relative_layout);
	}

	@Override
	protected void initValues() {
		// DisplayImageOptions
		options = ImageUtil.initDisplayImageOptions(
				R.drawable.default_icon_in_map_pet_portrait, 90);
		// Must run before GMapCustomWindow is built, because it creates marker_location_content
		// and the button listener passed to that constructor.
		initMarkerInfo();
		gMapShow = new GMapShow(activity, getFragmentManager(),
				R.id.gmap, null);
		gMap = gMapShow.getGMap();
		gMap.getUiSettings().setZoomControlsEnabled(false);
		mapMarker = new GMapMarker(gMap);
		gMapGeocoder = new GMapGeocoder(activity);
		gMapCustomWindow = new GMapCustomWindow(activity,
				gMapCustomWindowWrapperLayout, gMap,
				gMapCustomWindowOnButtonClickListener,
				marker_location_content);
		gMapCustomWindow.initViews();
		// On a fresh instance location_marker is null and a marker is added; if the field survives
		// a view rebuild, the old marker is moved back to GlobarGMap.latlng2 instead.
		if (location_marker == null) {
			location_marker = mapMarker.addMarker(GlobarGMap.latlng2,
					activity.pet.getName(),
					"",
					R.drawable.default_icon_in_map_pet_portrait, 0, true);
		} else {
			mapMarker.moveMarker(location_marker, GlobarGMap.latlng2,
					0);
		}
		gMapShow.zoomTo(15);

		// The adapter uses the static MainHomeFragment.petList, so the selection index also
		// indexes that list, which the button handlers rely on.
		adapter = new CustomAdapter<Pet>(MainHomeFragment.petList);
		adapter.setLayoutView(this);
		map_pet_listview.setAdapter(adapter);
		// choosePetPosition turns activity.pet's id into its index in the list; the same index is
		// used for the selection and for pet.
		adapter.setSelectPosition(Utils.choosePetPosition(activity, activity.pet.getPetId()));

		pet = (Pet) adapter.getItem(Utils.choosePetPosition(activity, activity.pet.getPetId()));

		// A pet without a device id gets no GPS or LBS request queued.
		if (!TextUtils.isEmpty(pet.getDeviceId())) {
			LongConn.addGetGPSPacket(pet.getDeviceId());
			LongConn.addGetLBSPacket(pet.getDeviceId());
		}

		location_marker.showInfoWindow();

		IntentFilter filter = new IntentFilter();
		// This is the only action in the filter, so the receiver gets pet_latlng broadcasts.
		filter.addAction("com.pet.socket.core.pet_latlng");

		activity.registerReceiver(receiver, filter);
	}

	@Override
	protected void initListeners() {
		gMapCustomWindow.setCustomInfoWindow(this);
		gMapGeocoder.setGetAddressCallback(this);
		map_zoomout_imgbtn.setOnClickListener(this);
		map_zoomin_imgbtn.setOnClickListener(this);
		map_center_imgbtn.setOnClickListener(this);
		map_pet_listview.setOnItemClickListener(this);
	}

	/**
	 * Builds the touch listener for one info window button; flag 0 opens the track screen, 1 the
	 * navigation screen, and any other value does nothing.
	 */
	private GMapCustomWindowOnButtonClickListener initGMapCustomWindowOnButtonClickListener(
			Button btn, final int flag) {
		gMapCustomWindowOnButtonClickListener = new GMapCustomWindowOnButtonClickListener(
				btn) {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				switch (flag) {
				case 0:
					LogUtil.e(TAG, "足迹");
					// 选项0：足迹
					Intent intent = new Intent(getActivity(),
							PetMapTrackActivity.class);
					// Indexes the static list with the adapter's selection, which is valid because
					// the adapter wraps that same list.
					intent.putExtra("pet", MainHomeFragment.petList.get(
							adapter.getSelectPosition()));
					/* 根据当前被点击对象获取经纬度 */
					LatLng latLng = map.get(MainHomeFragment.petList.get(
							adapter.getSelectPosition()).getPetId());
					// With no cached fix for the selected pet, the coordinates fall back to
					// GlobarGMap.latlng2; for example, a pet whose HTTP reply never arrived opens
					// the track screen at that default point.
					if (latLng == null) {
						latLng = GlobarGMap.latlng2;
					}
					intent.putExtra("lat", latLng.latitude);
					intent.putExtra("lng", latLng.longitude);
					startActivity(intent);
					break;
				case 1:
					LogUtil.e(TAG, "导航");
					// 选项1：导航
					Intent intent1 = new Intent(getActivity(),
							PetMapNavActivity.class);
					intent1.putExtra("pet", MainHomeFragment.petList.get(
							adapter.getSelectPosition()));
					/* 根据当前被点击对象获取经纬度 */
					LatLng latLng1 = map.get(MainHomeFragment.petList.get(
							adapter.getSelectPosition()).getPetId());
					if (latLng1 == null) {
						latLng1 = GlobarGMap.latlng2;
					}
					intent1.putExtra("lat", latLng1.latitude);
					intent1.putExtra("lng", latLng1.longitude);
					startActivity(intent1);
					break;
				default:
					break;
				}

			}
		};
		return gMapCustomWindowOnButtonClickListener;

	}

	private void initMarkerInfo() {
		marker_location_content = LayoutInflater.from(activity).inflate(
				R.layout.map_pet_marker_location, null);
		marker_petName_textview = (TextView) marker_location_content
				.findViewById(R.id.marker_petName_textview);
		marker_close_imageview = (ImageView) marker_location_content
				.findViewById(R.id.marker_close_imageview);
		marker_deviceId_textview = (TextView) marker_location_content
				.findViewById(R.id.marker_deviceId_textview);
		marker_time_textview = (TextView) marker_location_content
				.findViewById(R.id.marker_time_textview);
		marker_location_textview = (TextView) marker_location_content
				.findViewById(R.id.marker_location_textview);
		marker_track_button = (Button) marker_location_content
				.findViewById(R.id.marker_track_button);
		marker_nav_button = (Button) marker_location_content
				.findViewById(R.id.marker_navi_button);
		marker_close_imageview.setOnClickListener(this);
		marker_track_button
				.setOnTouchListener(initGMapCustomWindowOnButtonClickListener(
						marker_track_button, 0));
		marker_nav_button
				.setOnTouchListener(initGMapCustomWindowOnButtonClickListener(
						marker_nav_button, 1));
	}

	/**
	 * On pet_latlng the bundle message is parsed as Gpsinfo JSON, and both the map centre and the
	 * marker move to it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.pet.socket.core.pet_gps") || action.equals("com.pet.socket.core.pet_lbs")) {
				RspBundle bundle = (RspBundle) intent
						.getSerializableExtra("bundle");
				if (bundle.result) {
					LogUtil.i(TAG, "设备上传定位数据成功");
				} else {
					LogUtil.i(TAG, "设备上传定位数据失败");
				}
			}
			if (action.equals("com.pet.socket.core.pet_latlng")) {
				RspBundle bundle = (RspBundle) intent
						.getSerializableExtra("bundle");
				Gpsinfo gpsinfo = JsonUtil.fromJson(bundle.message,
						Gpsinfo.class);
				// This position is not stored in map, so the centre button and the info window
				// buttons keep using the last HTTP fix for the pet.
				curLatLng = new LatLng(gpsinfo.getLat(), gpsinfo.getLng());
				LogUtil.e(TAG, "latLng:" + curLatLng);
				gMapShow.setCenterPos(curLatLng);
				mapMarker.moveMarker(location_marker, curLatLng,
						0);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every other method reads this selection index, so it must be updated before the info
		// window is reopened.
		adapter.setSelectPosition(position);
		// Reopened so the window content can be refilled for the newly selected pet.
		location_marker.showInfoWindow();
		pet = (Pet) adapter.getItem(position);
		if (!TextUtils.isEmpty(pet.getDeviceId())) {
		    LongConn.addGetGPSPacket(pet.getDeviceId());
		    LongConn.addGetLBSPacket(pet.getDeviceId());
		}
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_horizontallistview_fragment_pet_map_location,
					null);
			viewHold.pet_photo_imageview = (ImageView) convertView
					.findViewById(R.id.pet_photo_imageview);
			viewHold.pet_photo_round_checkbox = (CheckBox) convertView
					.findViewById(R.id.pet_photo_round_checkbox);
			viewHold.pet_photo_textview = (TextView) convertView
					.findViewById(R.id.pet_photo_textview);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final Pet pet = (Pet) adapter.getAdapterData().get(position);
		ImageLoader.getInstance().displayImage(
				pet.getPortrait(),
				viewHold.pet_photo_imageview, options);
		if (pet.getName() != null) {
			viewHold.pet_photo_textview.setText(pet.getName().toString());
		}
		if (adapter.getSelectPosition() == position) {
			viewHold.pet_photo_round_checkbox.setChecked(true);
			PetHttpNet petHttpNet = new PetHttpNet();
			petHttpNet.getPosList(activity, new BaseHttpNet.HttpResult() {

				@Override
				public void onSuccess(String method, String result) {
					LogUtil.e(TAG, "method:" + method);
					LogUtil.e(TAG, "result:" + result);
					// Only get_gps_by_time replies are handled, and the first entry of the list is
					// taken as the pet's position.
					if (method.equals("get_gps_by_time")) {
						List<Gpsinfo> tempList = JsonUtil.fromJson(result,
								new TypeReference<List<Gpsinfo>>() {
								});
						if (tempList != null && tempList.size() != 0) {
							Gpsinfo gpsinfo = tempList.get(0);
							curLatLng = new LatLng(gpsinfo.getLat(), gpsinfo
									.getLng());
							LogUtil.e(TAG, "latLng:" + curLatLng);
							// Cached before the selection check so that a late reply still updates
							// that pet's entry.
							map.put(pet.getPetId(), curLatLng);
							// For example, if pet A is tapped and then pet B before A's reply
							// arrives, A's fix is cached but the map stays where it is for B.
							if (!TextUtils.equals(pet.getPetId(), adapter.getAdapterData().get(adapter.getSelectPosition()).getPetId())) {
								return;
							}
							gMapShow.setCenterPos(curLatLng);
							mapMarker.moveMarker(location_marker,
									curLatLng, 0);
							location_marker.showInfoWindow();
							// Reverse geocoding is asynchronous; the address comes back through
							// getAddress.
							gMapGeocoder.getAddress(curLatLng);
						}
					}
				}

				@Override
				public void onFail(String method, String result) {
					CommonUtil.errorHandler(activity, method, result);
				}
			}, pet.getDeviceId(), null, null);
		} else {
			viewHold.pet_photo_round_checkbox.setChecked(false);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Drops a click that Utils judges to follow the previous one too quickly.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.map_zoomout_imgbtn:
			gMapShow.zoomOut();
			break;
		case R.id.map_zoomin_imgbtn:
			gMapShow.zoomIn();
			break;
		case R.id.map_center_imgbtn:
			// the map is keyed by pet id, not by list position
			String selectedPetId = MainHomeFragment.petList.get(
					adapter.getSelectPosition()).getPetId();
			if (!map.isEmpty() && map.get(selectedPetId) != null) {
				LatLng latLng = map.get(selectedPetId);
				gMapShow.setCenterPos(latLng);
			}
			break;
		// The close icon lives in the info window content and was given this listener in
		// initMarkerInfo.
		case R.id.marker_close_imageview:
			location_marker.hideInfoWindow();
			break;
		}
	}

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHold {
		private ImageView pet_photo_imageview;
		private CheckBox pet_photo_round_checkbox;
		private TextView pet_photo_textview;
	}

	@Override
	public void getInfoWindow(Marker marker) {
		Pet pet = (Pet) adapter.getAdapterData().get(
				adapter.getSelectPosition());
		if (!TextUtils.isEmpty(pet.getName())) {
			marker_petName_textview.setText(pet.getName());
		} else {
			marker_petName_textview.setText(activity
					.getString(R.string.pet_name_null));
		}
		if (!TextUtils.isEmpty(pet.getDeviceId())) {
			marker_deviceId_textview.setText(activity
					.getString(R.string.device_zhongdh)
					+ "："
					+ pet.getDeviceId());
		} else {
			marker_deviceId_textview.setText(activity
					.getString(R.string.device_zhongdh)
					+ "："
					+ activity.getString(R.string.pet_deviceid_null));
		}
		// The time is formatted down to the second.
		if (pet.getTime() != null) {
			marker_time_textview.setText(activity
					.getString(R.string.device_time)
					+ "："
					+ DateTimeUtil.DateToString(pet.getTime(),
							"yyyy-MM-dd HH:mm:ss"));
		} else {
			marker_time_textview.setText(activity
					.getString(R.string.device_time)
					+ "："
					+ activity.getString(R.string.pet_location_null));
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in initValues, so broadcasts stop once the fragment
		// is destroyed.
		activity.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void getAddress(String address, LatLng latLng) {
		Log.d(TAG, "address:" + address);
		marker_location_textview.setText(address);
	}

}
