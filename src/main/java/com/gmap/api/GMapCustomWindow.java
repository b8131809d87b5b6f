/*
 * Gives a Google map one fixed content view as its marker info window. After initViews installs
 * the adapter, the map asks for a marker's window, and each time the optional CustomInfoWindow
 * fills the view for that marker. The button listener is then told which marker the window belongs
 * to. Finally the view is added to the wrapper layout before it is returned to the map.
 */
package com.gmap.api;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * 谷歌地图自定义信息窗口: the map's info window is the given content view, filled through
 * CustomInfoWindow and laid over the map by the wrapper layout, where its buttons take touches.
 */
public class GMapCustomWindow {

    public interface CustomInfoWindow {
        void getInfoWindow(Marker marker);
    }

    private GMapCustomWindowWrapperLayout wrapperLayout;
    private GoogleMap gMap;
    private GMapCustomWindowOnButtonClickListener onButtonClickListener;
    private View contentView;
    private CustomInfoWindow customInfoWindow;

    public GMapCustomWindow(Activity activity, GMapCustomWindowWrapperLayout wrapperLayout, GoogleMap gMap,
            GMapCustomWindowOnButtonClickListener onButtonClickListener, View contentView) {
        this.wrapperLayout = wrapperLayout;
        this.gMap = gMap;
        this.onButtonClickListener = onButtonClickListener;
        this.contentView = contentView;
    }

    public void initViews() {
        gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // The callback is read when a window opens, so setCustomInfoWindow may be called
                // after initViews.
                if (customInfoWindow != null) {
                    customInfoWindow.getInfoWindow(marker);
                }
                if (onButtonClickListener != null) {
                    onButtonClickListener.setMarker(marker);
                }
                wrapperLayout.setInfoWindow(contentView);
                return contentView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // The map asks for contents only when getInfoWindow returns null, which it does
                // not do here.
                return null;
            }
        });
    }

    public void setCustomInfoWindow(CustomInfoWindow customInfoWindow) {
        this.customInfoWindow = customInfoWindow;
    }
}
