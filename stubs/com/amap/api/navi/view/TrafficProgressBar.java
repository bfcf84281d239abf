// Stand-in for the AMap SDK's TrafficProgressBar (plain view: a bar whose coloured part is the remaining share of the route).
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

/**
 * The smooth, slow, jam and very-jam colours and the status list are stored but never drawn, while
 * the SDK bar colours each stretch by its traffic.
 */
public class TrafficProgressBar extends View {
    private final Paint paint = new Paint();
    private int unknownTrafficColor;
    private int smoothTrafficColor;
    private int slowTrafficColor;
    private int jamTrafficColor;
    private int veryJamTrafficColor;
    private int total;
    private int remaining;
    private List<AMapTrafficStatus> statuses;

    public TrafficProgressBar(Context context) {
        super(context);
    }

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnknownTrafficColor(int color) {
        unknownTrafficColor = color;
    }

    public void setSmoothTrafficColor(int color) {
        smoothTrafficColor = color;
    }

    public void setSlowTrafficColor(int color) {
        slowTrafficColor = color;
    }

    public void setJamTrafficColor(int color) {
        jamTrafficColor = color;
    }

    public void setVeryJamTrafficColor(int color) {
        veryJamTrafficColor = color;
    }

    public void update(int total, int remaining, List<AMapTrafficStatus> statuses) {
        this.total = total;
        this.remaining = remaining;
        this.statuses = statuses;
        invalidate();
    }

    // Traffic states are never known here, so the remaining part is drawn in the unknown colour.
    @Override
    protected void onDraw(Canvas canvas) {
        if (total <= 0) return;
        paint.setColor(unknownTrafficColor);
        float share = Math.max(0, Math.min(1, remaining / (float) total));
        canvas.drawRect(0, getHeight() * (1 - share), getWidth(), getHeight(), paint);
    }
}
