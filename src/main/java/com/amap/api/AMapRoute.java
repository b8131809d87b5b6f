/*
 * Runs AMap route searches for bus, driving or walking trips and hands the results back to a
 * caller. searchRouteResult builds the query for the chosen mode and starts it asynchronously on
 * the shared RouteSearch. That RouteSearch then calls back into this object's three on...Searched
 * methods. Those methods forward a successful result with at least one path to the RouteSearched
 * listener, or show a toast for a failure code. routeCity is the only setting kept between calls,
 * and only bus queries read it.
 */
package com.amap.api;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.common.R;

public class AMapRoute implements RouteSearch.OnRouteSearchListener {    
    
    /**
     * 公交路线显示方式
     */
    public final int MODE_BUS = 0;       
    
    /**
     * 驾车路线显示方式
     */
    public final int MODE_DRIVING = 1;

    /**
     * 步行路线显示方式
     */
    public final int MODE_WALK = 2;
    
    /**
     * Gets only successful, non-empty results; if it is null, such results are dropped without
     * notice.
     */
    private RouteSearched searched;
    
    private RouteSearch routeSearch;
                    
    private Context mContext;
    
    /**
     * Read only when a bus query is built, so it must be set before searchRouteResult is called
     * with MODE_BUS.
     */
    private String routeCity = "";
    
    /**
     * Registers this object as its own RouteSearch's listener, so every query started here reports
     * back to the callbacks below.
     */
    public AMapRoute(Context context, RouteSearched route) {
    	mContext = context;
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
        searched = route;
    }
    
	public void setRouteCity(String routeCity) {
		this.routeCity = routeCity;
	}
	
    /**
     * Each branch starts an asynchronous query and returns at once; the result arrives later
     * through the matching callback. A mode other than 0, 1 or 2 starts nothing, and no callback
     * follows.
     */
    public void searchRouteResult(LatLonPoint fromPoint, LatLonPoint toPoint, int mode) {      
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                fromPoint, toPoint);
        if (mode == MODE_BUS) {//公交路线查询      
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
                    fromAndTo, 0, routeCity,
                    0);
            // 公交路线规划，路线规划异步查询接口
            routeSearch.calculateBusRouteAsyn(query);
        } else if (mode == MODE_DRIVING) {//驾车路线查询
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 0, null, null, "");
            // 驾车路线规划，路线规划异步查询接口
            routeSearch.calculateDriveRouteAsyn(query);
        } else if (mode == MODE_WALK) {//步行路线查询
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                    fromAndTo, 0);
            // 步行路线规划，路线规划异步查询接口
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }
    
    @Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
    	// A zero code with a null result or an empty path list ends here, with neither a forward
    	// nor a toast.
    	if (rCode == 0) {
	    	if (result != null && result.getPaths() != null &&
	                result.getPaths().size() > 0) {
	    		if (searched != null)
	        		searched.onBusRouteSearched(result);
	        }
    	}else if (rCode == 27) {
            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
        }
        else if (rCode == 32) {
            Toast.makeText(mContext, R.string.error_key, Toast.LENGTH_SHORT).show();
        }
        else {
        	// Any other code is appended to the generic message, so the toast text ends with the
        	// numeric code.
        	String errMsg = mContext.getString(R.string.error_other) + rCode;
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Handled like the bus callback: only code 0 with at least one path reaches the listener.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (rCode == 0)
        {
	        if (result != null && result.getPaths() != null &&
	                result.getPaths().size() > 0) {
	            if (searched != null)
	        		searched.onDriveRouteSearched(result);
	        }
        }else if (rCode == 27) {
            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
        }
        else if (rCode == 32) {
            Toast.makeText(mContext, R.string.error_key, Toast.LENGTH_SHORT).show();
        }
        else {
        	String errMsg = mContext.getString(R.string.error_other) + rCode;
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		if (rCode == 0) {
            if (result != null && result.getPaths() != null &&
                    result.getPaths().size() > 0) {
                if (searched != null)
                    searched.onWalkRouteSearched(result);
            } 
        }
        else if (rCode == 27) {
            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
        }
        else if (rCode == 32) {
            Toast.makeText(mContext, R.string.error_key, Toast.LENGTH_SHORT).show();
        }
        else {
        	String errMsg =  mContext.getString(R.string.error_other) + rCode;
            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        }
	}
    
    /**
     * Implemented by the caller; each method gets the whole result, whose path list holds at least
     * one entry.
     */
    public interface RouteSearched {
        public void onBusRouteSearched(BusRouteResult result);
        public void onDriveRouteSearched(DriveRouteResult result);
        public void onWalkRouteSearched(WalkRouteResult result);
    }
}
