// Stand-in for the AMap SDK's PoiSearch (remote POI search; answers from the local places table).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    // Keyword matches (those in the query's city first), kept within the bound when one is set
    // (nearest first if it asks), paged by pageSize from page 0; answered later on the main thread.
    public void searchPOIAsyn() {
        List<LocalPlaces.Place> found = new ArrayList<>();
        // Matches depend only on keyword and city, and the query's category is never used to
        // filter them, whereas the SDK also restricts results to the POI types the category names.
        for (LocalPlaces.Place p : LocalPlaces.matching(query.keyword, query.city)) {
            if (bound == null || p.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()) <= bound.radius) {
                found.add(p);
            }
        }
        if (bound != null && bound.distanceSort) {
            double lat = bound.center.getLatitude(), lng = bound.center.getLongitude();
            found.sort((a, b) -> Double.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng)));
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(0, query.pageNum) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            LocalPlaces.Place p = found.get(i);
            page.add(new PoiItem(p.name, p.district + p.street, p.city, new LatLonPoint(p.latitude, p.longitude)));
        }
        final PoiResult result = new PoiResult(query.copy(), page);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        Query copy() {
            Query q = new Query(keyword, category, city);
            q.pageSize = pageSize;
            q.pageNum = pageNum;
            return q;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return keyword.equals(q.keyword) && Objects.equals(category, q.category) && Objects.equals(city, q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyword, category, city, pageSize, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }
}
