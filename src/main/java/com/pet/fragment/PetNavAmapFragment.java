/*
 * Shows a map centred on the device's location, takes the host activity's curLatLng as the
 * destination, plans a route between the two, and draws that route with its distance and time.
 * Once a route exists, it can open a navigation screen. Location fixes arrive in
 * onLocationChanged, which sets startPoint and endPoint, builds the NaviLatLng pair and point
 * lists in initPointData, and asks for a drive route. The planning callbacks then draw the overlay
 * and set mIsCalculateRouteSuccess, which startEmulatorNavi checks. The title buttons re-plan by
 * car or on foot from the same stored pair; the host must be a PetMapNavActivity, whose curLatLng
 * is read.
 */
package com.pet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.AMapMarker;
import com.amap.api.AMapMyLocation;
import com.amap.api.AMapNavigation;
import com.amap.api.AMapShow;
import com.amap.api.TTSController;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.pet.activity.CommonAMapNaviViewActivity;
import com.pet.activity.PetMapNavActivity;
import com.pet.activity.R;
import com.pet.util.Utils;

import java.util.ArrayList;

public class PetNavAmapFragment extends Fragment implements View.OnClickListener, AMapMyLocation.LocationListener,
        AMapNavigation.AMapNaviCallBack {
    private static final String TAG = PetNavAmapFragment.class.getSimpleName();
    /**
     * Set in onAttach by casting the host, so a host of any other type throws ClassCastException
     * there.
     */
    private PetMapNavActivity activity;

    private TextView title_name_textview, title_back_textview, title_bux_textview, title_jiac_textview;
    private ImageButton map_center_imgbtn,map_zoomout_imgbtn,map_zoomin_imgbtn;
    private Button map_navi;
    /**
     * Created on the first location fix and only moved on later fixes, so one position marker is
     * kept on the map.
     */
    private Marker telephone_marker;
    private TextView map_distance_time;
    private RelativeLayout layout;

    private AMapShow mapShow;
    private AMapMarker mapMarker; // AMap绘制类
    private AMapMyLocation mapMyLocation; // AMap定位类
    private AMapNavigation aMapNavigation; // AMap路径规划

    private NaviLatLng mNaviStart;// 起点
    private NaviLatLng mNaviEnd;// 终点
    private LatLng endPoint;// 终点坐标
    private LatLng startPoint;// 起点坐标
    private RouteOverLay mRouteOverLay;
    /**
     * Set true only by the success callback when the path is non-null, and false by the failure
     * callback; startEmulatorNavi opens navigation only while it is true.
     */
    private boolean mIsCalculateRouteSuccess = false; // 是否成功规划路径
    /**
     * One-element lists rebuilt by initPointData, because calculateDriveRoute takes lists while
     * calculateFootRoute takes the single points.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PetMapNavActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflation or any init step throws, the host activity is finished and the returned
        // view may be null or only partly set up.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_pet_amap_navi, container, false);
            // Order matters: initViews fills the widget fields that initListeners and initTitles
            // use, and initValues creates mapMyLocation and aMapNavigation before initListeners
            // registers this fragment on them.
            initViews(view);
            initValues();
            initListeners();
            initTitles();
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
        return view;
    }

    protected void initTitles() {
        title_name_textview.setText(getString(R.string.map_nav));
    }

    protected void initViews(View view) {
        title_back_textview = (TextView) view.findViewById(R.id.title_back_textview);
        title_name_textview = (TextView) view.findViewById(R.id.title_name_textview);
        title_jiac_textview = (TextView) view.findViewById(R.id.title_jiac_textview);
        title_bux_textview = (TextView) view.findViewById(R.id.title_bux_textview);
        map_center_imgbtn = (ImageButton) view.findViewById(R.id.map_center_imgbtn);
        map_zoomin_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomin_imgbtn);
        map_zoomout_imgbtn = (ImageButton) view.findViewById(R.id.map_zoomout_imgbtn);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        map_distance_time = (TextView) view.findViewById(R.id.map_distance_time);
        map_navi = (Button) view.findViewById(R.id.map_navi);
    }

    protected void initValues() {
        // 语音播报
        TTSController ttsManager = TTSController.getInstance(getActivity());// 初始化语音模块
        ttsManager.init();
        // The speech controller is registered as the navigation listener so route and guidance
        // events can be spoken.
        AMapNavi.getInstance(getActivity()).setAMapNaviListener(ttsManager);
        // 地图
        mapShow = new AMapShow(getFragmentManager(), R.id.amap, "PetAMapNav");
        mapShow.zoomTo(18f);
        mapMarker = new AMapMarker(mapShow.getAMap());
        // 定位
        mapMyLocation = new AMapMyLocation(activity);
        // 路径规划
        aMapNavigation = new AMapNavigation(activity);
        // The AMapNavigation object is handed to its own initAMapNavi, and onDestroy later removes
        // that same object as a navigation listener.
        aMapNavigation.initAMapNavi(aMapNavigation);
        // The overlay draws on the same AMap as the marker and stays empty until a route is
        // planned.
        mRouteOverLay = new RouteOverLay(mapShow.getAMap(), null);
    }

    protected void initListeners() {
        mapMyLocation.setLocationListener(this);
        aMapNavigation.setAMapNaviCallBack(this);

        map_center_imgbtn.setOnClickListener(this);
        map_zoomin_imgbtn.setOnClickListener(this);
        map_zoomout_imgbtn.setOnClickListener(this);

        map_navi.setOnClickListener(this);
        title_back_textview.setOnClickListener(this);
        title_jiac_textview.setOnClickListener(this);
        title_bux_textview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks for which Utils.isFastDoubleClick returns true are dropped, so a quick second tap
        // does not finish twice or plan a route twice.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.title_back_textview:
                activity.finish();
                break;
            case R.id.map_center_imgbtn:// 居中
                // Centring needs a fix; before the first location update startPoint is null and
                // the tap does nothing.
                if (startPoint != null) {
                    mapShow.setCenterPos(startPoint);
                }
                break;
            case R.id.map_zoomin_imgbtn:// 放大
                mapShow.zoomIn();
                break;
            case R.id.map_zoomout_imgbtn:// 缩小
                mapShow.zoomOut();
                break;
            case R.id.title_jiac_textview:
                // Both endpoints are set together by initPointData, so until a fix with a known
                // destination has arrived the user gets the positioning toast instead.
                if (mNaviStart != null && mNaviEnd != null) {
                    aMapNavigation.calculateDriveRoute(mStartPoints, mEndPoints);
                } else {
                    CommonUtil.showToast(getActivity(), R.string.map_nav_positioning);
                }
                break;
            case R.id.title_bux_textview:
                if (mNaviStart != null && mNaviEnd != null) {
                    // Plans on foot from the same stored pair; the result comes back through the
                    // same success and failure callbacks as a drive route.
                    aMapNavigation.calculateFootRoute(mNaviStart, mNaviEnd);
                } else {
                    CommonUtil.showToast(getActivity(), R.string.map_nav_positioning);
                }
                break;
            case R.id.map_navi:
                startEmulatorNavi();
                break;
            default:
                break;
            }
        }

    }

    /**
     * 开始导航
     */
    private void startEmulatorNavi() {
        if (mIsCalculateRouteSuccess) {
            Intent gpsIntent = new Intent(getActivity(), CommonAMapNaviViewActivity.class);
            Bundle bundle = new Bundle();
            // The extra "isemulator" is false, and FLAG_ACTIVITY_REORDER_TO_FRONT brings an
            // existing navigation screen forward instead of stacking a new one.
            bundle.putBoolean("isemulator", false);
            gpsIntent.putExtras(bundle);
            gpsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(gpsIntent);
        } else {
            CommonUtil.showToast(activity, getString(R.string.map_nav_lujgh));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapMyLocation != null) {
            // Location restarts on every resume, but onLocationChanged stops it after one fix, so
            // each resume yields one fresh position and one new route plan.
            mapMyLocation.enableLocation(2000);
            CommonUtil.showToast(getActivity(), R.string.map_nav_positioning);
        }
    }

    @Override
    public void onPause() {
        if (mapMyLocation != null) {
            mapMyLocation.pauseLocation();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown is wrapped so an SDK failure still reaches super.onDestroy; calls after the one
        // that threw are skipped.
        try {
            AMapNavi.getInstance(getActivity()).destroy();
            TTSController.getInstance(getActivity()).stopSpeaking();
            TTSController.getInstance(getActivity()).destroy();
            AMapNavi.getInstance(getActivity()).removeAMapNaviListener(aMapNavigation);
            if (mapMyLocation != null) {
                mapMyLocation.stopLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 初始化路径规划需要数据
     */
    private void initPointData() {
        // Needs startPoint and endPoint to be non-null, which the caller checks first.
        mNaviStart = new NaviLatLng(startPoint.latitude, startPoint.longitude);
        mNaviEnd = new NaviLatLng(endPoint.latitude, endPoint.longitude);
        // The lists are cleared first, so the drive route gets only the latest start and end pair.
        mStartPoints.clear();
        mEndPoints.clear();
        mStartPoints.add(mNaviStart);
        mEndPoints.add(mNaviEnd);
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Without a destination from the host there is nothing to route to, so location is stopped
        // and a toast tells the user.
        if (activity.curLatLng == null) {
            CommonUtil.showToast(activity, getString(R.string.map_nav_location_null));
            mapMyLocation.stopLocation();
        } else {
            // The destination is re-read from the host on each fix, so a changed curLatLng is
            // picked up on the next resume.
            endPoint = new LatLng(activity.curLatLng.latitude, activity.curLatLng.longitude);
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            LatLng latLng = new LatLng(geoLat, geoLng);
            if (telephone_marker == null) {
                // The fix's bearing is passed so the position icon is rotated to the heading.
                telephone_marker = mapMarker.addMarker(latLng, getString(R.string.map_location), "", false, R.drawable.map_people_position_icon, location.getBearing(), true);
            } else {
                mapMarker.moveMarker(telephone_marker, latLng, location.getBearing());
            }
            mapShow.setCenterPos(latLng);
            startPoint = latLng;
            if (startPoint != null && endPoint != null) {
                initPointData();
                aMapNavigation.calculateDriveRoute(mStartPoints, mEndPoints);
            }
            // One fix is enough to plan the route, so updates stop until the next onResume.
            mapMyLocation.stopLocation();
        }
    }

    @Override
    public void onCalculateRouteFailureCallBack(int arg0) {
        LogUtil.d(TAG, "---------规划路径失败回调-----------");
        CommonUtil.showToast(activity, getString(R.string.path_calculation_failure));
        // A failed plan leaves the navigation button showing the route-planning toast until a
        // later plan succeeds.
        mIsCalculateRouteSuccess = false;
    }

    @Override
    public void onCalculateRouteSuccessCallBack() {
        LogUtil.d(TAG, "---------规划路径成功回调-----------");
        AMapNaviPath naviPath = aMapNavigation.mAMapNavi.getNaviPath();
        if (naviPath != null) {
            // The overlay is given the new path and added to the map on each successful plan.
            mRouteOverLay.setRouteInfo(naviPath);
            mRouteOverLay.addToMap();
            mIsCalculateRouteSuccess = true;
            double pt = naviPath.getAllLength() / 1000.0;
            // Truncates to one decimal: 12345 m gives pt 12.345, (int)(123.45) is 123, so p is
            // 12.3.
            double p = (int) (pt * 10) / (double) 10;
            int time = naviPath.getAllTime();
            // Rounds seconds up to whole minutes: 125 s gives 184 / 60 = 3, while 120 s gives 179
            // / 60 = 2.
            int min = (time + 59) / 60;
            layout.setVisibility(View.VISIBLE);
            // Builds prefix, kilometres, unit, "/", minutes and unit from string resources, such
            // as 12.3 and 3 from the examples above.
            map_distance_time.setText(new StringBuilder(getString(R.string.map_nav_quanc)).append(p).append(getString(R.string.map_nav_gongl)).append("/").append(min).append(getString(R.string.map_nav_fenz)).toString());
        }
    }

}
