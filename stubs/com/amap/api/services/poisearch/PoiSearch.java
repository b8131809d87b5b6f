package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's PoiSearch: finds places for the key word through Android's Geocoder, keeps
 * those inside the bound, and answers later on the main thread with the asked page (pages count
 * from 0). Type, group-buy and discount limits are not known to the Geocoder and are not applied.
 * Code 0 is success, 27 a Geocoder (network) error.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String keyWord;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The city is also ignored, so results are not kept to it as they are in AMap.
         */
        public Query(String keyWord, String type, String city) {
            this.keyWord = keyWord;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLimitGroupbuy(boolean limit) {
        }

        public void setLimitDiscount(boolean limit) {
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * The distance-sort flag is ignored: results keep the Geocoder's order, whereas AMap sorts
         * them by distance when the flag is true.
         */
        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Geocoder geocoder;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;
    private SearchBound bound;
    private final List<PoiItem> found = new ArrayList<PoiItem>();

    public PoiSearch(Context context, Query query) {
        geocoder = new Geocoder(context);
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            public void run() {
                found.clear();
                try {
                    List<Address> addresses = geocoder.getFromLocationName(query.keyWord, (query.pageNum + 1) * query.pageSize);
                    for (Address a : addresses != null ? addresses : new ArrayList<Address>()) {
                        if (bound != null) {
                            float[] distance = new float[1];
                            Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                                    a.getLatitude(), a.getLongitude(), distance);
                            if (distance[0] > bound.radius) {
                                continue;
                            }
                        }
                        // Ids are the key word plus a running index, so they mean something only
                        // to later detail lookups on this same object, not to AMap.
                        found.add(new PoiItem(query.keyWord + "#" + found.size(), new LatLonPoint(a.getLatitude(),
                                a.getLongitude()), a.getFeatureName() != null ? a.getFeatureName() : query.keyWord, a.getAddressLine(0)));
                    }
                } catch (IOException e) {
                    listener.onPoiSearched(null, 27);
                    return;
                }
                int from = Math.min(query.pageNum * query.pageSize, found.size());
                listener.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>(found.subList(from,
                        Math.min(from + query.pageSize, found.size()))), (found.size() + query.pageSize - 1) / query.pageSize), 0);
            }
        });
    }

    public void searchPOIDetailAsyn(final String id) {
        handler.post(new Runnable() {
            public void run() {
                // Only items from this object's latest search can be found, whereas AMap looks up
                // any id on its server; an unknown id gives null with code 0.
                for (PoiItem item : found) {
                    if (item.getPoiId().equals(id)) {
                        listener.onPoiItemDetailSearched(new PoiItemDetail(id, item.getLatLonPoint(), item.getTitle(), item.getSnippet()), 0);
                        return;
                    }
                }
                listener.onPoiItemDetailSearched(null, 0);
            }
        });
    }
}
