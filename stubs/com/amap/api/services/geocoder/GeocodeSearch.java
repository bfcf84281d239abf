// Stand-in for the AMap SDK's GeocodeSearch (remote geocoding; reverse geocodes answer from the local places table).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPlaces;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    // Answers later on the main thread with the address of the nearest known place.
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LocalPlaces.Place p = LocalPlaces.nearest(query.point.getLatitude(), query.point.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(
                new RegeocodeAddress(p.formatAddress, p.province, p.city, p.district, p.township));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
