package com.amap.api.navi;

/**
 * Stand-in for AMap's AMapNaviViewOptions: the navigation view's settings. Only "screen always
 * bright" has an effect on the stand-in view (it keeps the screen on), so only it is kept.
 */
public class AMapNaviViewOptions {
    private boolean screenAlwaysBright;

    public void setSettingMenuEnabled(boolean enabled) {
    }

    public void setNaviViewTopic(int topic) {
    }

    public void setNaviNight(boolean night) {
    }

    public void setReCalculateRouteForYaw(boolean enabled) {
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
    }

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    public boolean isScreenAlwaysBright() {
        return screenAlwaysBright;
    }
}
