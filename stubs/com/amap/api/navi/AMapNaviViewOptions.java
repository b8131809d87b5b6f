package com.amap.api.navi;

/** Stand-in for AMap's AMapNaviViewOptions: the navigation view's settings, kept for reading back. */
public class AMapNaviViewOptions {
    private boolean settingMenuEnabled, naviNight, reCalculateRouteForYaw, reCalculateRouteForTrafficJam;
    private boolean trafficInfoUpdateEnabled, cameraInfoUpdateEnabled, screenAlwaysBright;
    private int naviViewTopic;

    public void setSettingMenuEnabled(boolean enabled) {
        settingMenuEnabled = enabled;
    }

    public boolean isSettingMenuEnabled() {
        return settingMenuEnabled;
    }

    public void setNaviViewTopic(int topic) {
        naviViewTopic = topic;
    }

    public int getNaviViewTopic() {
        return naviViewTopic;
    }

    public void setNaviNight(boolean night) {
        naviNight = night;
    }

    public boolean isNaviNight() {
        return naviNight;
    }

    public void setReCalculateRouteForYaw(boolean enabled) {
        reCalculateRouteForYaw = enabled;
    }

    public boolean isReCalculateRouteForYaw() {
        return reCalculateRouteForYaw;
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
        reCalculateRouteForTrafficJam = enabled;
    }

    public boolean isReCalculateRouteForTrafficJam() {
        return reCalculateRouteForTrafficJam;
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
        trafficInfoUpdateEnabled = enabled;
    }

    public boolean isTrafficInfoUpdateEnabled() {
        return trafficInfoUpdateEnabled;
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
        cameraInfoUpdateEnabled = enabled;
    }

    public boolean isCameraInfoUpdateEnabled() {
        return cameraInfoUpdateEnabled;
    }

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    public boolean isScreenAlwaysBright() {
        return screenAlwaysBright;
    }
}
