/*
 * Turns an address into coordinates and coordinates into an address, both asynchronously through
 * the map services' GeocodeSearch. The constructor creates one search object and registers this
 * class as its listener. getLatlon and getAddress each store the caller's callback in a field and
 * then send the query; the matching onGeocodeSearched or onRegeocodeSearched later hands the first
 * match or the formatted address to that stored callback. Each kind of request keeps only one
 * callback field, so a second request sent before the first answers replaces the callback, and
 * both answers go to the newer one. Non-zero result codes show a Toast instead of calling back.
 */
package com.amap.api;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.common.R;

/**
 * 地理编码
 */
public class AMapGeocoder implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Used to show the error Toasts and to read the error_other string.
     */
    private Context mContext;

    private GeocodeSearch geocoderSearch;
    /**
     * Set by the latest getLatlon call and may be null, in which case a successful result is
     * dropped without notice.
     */
    private GeocodeSearched geocodeSearched;
    private RegeocodeSearched regeocodeSearched;

    public AMapGeocoder(Context context) {
        this.mContext = context;

        // One search object serves both query kinds, so the listener is registered here before any
        // query can be sent.
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);

    }

    /**
     * 地址名称获取经纬度
     *
     * @param name
     *            地址名称
     * @param city
     *            城市信息
     */
    public GeocodeQuery getLatlon(String name, String city, GeocodeSearched onGeocodeSearched) {
        // Stored before the query is sent so that the callback is already in place when
        // onGeocodeSearched fires.
        geocodeSearched = onGeocodeSearched;
        GeocodeQuery query = new GeocodeQuery(name, city);
        geocoderSearch.getFromLocationNameAsyn(query);
        return query;
    }

    /**
     * 经纬度转换地址
     */
    public RegeocodeQuery getAddress(LatLng latLng, RegeocodeSearched onRegeocodeSearched) {
        regeocodeSearched = onRegeocodeSearched;
        LatLonPoint latLonPoint = AMapUtil.convertToLatLonPoint(latLng);
        // 200 is the search radius around the point, and "autonavi" names the coordinate system
        // the point is given in.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
        return query;
    }

    /**
     * 地址或经纬度信息查询回调接口
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Code 0 is success; a success with a null or empty address list does nothing and shows no
        // Toast.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                if (geocodeSearched != null) {
                    // Only the first match is used; if the list holds three addresses, the other
                    // two are ignored.
                    GeocodeAddress address = result.getGeocodeAddressList().get(0);
                    LatLng latLng = AMapUtil.convertToLatLng(address.getLatLonPoint());
                    // The value passed on as city is the formatted address of that first match.
                    String city = address.getFormatAddress();
                    geocodeSearched.getGeocodeSearchResult(result.getGeocodeQuery(), latLng, city);
                }
            }
        } else if (rCode == 27) {
            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(mContext, R.string.error_key, Toast.LENGTH_SHORT).show();
        } else {
            // Any other code shows the error_other text followed by the code, so a code of 12
            // shows that text with 12 appended.
            Toast.makeText(mContext, mContext.getString(R.string.error_other) + rCode, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * 经纬度转换地址
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            // A missing result, address or formatted address ends the callback silently, like an
            // empty geocode result.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                if (regeocodeSearched != null) {
                    String addressName = result.getRegeocodeAddress().getFormatAddress();
                    regeocodeSearched.getRegeocodeSearchedResult(result.getRegeocodeQuery(), addressName);
                }
            }
        } else if (rCode == 27) {
            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(mContext, R.string.error_key, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.error_other) + rCode, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Receives the query, the coordinates of the first match and its formatted address.
     */
    public interface GeocodeSearched {
        /**
         * 根据地址获取到位置信息
         * @param regeocodeQuery 内部对象
         * @param target LatLng
         * @param city 格式化地址
         */
        void getGeocodeSearchResult(GeocodeQuery regeocodeQuery, LatLng target, String city);
    }

    /**
     * Receives the query and the formatted address found for the point.
     */
    public interface RegeocodeSearched {
        /**
         * 根据经纬度获取到地址信息
         * @param result 内部对象
         * @param addressName 地址名称
         */
        void getRegeocodeSearchedResult(RegeocodeQuery result, String addressName);
    }
}
