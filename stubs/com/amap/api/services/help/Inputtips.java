// Stand-in for the AMap SDK's Inputtips (remote input suggestions; answers from the local places table).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    // Places matching the keyword (the query's city first), answered later on the main thread; an empty
    // keyword is refused as an invalid parameter (1901), with no tips.
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        final boolean empty = query.keyword.isEmpty();
        if (!empty) for (LocalPlaces.Place p : LocalPlaces.matching(query.keyword, query.city)) {
            tips.add(new Tip(p.name, p.district, p.street, new LatLonPoint(p.latitude, p.longitude)));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetInputtips(tips, empty ? 1901 : AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
