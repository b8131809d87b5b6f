/*
 * Plans drive and walk routes with the navigation engine's shared AMapNavi instance. The calls
 * must come in order: construct, call initAMapNavi to fetch the instance and register a listener,
 * set an AMapNaviCallBack, then calculate routes. Planning before initAMapNavi shows a Toast and
 * returns. Route results arrive later through onCalculateRouteSuccess or onCalculateRouteFailure,
 * which forward them to the callback; every other navigation event is received and ignored.
 */
package com.amap.api;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.common.R;
import com.common.util.CommonUtil;

import java.util.ArrayList;

public class AMapNavigation implements AMapNaviListener {

    private Context context;
    /**
     * Stays null until initAMapNavi runs; both planning methods check this.
     */
    public AMapNavi mAMapNavi;

    /**
     * The two route callbacks use this without a null check, so it must be set before any route is
     * calculated.
     */
    public AMapNaviCallBack aMapNaviCallBack;

    public interface AMapNaviCallBack {
        /**
         * 路线计算失败回调
         */
        void onCalculateRouteFailureCallBack(int errorCode);

        /**
         * 路线计算结果回调
         */
        void onCalculateRouteSuccessCallBack();

    }

    public void setAMapNaviCallBack(AMapNaviCallBack aMapNaviCallBack) {
        this.aMapNaviCallBack = aMapNaviCallBack;
    }

    public AMapNavigation(Context mContext) {
        this.context = mContext;
    }

    /**
     * The object passed in, which need not be this one, becomes the listener, so its callback is
     * the one that receives route results.
     */
    public void initAMapNavi(AMapNavigation mAMapNavigation) {
        mAMapNavi = AMapNavi.getInstance(context);
        mAMapNavi.setAMapNaviListener(mAMapNavigation);
    }

    /**
     * 驾车路径规划
     */
    public void calculateDriveRoute(ArrayList<NaviLatLng> mStartPoints, ArrayList<NaviLatLng> mEndPoints) {

        if (mAMapNavi == null) {
            CommonUtil.showToast(context, "请初始化mAMapNavi");
            return;
        }

        //驾车路径规划
        boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
        // The boolean only says whether the request was accepted; the route itself is reported
        // later through the callbacks. This call passes no waypoints and uses the DrivingDefault
        // strategy.
        if (!isSuccess)
            CommonUtil.showToast(context, R.string.path_calculation_failure);
    }

    /**
     * 步行路径规划
     */
    public void calculateFootRoute(NaviLatLng mNaviStart, NaviLatLng mNaviEnd) {
        if (mAMapNavi == null) {
            CommonUtil.showToast(context, "请初始化mAMapNavi");
            return;
        }

        // Plans a walking route between a single start point and a single end point.
        boolean isSuccess = mAMapNavi.calculateWalkRoute(mNaviStart, mNaviEnd);
        if (!isSuccess)
            CommonUtil.showToast(context, R.string.path_calculation_failure);
    }

    /**
     * 路线计算失败回调
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // Forwards the engine's error code unchanged.
        aMapNaviCallBack.onCalculateRouteFailureCallBack(errorInfo);
    }

    /**
     * 路线计算结果回调
     */
    @Override
    public void onCalculateRouteSuccess() {
        aMapNaviCallBack.onCalculateRouteSuccessCallBack();
    }

    /**
     * This and the remaining navigation events are received and not acted on.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int textType, String text) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }


}
