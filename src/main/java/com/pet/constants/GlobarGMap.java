/*
 * Holds one fixed default coordinate of the Google Maps model type.
 */
package com.pet.constants;

import com.google.android.gms.maps.model.LatLng;

public class GlobarGMap {
	public static final LatLng latlng2 = new LatLng(22.511678, 113.921579);
}
