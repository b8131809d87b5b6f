package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AMap's GeocodeSearch: asks Android's Geocoder and answers later on the main thread.
 * A point gets the first address line found, else its coordinates as text; a name gets the places
 * found for it (city and name together). Code 0 is success, 27 a Geocoder (network) error.
 */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            public void run() {
                LatLonPoint point = query.getPoint();
                try {
                    // Android's Geocoder is called here on the main thread, because the task is
                    // posted to the main looper; AMap's asynchronous search does its lookup off
                    // the main thread and only reports back on it.
                    List<Address> found = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
                    String address = found != null && !found.isEmpty() ? found.get(0).getAddressLine(0) : null;
                    if (address == null) {
                        address = String.format(Locale.US, "%.6f, %.6f", point.getLatitude(), point.getLongitude());
                    }
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), 0);
                } catch (IOException e) {
                    listener.onRegeocodeSearched(null, 27);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            public void run() {
                // The city is joined to the name as text, whereas AMap uses it to keep the search
                // within that city.
                String name = query.getCity() == null ? query.getLocationName() : query.getCity() + query.getLocationName();
                try {
                    List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
                    List<Address> found = geocoder.getFromLocationName(name, 10);
                    for (Address a : found != null ? found : new ArrayList<Address>()) {
                        addresses.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                a.getAddressLine(0) != null ? a.getAddressLine(0) : name));
                    }
                    listener.onGeocodeSearched(new GeocodeResult(query, addresses), 0);
                } catch (IOException e) {
                    listener.onGeocodeSearched(null, 27);
                }
            }
        });
    }
}
