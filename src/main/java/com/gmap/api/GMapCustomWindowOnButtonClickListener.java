package com.gmap.api;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button in a Google-map info window: the button shows pressed while touched,
 * and a touch released on it calls onClickConfirmed with the window's marker.
 */
public abstract class GMapCustomWindowOnButtonClickListener implements View.OnTouchListener {

    private View view;
    private Marker marker;

    public GMapCustomWindowOnButtonClickListener(View view) {
        this.view = view;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                if (view.isPressed() && event.getX() >= 0 && event.getX() <= view.getWidth()
                        && event.getY() >= 0 && event.getY() <= view.getHeight()) {
                    onClickConfirmed(view, marker);
                }
                view.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                break;
        }
        return true;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
