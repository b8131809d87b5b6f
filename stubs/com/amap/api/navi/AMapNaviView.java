package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for AMap's navigation view: no map is drawn; a "Back" and a "Settings" button raise
 * onNaviCancel and onNaviSetting. It keeps the screen on when its options ask.
 */
public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "Back", false));
        bar.addView(button(context, "Settings", true));
        addView(bar);
    }

    private Button button(Context context, String text, final boolean setting) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null && setting) {
                    listener.onNaviSetting();
                } else if (listener != null) {
                    listener.onNaviCancel();
                }
            }
        });
        return button;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        setKeepScreenOn(options.isScreenAlwaysBright());
    }

    /** The lifecycle calls have nothing to start or stop here. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
