/*
 * Sets up an AMapNaviView, relays its back and settings buttons to a callback, and starts emulated
 * or GPS navigation on the shared AMapNavi instance. setAmapNaviViewOptions builds a fresh options
 * object on each call and applies it to the given view. onNaviCancel and onNaviSetting forward to
 * the AMapNaviViewCallBack, and the other view events are ignored; these forwards run only when
 * this object is registered as the view's listener.
 */
package com.amap.api;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;

/**
 * 导航显示界面
 */
public class AMapNavigationView implements AMapNaviViewListener {

    public interface AMapNaviViewCallBack {
        /* 返回键 */
        void onNaviCancelCallBack();

        /* 设置键 */
        void onNaviSettingCallBack();
    }

    /**
     * Must be set before the user presses back or settings, since both forwards call it without a
     * null check.
     */
    public void setAMapNaviCallBack(AMapNaviViewCallBack aMapNaviViewCallBack) {
        this.amaMapNaviViewCallBack = aMapNaviViewCallBack;
    }

    public AMapNaviViewCallBack amaMapNaviViewCallBack;

    /**
     * 导航界面的设置信息
     *
     * @param mAmapAMapNaviView   界面
     * @param mThemeStle        界面主题
     * @param mDayNightFlag     黑夜或白天的设置
     * @param mDeviationFlag    偏航开关
     * @param mJamFlag          交通拥堵
     * @param mTrafficFlag      交通播报
     * @param mCameraFlag       摄像头
     * @param mScreenFlag       屏幕常亮
     */
    @SuppressWarnings("unused")
    public void setAmapNaviViewOptions(AMapNaviView mAmapAMapNaviView, int mThemeStle, boolean mDayNightFlag, boolean mDeviationFlag, boolean mJamFlag, boolean mTrafficFlag, boolean mCameraFlag, boolean mScreenFlag) {
        // A new options object is built on each call, so any option not covered by the parameters
        // takes the AMapNaviViewOptions default rather than a value set earlier.
        AMapNaviViewOptions naviViewOptions = new AMapNaviViewOptions();
        // The settings menu is switched on whatever the arguments are, which shows the button that
        // leads to onNaviSetting.
        naviViewOptions.setSettingMenuEnabled(true);//导航View设置按钮设置
        naviViewOptions.setNaviViewTopic(mThemeStle);
        naviViewOptions.setNaviNight(mDayNightFlag);//设置导航View是否为黑夜模式，false非黑夜模式，true黑夜模式
        naviViewOptions.setReCalculateRouteForYaw(mDeviationFlag);//设置导航偏航时，是否重新计算路径，true重新计算，false不重新计算
        naviViewOptions.setReCalculateRouteForTrafficJam(mJamFlag);//设置导航过程中拥堵时，是否重新计算路径，true重新计算，false不重新计算
        naviViewOptions.setTrafficInfoUpdateEnabled(mTrafficFlag);//设置交通播报是否打开，true打开，false关闭
        naviViewOptions.setCameraInfoUpdateEnabled(mCameraFlag);//设置摄像头是否打开，true打开，false关闭
        naviViewOptions.setScreenAlwaysBright(mScreenFlag);//设置屏幕是否常亮，true常亮，false不常亮
        mAmapAMapNaviView.setViewOptions(naviViewOptions);
    }

    /* 锁定地图 */
    @Override
    public void onLockMap(boolean mFlag) {
    }

    /* 地图模式 */
    @Override
    public void onNaviMapMode(int mInt) {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    /* 全览 */
    @Override
    public void onScanViewButtonClick() {
    }

    /**
     * 导航界面的返回键设置
     */
    @Override
    public void onNaviCancel() {
        // Called without a null check, so a back press before a callback is set throws.
        amaMapNaviViewCallBack.onNaviCancelCallBack();
    }

    /**
     * 导航界面的设置键设置
     */
    @Override
    public void onNaviSetting() {
        amaMapNaviViewCallBack.onNaviSettingCallBack();
    }

    /**
     * Both calls use the instance from getInstance, so the speed set first applies to the emulated
     * run started next.
     */
    public void startEmulatorNavi(Context mContext, int mEmulatorNaviSpeed) {
        //设置模拟导航速度
        AMapNavi.getInstance(mContext).setEmulatorNaviSpeed(mEmulatorNaviSpeed);
        //模拟导航
        AMapNavi.getInstance(mContext).startNavi(AMapNavi.EmulatorNaviMode);
    }

    /**
     * 开始导航
     */
    public void startGpsNavi(Context mContext) {
        //真实导航
        AMapNavi.getInstance(mContext).startNavi(AMapNavi.GPSNaviMode);
    }
}
