/*
 * Runs keyword POI searches, optionally limited to a circle around a point, pages through their
 * results and fetches details by POI id, all asynchronously through the map services' PoiSearch.
 * searchQuery builds a new Query and PoiSearch on each call and keeps the PoiSearch in a field
 * that nextSearch and searchPoiDetail reuse, so those two do nothing until searchQuery has run.
 * Results arrive in onPoiSearched and onPoiItemDetailSearched and go to whichever PoiSearched,
 * PoiItemDetailSearched or AMapPoiNoResult callbacks are set. A successful search with no items
 * shows suggested cities or calls the no-result callback instead, and non-zero codes show a Toast.
 */
package com.amap.api;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  关键字poi和周边poi检索
 */
public class AMapPoi implements PoiSearch.OnPoiSearchListener {

    /**
     * Holds the PoiSearch from the latest searchQuery; it is null before the first one.
     */
    private PoiSearch poiSearch;

    /**
     * Used only to remove the map click listener when a search starts.
     */
    private AMap aMap;
    private Context mContext;

    //周边检索结果
    private PoiSearched poiSearched;

    /**
     * Receives the query, the items on the current page and the total page count.
     */
    public interface PoiSearched {
        void onPoiSearched(PoiSearch.Query query, ArrayList<PoiItem> poiItems, int pageCount);
    }

    //详细检索结果
    private PoiItemDetailSearched detailSearched;

    /**
     * Receives the detail returned for a POI id.
     */
    public interface PoiItemDetailSearched {
        void onPoiItemDetailSearched(PoiItemDetail poiItemDetail);
    }

    public AMapPoi(Context context, AMap aMap) {
        this.aMap = aMap;
        this.mContext = context;
    }

    /**
     * 搜索
     * @param curLatlng      当前位置
     * @param keyWord       关键字
     * @param type          type
     * @param cityCode      cityCode
     * @param isDiscount    是否有优惠
     * @param isGroupbuy    是否团购
     * @param distance      搜索半径(单位米)
     * @param pageSize      页面大小
     * @param curPage       当前页
     * @return PoiSearch.Query
     */
    public PoiSearch.Query searchQuery(LatLng curLatlng, String keyWord, String type, String cityCode, boolean isDiscount, boolean isGroupbuy, int distance, int pageSize, int curPage) {

        // Removes any map click listener on this AMap, including one set through another wrapper
        // on the same map.
        aMap.setOnMapClickListener(null);

        PoiSearch.Query query = new PoiSearch.Query(keyWord, type, cityCode);

        query.setPageSize(pageSize);// 设置每页最多返回多少条poiItem
        query.setPageNum(curPage);// 设置查询页码

        query.setLimitGroupbuy(isGroupbuy);
        query.setLimitDiscount(isDiscount);//设置只返回带有优惠的poi信息

        // Replaces the stored search, so later nextSearch and searchPoiDetail calls run against
        // this one.
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);

        // With a null position no bound is set, and the search covers the keyword, type and
        // cityCode only.
        if (curLatlng != null) {
            LatLonPoint latLonPoint = AMapUtil.convertToLatLonPoint(curLatlng);

            // 圆形查询（传入中心点的latlon、半径(单位米)）
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, distance, true));
        }

        // Results arrive later in onPoiSearched.
        poiSearch.searchPOIAsyn();// 异步搜索

        return query;
    }

    /**
     * 处理下一页事件
     *
     * @param query    query
     * @param pageNum  num
     */
    public void nextSearch(PoiSearch.Query query, int pageNum) {
        // Without a query or a stored search the call is silently ignored; otherwise the page
        // number is set on the given query and the stored search is run again.
        if (query != null && poiSearch != null) {
            query.setPageNum(pageNum);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 进行poiID查询
     *
     * @param id id
     */
    public void searchPoiDetail(String id) {
        // Needs a prior searchQuery, because the detail lookup reuses the stored search object.
        if (poiSearch != null && id != null) {
            poiSearch.searchPOIDetailAsyn(id);
        }
    }

    /**
     * 显示建议城市
     *
     * @param cities cities
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one Toast text: a header line, then one line for each city with its name, area
        // code and city code run together; two cities give three lines.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName();
            infomation += "城市区号:" + cities.get(i).getCityCode();
            infomation += "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        Toast.makeText(mContext, infomation, Toast.LENGTH_SHORT).show();
    }


    /**
     * 周边搜索回调后，在界面设置信息
     *
     * @param poiSearched poiSearched
     */
    public void setOnPoiSearched(PoiSearched poiSearched) {
        this.poiSearched = poiSearched;
    }

    /**
     * poiID回调后，在界面显示信息
     *
     * @param poiItemDetailSearched poiItemDetailSearched
     */
    public void setOnPoiItemDetailSearched(PoiItemDetailSearched poiItemDetailSearched) {
        this.detailSearched = poiItemDetailSearched;
    }

    /**
     * poiID回调方法
     *
     * @param result result
     * @param rCode  rCode
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
        // Code 0 with a null result does nothing; other codes show the same Toasts as a keyword
        // search.
        if (rCode == 0) {
            if (result != null) {//搜索poi的结果
                if (detailSearched != null) {
                    detailSearched.onPoiItemDetailSearched(result);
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
     * 搜索POI的结果
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Code 0 is success; codes 27 and 32 show the error_network and error_key Toasts, and any
        // other code shows error_other with the code appended.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                ArrayList<PoiItem> poiItems = result.getPois(); // 当前页面中的poiitem信息数据集合
                List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys(); // 搜索poi的结果（无搜索结果时的推荐城市contents）
                // Checked in order: items on the page, then suggested cities, then the no-result
                // callback.
                if (poiItems != null && poiItems.size() > 0) {
                    if (poiSearched != null) {
                        poiSearched.onPoiSearched(result.getQuery(), poiItems, result.getPageCount());
                    }
                } else if (suggestionCities != null && suggestionCities.size() > 0) {
                    showSuggestCity(suggestionCities);
                } else if (aMapPoiNoResult != null) {
                    aMapPoiNoResult.toast();
                }
            } else if (aMapPoiNoResult != null) {
                aMapPoiNoResult.toast();
            }
        } else if (rCode == 27) {
            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(mContext, R.string.error_key, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.error_other) + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 搜索没有结果
     */
    public interface AMapPoiNoResult {
        /**
         * 搜索没有结果提示
         */
        void toast();
    }

    /**
     * Optional; when it is null, an empty search ends silently.
     */
    public AMapPoiNoResult aMapPoiNoResult;

    public void setAMapPoiNoResult(AMapPoiNoResult aMapPoiNoResult) {
        this.aMapPoiNoResult = aMapPoiNoResult;
    }
}
