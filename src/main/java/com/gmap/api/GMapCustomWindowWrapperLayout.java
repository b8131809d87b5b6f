package com.gmap.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The layout around a Google map that holds its custom info window: the window is laid over the
 * map at the top, as a live view; the map takes it away again when the window hides.
 */
public class GMapCustomWindowWrapperLayout extends RelativeLayout {

    public GMapCustomWindowWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInfoWindow(View infoWindow) {
        if (infoWindow.getParent() == this) {
            return;
        }
        if (infoWindow.getParent() != null) {
            ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        addView(infoWindow, params);
    }
}
