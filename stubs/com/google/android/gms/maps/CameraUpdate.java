package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for Google Maps' CameraUpdate: turns the camera into a new one. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition camera);
}
