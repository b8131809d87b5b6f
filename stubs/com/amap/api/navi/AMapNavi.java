package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AMap's navigation engine: plans a straight route from the (latest) start to the
 * (latest) end point, at 40 km/h driving or 5 km/h walking, and reports it to its listeners on the
 * main thread. Navigation announces the route once and does not move along it.
 */
public class AMapNavi {
    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    private static AMapNavi instance;
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviPath naviPath;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        return calculate(from.get(from.size() - 1), to.get(to.size() - 1), 40 / 3.6);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return from != null && to != null && calculate(from, to, 5 / 3.6);
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to, double metresPerSecond) {
        float[] distance = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), distance);
        naviPath = new AMapNaviPath(Arrays.asList(from, to), Math.round(distance[0]),
                (int) Math.round(distance[0] / metresPerSecond));
        handler.post(new Runnable() {
            public void run() {
                for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                    listener.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /** The stand-in does not move along the route, so the speed is not used. */
    public void setEmulatorNaviSpeed(int speed) {
    }

    public boolean startNavi(int mode) {
        if (naviPath == null) {
            return false;
        }
        String text = String.format(Locale.US, "Go %d metres to the destination, about %d minutes",
                naviPath.getAllLength(), (naviPath.getAllTime() + 59) / 60);
        for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
            listener.onStartNavi(mode);
            listener.onGetNavigationText(1, text);
        }
        return true;
    }

    /** Nothing runs between startNavi and stopNavi. */
    public void stopNavi() {
    }

    public void destroy() {
        listeners.clear();
        naviPath = null;
        instance = null;
    }
}
