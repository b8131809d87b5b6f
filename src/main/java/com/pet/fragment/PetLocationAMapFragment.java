/*
 * Shows the selected pet's latest reported position on an AMap map, with a horizontal strip of
 * pets for switching between them. onCreateView runs initViews, initValues and initListeners in
 * that order. initValues builds the map and a single reusable location marker, binds the strip to
 * the shared pet list, then calls getNetData for the current pet. getNetData first recenters on a
 * cached position from the `map` field, keyed by device id, then requests positions from the
 * server, converts the first one, caches it and moves the marker only if that device still belongs
 * to curPet. The marker's info window is rebuilt in getInfoWindow, which also starts reverse
 * geocoding; getRegeocodeSearchedResult writes the address only for the latest query.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.AMapGeocoder;
import com.amap.api.AMapMarker;
import com.amap.api.AMapShow;
import com.amap.api.convert.CoordinateConvert;
import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Gpsinfo;
import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.PetDeviceMessageActivity;
import com.pet.activity.PetMapLocationActivity;
import com.pet.activity.PetMapNavActivity;
import com.pet.activity.PetMapTrackActivity;
import com.pet.activity.R;
import com.pet.constants.GlobarAMap;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/*
 * @描述：寵物定位(高德)
 */
public class PetLocationAMapFragment extends BaseFragment implements AMapMarker.CustomInfoWindow, View.OnClickListener,CustomAdapter.LayoutView,AdapterView.OnItemClickListener,AMapGeocoder.RegeocodeSearched {
    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static final String TAG = PetLocationAMapFragment.class.getSimpleName();
    /**
     * Set in onAttach; the cast means the host must be a PetMapLocationActivity or attaching
     * throws ClassCastException.
     */
    private PetMapLocationActivity activity;
    private CustomAdapter<Pet> adapter;//水平滑动
    /**
     * The selected pet, first taken from activity.pet and replaced only in onItemClick; the click
     * handlers, getNetData and initMarkerInfo all read it.
     */
    private Pet curPet;

    /**界面控件*/
    private ImageButton map_zoomout_imgbtn;
    private ImageButton map_zoomin_imgbtn;
    private ImageButton map_center_imgbtn;
    private View marker_location_content;
    private TextView marker_petName_textview;
    private ImageView marker_close_imageview;
    private TextView marker_deviceId_textview;
    private TextView marker_time_textview;
    private TextView marker_location_textview;
    private Button marker_track_button,marker_nav_button,marker_settion_button;
    private HorizontalListView map_pet_listview;

    /**高德地图*/
    private Map<String,LatLng> map = new HashMap<String,LatLng>();
    private AMap aMap;
    private AMapShow aMapShow;//高德地图对象
    private AMapMarker mapMarker;// 高德Mark对象
    /**
     * One marker serves every pet: switching pets moves it and changes its icon instead of adding
     * a new marker.
     */
    private Marker location_marker;
    /**
     * Value in dp; changeIcon converts it with dip2px and uses it for both width and height, so
     * the icon is square.
     */
    private static final int PET_PORTRAIT_SIZE = 40;//提示框图片尺寸
    private AMapGeocoder mapGeocoder;// 搜索地址
    /**
     * Holds the most recent reverse-geocode request so older answers can be told apart and
     * dropped.
     */
    private RegeocodeQuery regeocodeQuery;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PetMapLocationActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        //1.加载布局
        View mapview = null;
        // Any exception during setup finishes the host activity and returns a null view.
        try{
            mapview = inflater.inflate(R.layout.fragment_pet_amap_location, container,false);
            //2.初始化view
            initViews(mapview);
            //3.初始化值
            initValues();
            //4.初始化监听
            initListeners();
        }catch (Exception e){
            e.printStackTrace();
            activity.finish();
            mapview = null;
        }
        return mapview;
    }


    /*
     * @描述: 初始化VIEW
     * @param mapview
     * @return voids
     */
    @Override
    protected void initViews(View mapview) {
        map_zoomout_imgbtn = (ImageButton) mapview.findViewById(R.id.map_zoomout_imgbtn);
        map_zoomin_imgbtn = (ImageButton) mapview.findViewById(R.id.map_zoomin_imgbtn);
        map_center_imgbtn = (ImageButton) mapview.findViewById(R.id.map_center_imgbtn);
        map_pet_listview = (HorizontalListView) mapview.findViewById(R.id.map_pet_listview);
    }

    /*
     * @描述: 初始化值
     * @return voids
     */
    @Override
    protected void initValues() {
        // activity.pet must be non-null here, since curPet is dereferenced below for its portrait,
        // pet id and device id.
        this.curPet = activity.pet;

        // The map is hosted under the R.id.amap container through the fragment manager, tagged
        // "PetAMap".
        aMapShow = new  AMapShow(getFragmentManager(), R.id.amap, "PetAMap");
        aMap = aMapShow.getAMap();
        final UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(false);
        mapMarker = new AMapMarker(aMap);
        mapGeocoder = new AMapGeocoder(activity);
        // The field keeps its value if the view is created again, so an existing marker is moved
        // back to GlobarAMap.latlng2 instead of being added a second time.
        if(location_marker == null){
            // Placeholder at GlobarAMap.latlng2 with the current time as title until the first
            // fetch replaces both; the default icon is then swapped for the pet portrait.
            location_marker = mapMarker.addMarker(GlobarAMap.latlng2, new Date().toLocaleString(), "", false,
                    R.drawable.bluetooth_icon, 0.0f, true);
            changeIcon(curPet.getPortrait(),360);
            location_marker.showInfoWindow();
        } else {
            mapMarker.moveMarker(location_marker, GlobarAMap.latlng2, 0.0f);
        }

        // Shares MainHomeFragment.petList, and the selected position comes from
        // Utils.choosePetPosition so the strip highlights the pet the activity opened with.
        adapter = new CustomAdapter<Pet>(MainHomeFragment.petList);
        adapter.setLayoutView(this);
        map_pet_listview.setAdapter(adapter);
        adapter.setSelectPosition(Utils.choosePetPosition(activity,curPet.getPetId()));
        // First position request; it shows a cached point at once if one exists.
        getNetData(curPet.getDeviceId());
    }

    /*
     * @描述: 初始化监听
     * @return voids
     */
    @Override
    protected void initListeners() {
        // Makes getInfoWindow supply the content of the marker's info window.
        mapMarker.setCustomInfoWindow(this);
        map_zoomout_imgbtn.setOnClickListener(this);
        map_zoomin_imgbtn.setOnClickListener(this);
        map_center_imgbtn.setOnClickListener(this);
        map_pet_listview.setOnItemClickListener(this);
    }

    /*
     * @描述: 显示图片
     * @param dipValue 圆角大小
     * @return voids
     */
    @SuppressLint("HandlerLeak")
    private void changeIcon(final String portrait,final int dipValue) {
        // With no portrait URL the bundled drawable is decoded, rounded and scaled to
        // PET_PORTRAIT_SIZE dp square, all on the calling thread.
        if(portrait == null){
             mapMarker.changeMarkerIcon(location_marker, ImageUtil.zoomBitmap(ImageUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.bluetooth_icon), dipValue), CommonUtil.dip2px(activity, PET_PORTRAIT_SIZE), CommonUtil.dip2px(activity, PET_PORTRAIT_SIZE)));
        } else {
            // Handler() binds to the calling thread's looper, so the icon change in handleMessage
            // runs back on the UI thread while the download runs on the worker thread below.
            final Handler mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // 291 is the tag that pairs this handler with the message built below; other
                    // messages are ignored.
                    if(msg.what == 291){
                        mapMarker.changeMarkerIcon(location_marker, ImageUtil.zoomBitmap(ImageUtil.getRoundedCornerBitmap((Bitmap)msg.obj,360.0f),CommonUtil.dip2px(activity, PET_PORTRAIT_SIZE), CommonUtil.dip2px(activity, PET_PORTRAIT_SIZE)));
                    }
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 291;
                    // The portrait is fetched over the network off the UI thread, and the result
                    // travels as msg.obj, which handleMessage casts to Bitmap.
                    msg.obj = ImageUtil.getNetPathToBitmap(portrait);
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Caches one row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHold {
        private ImageView pet_photo_imageview;
        private CheckBox pet_photo_round_checkbox;
        private TextView pet_photo_textview;
    }
    /*
     * @描述: 水平滑动设置适配器
     */
    @Override
    public <T> View setView(final int position, View v, ViewGroup parent) {
        ViewHold viewHold = null;
        // A null v means no recycled row is available, so a new one is inflated and its holder
        // stored as the tag.
        if (v == null) {
            viewHold = new ViewHold();
            v = LayoutInflater.from(activity).inflate(R.layout.item_horizontallistview_fragment_pet_map_location, null);
            viewHold.pet_photo_imageview = (ImageView) v.findViewById(R.id.pet_photo_imageview);
            viewHold.pet_photo_round_checkbox = (CheckBox) v.findViewById(R.id.pet_photo_round_checkbox);
            viewHold.pet_photo_textview = (TextView) v.findViewById(R.id.pet_photo_textview);
            v.setTag(viewHold);
        } else {
            viewHold = (ViewHold)v.getTag();
        }
        // Rows map by position onto the adapter data, which is the shared pet list.
        final Pet pet = adapter.getAdapterData().get(position);
        ImageLoader.getInstance().displayImage(pet.getPortrait(), viewHold.pet_photo_imageview,ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon, 360));
        if(pet.getName() != null){
            viewHold.pet_photo_textview.setText(pet.getName().toString());
        }
        // Each time the selected row is bound, its portrait is also loaded onto the map marker, so
        // a selection change reaches the map when the adapter redraws its rows.
        if(adapter.getSelectPosition() == position){
            viewHold.pet_photo_round_checkbox.setChecked(true);
            changeIcon(pet.getPortrait(),360);
        }else {
            viewHold.pet_photo_round_checkbox.setChecked(false);
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_center_imgbtn://定位
                // Centers at once on the cached point, then fetches a fresh one if the pet has a
                // device id.
                if(!map.isEmpty() && map.get(curPet.getDeviceId()) != null){
                    aMapShow.setCenterPos(map.get(curPet.getDeviceId()));
                }
                if (curPet.getDeviceId() != null) {
                    getNetData(curPet.getDeviceId());
                }
                break;
            case R.id.map_zoomin_imgbtn://放大
                aMapShow.zoomIn();
                break;
            case R.id.map_zoomout_imgbtn://缩小
                aMapShow.zoomOut();
                break;
            // This case and the three below come from views in the info window, which
            // initMarkerInfo wires to this listener.
            case R.id.marker_close_imageview://关闭提示框
                location_marker.hideInfoWindow();
                break;
            case R.id.marker_track_button://轨迹
                // The track screen opens even without a cached position; lat and lng are then left
                // out and a toast explains that positioning is still in progress.
                final Intent intent = new Intent(getActivity(),PetMapTrackActivity.class);
                intent.putExtra("pet",curPet);
                final LatLng trackLatLng = map.get(curPet.getDeviceId());
                if (trackLatLng != null) {
                    intent.putExtra("lat", trackLatLng.latitude);
                    intent.putExtra("lng", trackLatLng.longitude);
                } else {
                    CommonUtil.showToast(getActivity(), R.string.map_nav_positioning);
                    LogUtil.e(TAG, "当前宠物定位点为空");
                }
                startActivity(intent);
                break;
            case R.id.marker_setting_button://设置
                final Intent intent2 = new Intent(activity, PetDeviceMessageActivity.class);
                intent2.putExtra("pet", curPet);
                startActivity(intent2);
                break;
            case R.id.marker_navi_button://导航
                // Navigation needs a target, so without a cached position only the toast is shown.
                final LatLng navLatLng = map.get(curPet.getDeviceId());// 导航本地定位后的目标点
                if (navLatLng != null) {
                    final Intent intent1 = new Intent(getActivity(), PetMapNavActivity.class);
                    intent1.putExtra("pet", curPet);
                    intent1.putExtra("lat", navLatLng.latitude);
                    intent1.putExtra("lng", navLatLng.longitude);
                    startActivity(intent1);
                } else {
                    CommonUtil.showToast(getActivity(), R.string.map_nav_positioning);
                    LogUtil.e(TAG, "当前宠物定位点为空");
                }
                break;
            default:
                break;
        }
    }

    /*
     * @描述: 获取定位信息
     * @param curDeviceId 设备ID
     * @return voids
     */
    private void getNetData(final String curDeviceId) {
        LogUtil.d(TAG,"-------获取宠物的位置数据------");
        // Uses the cached point first so the map reacts before the request returns.
        final LatLng curLatLng = map.get(curDeviceId);
        if(curLatLng != null){
            aMapShow.setCenterPos(curLatLng);
            mapMarker.moveMarker(location_marker, curLatLng, 0.0f);
            location_marker.showInfoWindow();
        }
        // Only responses tagged "get_gps_by_time" are handled; the last two arguments are passed
        // as null.
        new PetHttpNet().getPosList(activity, new BaseHttpNet.HttpResult() {
            @Override
            public void onSuccess(String url, String response) {
                if(url.equals("get_gps_by_time")){
                    List<Gpsinfo> tempList = JsonUtil.fromJson(response, new TypeReference<List<Gpsinfo>>(){});
                    // A null or empty list leaves the marker and cache as they were.
                    if (tempList == null || tempList.size() == 0){
                        return;
                    }
                    // The first element is used as the current position.
                    final Gpsinfo gpsinfo = tempList.get(0);
                    // Raw GPS coordinates are converted to AMap's coordinate system before they
                    // are cached or drawn.
                    final LatLng latLng = CoordinateConvert.fromGpsToAMap(gpsinfo.getLat(), gpsinfo.getLng());
                    // The cache is written before the pet check, so a late answer for an earlier
                    // device still updates that device's entry.
                    map.put(curDeviceId,latLng);
                    // The user may have switched pets while the request was pending; for example,
                    // request for device A, user taps pet B, A's answer arrives: it is cached
                    // under A and the marker stays with B.
                    if (!TextUtils.equals(curDeviceId, curPet.getDeviceId())) {
                        return;
                    }
                    // The marker title holds the fix time, which initMarkerInfo later shows in the
                    // time line.
                    final String curDate = gpsinfo.getTime().toLocaleString();
                    location_marker.setTitle(curDate);
                    LogUtil.d(TAG,"当前宠物curDeviceId:"+curPet.getDeviceId());
                    LogUtil.d(TAG,"当前定位点curLatLng---------"+latLng.latitude+"---------"+latLng.longitude);
                    LogUtil.d(TAG,"当前定位时间:"+curDate);
                    aMapShow.setCenterPos(latLng);
                    mapMarker.moveMarker(location_marker, latLng, 0.0f);
                    // Showing again rebuilds the info window through getInfoWindow with the new
                    // time and address.
                    location_marker.showInfoWindow();
                }
            }
            @Override
            public void onFail(String url, String result) {
                // Failures are handed to CommonUtil.errorHandler with the url and result.
                CommonUtil.errorHandler(activity, url, result);
            }
        }, curDeviceId, null, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Pet tempPet = adapter.getAdapterData().get(position);
        // Tapping another pet switches only if Utils.isBindDevice accepts it; otherwise the tapped
        // row's checkbox is cleared. Tapping the current pet keeps its box checked.
        if(!tempPet.getPetId().equals(curPet.getPetId())){
            if(Utils.isBindDevice(tempPet, getActivity())){
                adapter.setSelectPosition(position);
                this.curPet = tempPet;
                getNetData(curPet.getDeviceId());
            }else {
                final CheckBox pet_photo_checkbox = (CheckBox) view.findViewById(R.id.pet_photo_round_checkbox);
                pet_photo_checkbox.setChecked(false);
            }
        }else{
            final CheckBox pet_photo_checkbox = (CheckBox) view.findViewById(R.id.pet_photo_round_checkbox);
            pet_photo_checkbox.setChecked(true);
        }
    }

    /*
     * @描述: 设置marker提示框
     * @return voids
     */
    private void initMarkerInfo() {
        // A new view is inflated on each call and the marker fields point to the newest one, so
        // listeners are attached again every time.
        marker_location_content = LayoutInflater.from(activity).inflate(R.layout.map_pet_marker_location, null);
        marker_petName_textview = (TextView) marker_location_content.findViewById(R.id.marker_petName_textview);
        marker_close_imageview = (ImageView) marker_location_content.findViewById(R.id.marker_close_imageview);
        marker_deviceId_textview = (TextView) marker_location_content.findViewById(R.id.marker_deviceId_textview);
        marker_time_textview = (TextView) marker_location_content.findViewById(R.id.marker_time_textview);
        marker_location_textview = (TextView) marker_location_content.findViewById(R.id.marker_location_textview);
        marker_track_button = (Button) marker_location_content.findViewById(R.id.marker_track_button);
        marker_nav_button = (Button) marker_location_content.findViewById(R.id.marker_navi_button);
        marker_settion_button = (Button) marker_location_content.findViewById(R.id.marker_setting_button);
        marker_close_imageview.setOnClickListener(this);
        marker_track_button.setOnClickListener(this);
        marker_nav_button.setOnClickListener(this);
        marker_settion_button.setOnClickListener(this);
        // Name, device id and time each fall back to a placeholder string when empty.
        if(!TextUtils.isEmpty(curPet.getName())){
            marker_petName_textview.setText(curPet.getName());
        }else {
            marker_petName_textview.setText(activity.getString(R.string.pet_name_null));
        }
        if(!TextUtils.isEmpty(curPet.getDeviceId())){
            marker_deviceId_textview.setText(new StringBuilder(activity.getString(R.string.device_zhongdh)).append("：").append(curPet.getDeviceId()));
        }else {
            marker_deviceId_textview.setText(new StringBuilder(activity.getString(R.string.device_zhongdh)).append("：").append(activity.getString(R.string.pet_deviceid_null)));
        }
        // The title is either the initial timestamp or the time of the last fix from getNetData.
        if(!TextUtils.isEmpty(location_marker.getTitle())){
            marker_time_textview.setText(new StringBuilder(activity.getString(R.string.device_time)).append("：").append(location_marker.getTitle()));
        }else {
            marker_time_textview.setText(new StringBuilder(activity.getString(R.string.device_time)).append("：").append(activity.getString(R.string.pet_location_null)));
        }
        // The address is requested only when a cached position exists; otherwise the location line
        // keeps its layout text.
        if(curPet != null && map.get(curPet.getDeviceId()) != null){
            regeocodeQuery = mapGeocoder.getAddress(map.get(curPet.getDeviceId()), this);
        }
    }

    /*
     * @描述: 获取设备当前地址
     */
    @Override
    public void getRegeocodeSearchedResult(RegeocodeQuery query, String latLngToAddress) {
        LogUtil.d(TAG,"解析出来的地址--------:"+latLngToAddress);
        // Only the answer to the latest query is shown, since each rebuild of the window replaces
        // regeocodeQuery.
        if (regeocodeQuery.equals(query)) {
            // A null or empty address shows the parse-error string instead.
            if (latLngToAddress != null && !latLngToAddress.equals("")) {
                marker_location_textview.setText(new StringBuilder(activity.getResources().getString(R.string.map_location)).append("：").append(latLngToAddress));
            } else {
                marker_location_textview.setText(new StringBuilder(activity.getResources().getString(R.string.map_location)).append("：").append(activity.getString(R.string.pet_position_jiex_error)));
            }
        }
    }

    /*
     * @描述: marker提示信息改变
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;
        // The info window is built only for location_marker; any other marker gets null.
        if (marker.equals(location_marker)) {
            initMarkerInfo();
            view = marker_location_content;
        }
        return view;
    }

}
