/*
 * Shows one pet's position on an AMap map and keeps it current. initValues builds the map, marker
 * and geocoder, fetches the latest GPS fix over HTTP, and starts two background loops that ask the
 * long connection for a location every minute and for battery level every five minutes. The long
 * connection's answers come back as broadcasts that move the marker, recentre the map and start a
 * reverse-geocode query, whose address text becomes the marker snippet. The marker's info window
 * is rebuilt in getInfoWindow each time it is shown, reading position_latLng, battery and the
 * marker's title and snippet, which these paths share. onDestroy clears isFindingPet to end the
 * loops and unregisters the receiver.
 */
package com.pet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.AMapGeocoder;
import com.amap.api.AMapMarker;
import com.amap.api.AMapShow;
import com.amap.api.convert.Utils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.Gpsinfo;
import com.common.util.CommonUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.ShareUtil;
import com.pet.activity.HomeFindActivity;
import com.pet.activity.PetDeviceShengxActivity;
import com.pet.activity.PetMapNavActivity;
import com.pet.activity.PetMapTrackActivity;
import com.pet.activity.R;
import com.pet.constants.GlobarAMap;
import com.pet.socket.core.LongConn;
import com.pet.socket.core.RspBundle;
import com.pet.socket.dto.DownloadDevicePowerJson;
import com.pet.util.ImageUtil;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/** 
 * 查找宠物地图
 * @category 查找宠物地图
 */
public class HomeFindAmapFragment extends BaseFragment implements View.OnClickListener,
AMapGeocoder.RegeocodeSearched, AMapMarker.CustomInfoWindow{

    private static final String TAG = HomeFindAmapFragment.class.getSimpleName();

    /**
     * Delay between location requests: 1 * 60 * 1000 = 60000 ms.
     */
    private static final long FREQUENCY_GET_POS = 1 * 60 * 1000;
    /**
     * Delay between battery requests: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long FREQUENCY_GET_BATTERY = 5 * 60 * 1000;
    /**
     * Marker portrait side in dp, converted to pixels with dip2px before scaling.
     */
    private static final int PET_PORTRAIT_SIZE = 40;

    /**
     * Volatile so both worker threads see the false written by onDestroy on the main thread.
     */
    private volatile boolean isFindingPet = true;

    private AMapShow mapShow;
    private AMapMarker mapMarker;
    private AMapGeocoder mapGeocoder;

    private ImageButton map_center_imgbtn;
    private ImageButton map_zoomin_imgbtn;
    private ImageButton map_zoomout_imgbtn;

    /**
     * Latest known pet position, read by onResume, the click handlers and the broadcast handlers.
     */
    private LatLng position_latLng;
    /**
     * The single pet marker; its title holds the fix time and its snippet the geocoded address.
     */
    private Marker location_marker;

    private HomeFindActivity activity;

    //marker信息界面
    private View marker_find_content; //地图气泡视图
    private TextView marker_petName_textview; //气泡宠物名字
    private ImageView marker_close_imageview; //气泡关闭
    private TextView marker_deviceId_textview;//气泡设备号
    private Button marker_track_button; //气泡轨迹
    private Button marker_set_button; //气泡设置
    private Button marker_telephone_button; //气泡电话
    private Button marker_voice_button; //气泡声音
    private TextView marker_time_textview; //位置更新时间
    private TextView marker_pet_location; //更新位置文字
    private TextView marker_dianl_imageview;
    /**
     * Battery percent shown in the info window, first taken from the activity, then updated by
     * pushed battery broadcasts.
     */
    private int battery;

    /**
     * Most recent reverse-geocode query; results for any other query are ignored.
     */
    private RegeocodeQuery regeocodeQuery;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host activity to be a HomeFindActivity.
        this.activity = (HomeFindActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on initValues having created mapShow, mapMarker and location_marker, since
        // onCreateView runs before onResume; the position is re-shown and re-geocoded each time
        // the fragment resumes.
        mapShow.setCenterPos(position_latLng);
        mapMarker.moveMarker(location_marker, position_latLng, 0);

        location_marker.showInfoWindow();

        //逆地址编码
        regeocodeQuery = mapGeocoder.getAddress(position_latLng,this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with a null parent, so layout params on the root view are not taken from the
        // container.
        View view = inflater.inflate(R.layout.fragment_home_find_pet_amap, null);

        // Order matters: initValues needs no views, but initListeners uses the buttons from
        // initViews and the mapMarker from initValues.
        initViews(view);
        initValues();
        initListeners();
        initReceiver();

        return view;
    }


    @Override
    protected void initViews(View view) {
        map_center_imgbtn = (ImageButton) view.findViewById(R.id.map_center_imgbtn);
        map_zoomin_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomin_imgbtn);
        map_zoomout_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomout_imgbtn);
    }

    @Override
    protected void initValues() {
        //先设置最初的电量，用于显示
        battery = activity.battery;

        // The map, marker helper and geocoder are created fresh on each view creation.
        mapShow = new AMapShow(getFragmentManager(), R.id.amap, "PeripheralAMap");
        mapMarker = new AMapMarker(mapShow.getAMap());
        mapGeocoder = new AMapGeocoder(activity);

        //设置宠物的默认位置
        position_latLng = GlobarAMap.latlng2;

        // The marker is created only once per fragment instance; on a later view creation the
        // existing one is moved instead.
        if (location_marker == null) {
            String defaultTime = new Date().toLocaleString();

            // Starts with the current local time as its title until a real fix time replaces it.
            location_marker = mapMarker.addMarker(position_latLng, defaultTime, "", false, R.drawable.bluetooth_icon, 0, true);

            // With no pet, the default drawable is used as the icon.
            if (activity.pet != null) {
                changeIcon(activity.pet.getPortrait(), 360);
            } else {
                changeIcon(null, 360);
            }
        } else {
            mapMarker.moveMarker(location_marker, position_latLng, 0);
        }

        CommonUtil.showToast(activity, getResources().getString(R.string.map_nav_positioning));

        // One-off HTTP fetch of recent fixes for the pet's device; on success the first entry is
        // used.
        new PetHttpNet().getPosList(activity, new BaseHttpNet.HttpResult() {

            @Override
            public void onSuccess(String url, String result) {
                // Only the get_gps_by_time result is handled; other urls are ignored.
                if (url.equals("get_gps_by_time")) {
                    List<Gpsinfo> tempList = JsonUtil.fromJson(result, new TypeReference<List<Gpsinfo>>(){});
                    // A null or empty list leaves the default position on the map.
                    if( ( tempList != null) && ( tempList.size() != 0) ) {
                        Gpsinfo gpsinfo = tempList.get(0);
                        // Raw GPS coordinates are converted to the map's coordinate system before
                        // display.
                        position_latLng = Utils.gpsToAmapLocation(gpsinfo.getLat(), gpsinfo.getLng());
                        String curDate = gpsinfo.getTime().toLocaleString();
                        location_marker.setTitle(curDate);
                        mapShow.setCenterPos(position_latLng);
                        mapMarker.moveMarker(location_marker, position_latLng, 0);
                        location_marker.showInfoWindow();

                        // Replacing regeocodeQuery makes any earlier pending query's result stale.
                        regeocodeQuery = mapGeocoder.getAddress(position_latLng,HomeFindAmapFragment.this);
                    }
                }
            }

            @Override
            public void onFail(String url, String result) {
                CommonUtil.errorHandler(activity, url, result);
            }

        }, activity.pet.getDeviceId(), null, null);

        // Reset to true so the loops started below run until onDestroy.
        isFindingPet = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this worker thread a Looper so the toast call inside the loop can be made
                // off the main thread.
                Looper.prepare();
                // Each pass queues a location request on the long connection, announces it by
                // name, then sleeps for a minute.
                while (isFindingPet) {
                    try {
                        LongConn.addGetLocationPacket(activity.pet.getDeviceId());
                        CommonUtil.showToast(getActivity(), String.format
                                (getResources().getString(R.string.home_find_pet_request_location), activity.pet.getName()));

                        Thread.sleep(FREQUENCY_GET_POS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Battery loop: same shape as the location loop but every five minutes and without a
        // toast, so no Looper is prepared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isFindingPet) {
                    try {
                        LongConn.addGetDeviceBatteryPacket(activity.pet.getDeviceId());

                        Thread.sleep(FREQUENCY_GET_BATTERY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    @Override
    protected void initListeners() {
        // Routes info-window building for markers to getInfoWindow below.
        mapMarker.setCustomInfoWindow(this);

        map_center_imgbtn.setOnClickListener(this);
        map_zoomin_imgbtn.setOnClickListener(this);
        map_zoomout_imgbtn.setOnClickListener(this);
    }


    /**
     * Registered on the host activity; onDestroy unregisters the same receiver from it.
     */
    private void initReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pet.socket.core.pet_location");
        filter.addAction("com.pet.socket.core.pet_latlng");
        filter.addAction("com.pet.socket.core.pet_push_battery");
        getActivity().registerReceiver(longConnReceiver, filter);
    }


    BroadcastReceiver longConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pet_location is the long connection's reply to a location request: result true means
            // the request went out, false means the device is offline.
            if (intent.getAction().equals("com.pet.socket.core.pet_location")){
                RspBundle rspBundle = (RspBundle)intent.getSerializableExtra("bundle");
                if (rspBundle.result){
                    CommonUtil.showToast(activity, getResources().getString(R.string.global_request_location));
                } else {
                    CommonUtil.showToast(activity, getResources().getString(R.string.device_unonline));
                }
            } else if (intent.getAction().equals("com.pet.socket.core.pet_latlng")){
                // pet_latlng carries a new fix as JSON in the bundle message; it updates the same
                // state as the HTTP success path.
                RspBundle rspBundle = (RspBundle)intent.getSerializableExtra("bundle");
                Gpsinfo gpsinfo = JsonUtil.fromJson(rspBundle.message, Gpsinfo.class);
                position_latLng = Utils.gpsToAmapLocation(gpsinfo.getLat(), gpsinfo.getLng());
                String curDate = gpsinfo.getTime().toLocaleString();
                location_marker.setTitle(curDate);
                mapShow.setCenterPos(position_latLng);
                mapMarker.moveMarker(location_marker, position_latLng, 0);

                location_marker.showInfoWindow();

                //逆地址编码
                regeocodeQuery = mapGeocoder.getAddress(position_latLng,HomeFindAmapFragment.this);
            } else if (intent.getAction().equals("com.pet.socket.core.pet_push_battery")) {
                RspBundle rspBundle = (RspBundle)intent.getSerializableExtra("bundle");
                DownloadDevicePowerJson downloadDevicePowerJson = JsonUtil.fromJson(rspBundle.message, DownloadDevicePowerJson.class);
                // Showing the window again makes getInfoWindow rebuild it with the new battery
                // percentage.
                battery = downloadDevicePowerJson.getPower();
                location_marker.showInfoWindow();
            }
        }
    };

    /**
     * A null portrait uses the bundled drawable, rounded with strokeWidth and scaled at once;
     * otherwise the image is downloaded on a worker thread and applied later.
     */
    @SuppressLint("HandlerLeak")
    private void changeIcon(String portrait, int strokeWidth) {
        if (portrait == null) {
            mapMarker.changeMarkerIcon(location_marker, 
                    ImageUtil.zoomBitmap(ImageUtil.getRoundedCornerBitmap
                            (BitmapFactory.decodeResource(getResources(), R.drawable.bluetooth_icon), strokeWidth), CommonUtil.dip2px(activity, PET_PORTRAIT_SIZE), CommonUtil.dip2px(activity, PET_PORTRAIT_SIZE)));
        } else {
            // Built without a Looper argument, this Handler binds to the calling thread, so the
            // icon change runs on the thread that called changeIcon.
            final Handler mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    // Matches the what set by the download thread below; the downloaded image is
                    // always rounded with 360, not with strokeWidth.
                    case 0x123:
                        mapMarker.changeMarkerIcon(location_marker, 
                                ImageUtil.zoomBitmap(ImageUtil.getRoundedCornerBitmap(((Bitmap) msg.obj), 360), CommonUtil.dip2px(activity, PET_PORTRAIT_SIZE), CommonUtil.dip2px(activity, PET_PORTRAIT_SIZE)));
                        break;
                    default:
                        break;
                    }
                }
            };

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 0x123;

                    // The network download runs here, off the handler's thread, and the bitmap is
                    // handed over in msg.obj.
                    msg.obj = ImageUtil.getNetPathToBitmap(portrait);
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 初始化气泡视图
     * @category void
     */
    private void initMarkerView(){
        // Inflates a new view on every call, so each info window shows fresh views and listeners.
        marker_find_content=LayoutInflater.from(activity).inflate(
                R.layout.map_marker_home_find_pet, null);
        marker_petName_textview=(TextView)marker_find_content.findViewById(R.id.marker_petName_textview);
        marker_close_imageview=(ImageView)marker_find_content.findViewById(R.id.marker_close_imageview);
        marker_deviceId_textview=(TextView)marker_find_content.findViewById(R.id.marker_deviceId_textview);
        marker_track_button=(Button)marker_find_content.findViewById(R.id.marker_track_button);
        marker_telephone_button=(Button)marker_find_content.findViewById(R.id.marker_telephone_button);
        marker_voice_button=(Button)marker_find_content.findViewById(R.id.marker_voice_button);
        marker_set_button=(Button)marker_find_content.findViewById(R.id.marker_set_button);
        marker_time_textview = (TextView)marker_find_content.findViewById(R.id.marker_time_textview);
        marker_pet_location = (TextView)marker_find_content.findViewById(R.id.marker_location_textview);
        marker_dianl_imageview = (TextView) marker_find_content.findViewById(R.id.marker_dianl_imageview);
    }
    /**
     * 
     * 初始化气泡图标的监听器
     * @category void
     */
    private void initMarkerListener(){
        marker_close_imageview.setOnClickListener(this);
        marker_track_button.setOnClickListener(this);
        marker_telephone_button.setOnClickListener(this);
        marker_voice_button.setOnClickListener(this);
        marker_set_button.setOnClickListener(this);
    }
    
    /**
     * 
     * 初始化marker的信息
     * @category void
     * @param marker
     */
    private void initMarkerInfo(Marker marker){
        // Views must exist before listeners are attached and text is set.
        initMarkerView();
        initMarkerListener();
        // Falls back to placeholder strings for an empty pet name or device id.
        if(!TextUtils.isEmpty(activity.pet.getName())){
            marker_petName_textview.setText(activity.pet.getName());
        }
        else{
            marker_petName_textview.setText(activity.getString(R.string.pet_name_null));
        }
        
        if(!TextUtils.isEmpty(activity.pet.getDeviceId())){
            marker_deviceId_textview.setText(activity.getString(R.string.device_zhongdh)+"："+activity.pet.getDeviceId());
        }
        else{
            marker_deviceId_textview.setText(activity.getString(R.string.device_zhongdh)+"："+activity.getString(R.string.pet_deviceid_null));
        }
        
        // The title is the fix time string, set when the marker is created or on each new fix.
        if(location_marker.getTitle() != null){
            marker_time_textview.setText(activity.getString(R.string.device_time)+"："+location_marker.getTitle());
        }
        else{
            marker_time_textview.setText(activity.getString(R.string.device_time)+"："+activity.getString(R.string.pet_location_null));
        }
        
        // The snippet is filled by getRegeocodeSearchedResult; before that, the parse-error text
        // is shown.
        if(marker.getSnippet() != null ){
            marker_pet_location.setText(activity.getString(R.string.map_location)+"："+marker.getSnippet());
        }
        else{
            marker_pet_location.setText(activity.getString(R.string.map_location)+"："+activity.getString(R.string.pet_position_jiex_error));
        }
        
        // Shows the battery value with a percent sign, e.g. 80 becomes "80%".
        marker_dianl_imageview.setText(battery + "%");
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Recentres only when a position is known; the zoom buttons need no state.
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
            location_marker.hideInfoWindow();
            break;
        case R.id.marker_track_button:
            // The track screen is opened even without a position, just without lat/lng extras.
            Intent intent = new Intent(getActivity(), PetMapTrackActivity.class);
            intent.putExtra("pet", activity.pet);
            if (position_latLng != null) {
                intent.putExtra("lat", position_latLng.latitude);
                intent.putExtra("lng", position_latLng.longitude);
            } else {
                CommonUtil.showToast(getActivity(), R.string.map_nav_positioning);
                LogUtil.e(TAG, "当前宠物定位点为空");
            }
            startActivity(intent);
            break;
        case R.id.marker_telephone_button:
            ShareUtil shareUtil = new ShareUtil(activity);
            // The number passed to dailTelephone comes from ShareUtil.getString, with the pet's
            // device phone given as its second argument; an empty result shows a toast instead.
            String deviceTel = shareUtil.getString("device_sms", activity.pet.getDeviceTel());
            if (TextUtils.isEmpty(deviceTel)) {
                CommonUtil.showToast(activity, R.string.device_tel_null);
            } else {
                CommonUtil.dailTelephone(activity, deviceTel);
            }
            break;
        case R.id.marker_voice_button:
            // The sound screen needs a pet with a bound device id.
            if(activity.pet == null || TextUtils.isEmpty(activity.pet.getDeviceId())) {
                CommonUtil.showToast(getActivity(), R.string.bind_device_unbind_toast);
            } else {
                Intent shengxIntent = new Intent(activity, PetDeviceShengxActivity.class);
                shengxIntent.putExtra("pet", activity.pet);
                startActivity(shengxIntent);
            }
            break;
        case R.id.marker_set_button:
            // Navigation needs a position, so unlike tracking it is not opened without one.
            if (position_latLng != null) {
                Intent marker_set_intent = new Intent(getActivity(), PetMapNavActivity.class);
                marker_set_intent.putExtra("pet", activity.pet);
                marker_set_intent.putExtra("lat", position_latLng.latitude);
                marker_set_intent.putExtra("lng", position_latLng.longitude);
                startActivity(marker_set_intent);
            } else {
                CommonUtil.showToast(getActivity(), R.string.map_nav_positioning);
                LogUtil.e(TAG, "当前宠物定位点为空");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;
        // Only the pet marker gets the custom view; any other marker gets null.
        if (marker.equals(location_marker)) {
            initMarkerInfo(marker);
            view = marker_find_content;
        }
        return view;
    }

    @Override
    public void getRegeocodeSearchedResult(RegeocodeQuery regeocodeQuery,
            String result) {
        // 只处理最近一次的逆地址查询
        if (this.regeocodeQuery.equals(regeocodeQuery)) {
            location_marker.setSnippet(result);
            location_marker.showInfoWindow();
        }
    }

    @Override
    public void onDestroy() {
        // Loops end only at their next check, so the battery thread may linger up to five minutes
        // after destroy.
        isFindingPet = false;
        activity.unregisterReceiver(longConnReceiver);
        super.onDestroy();
    }
}
