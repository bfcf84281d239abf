/*
 * Draws a sticky month header over the top of the calendar RecyclerView. After the rows are drawn,
 * it fills a full-width band 50dp tall and centres the year-month of the first visible row in it,
 * reading the text from CalendarAdapter.dates. When a different month's row of view type 2 enters
 * that band, the band is shifted up by the overlap, so the incoming row pushes it out. The cast in
 * onDrawOver needs the RecyclerView's adapter to be a CalendarAdapter.
 */
package com.brivolor.android.modao.custom.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Fill for the header band, the same colour as a plain day cell background in CalendarAdapter.
     */
    public Paint backgroundPaint = new Paint();

    public Paint textPaint = new Paint();

    public Paint placeholderPaint = new Paint();

    public MyItemDecoration() {
        this.backgroundPaint.setColor(Color.parseColor("#1F1F1F"));
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(Color.parseColor("#CCCCCC"));
        this.textPaint.setAntiAlias(true);

        this.placeholderPaint.setAntiAlias(true);
        this.placeholderPaint.setColor(Color.parseColor("#1F1F1F"));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getChildCount() > 0) {

            int titleBottom = 50;
          //dp转px
            float scale = parent.getContext().getResources().getDisplayMetrics().density;
           // Converts 50dp to pixels with rounding, e.g. 150 px at density 3.0.
           titleBottom = (int) (50 * scale + 0.5f);
            int tempFontSize = 15;
            int top = 0;
           CalendarAdapter adapter = (CalendarAdapter)parent.getAdapter();
            //获取当前第一项View
            View fistView = parent.getChildAt(0);
            // The header text always comes from the first child, whichever view type it has.
            String text = adapter.dates.get(parent.getChildAdapterPosition(fistView)).getYearMonth();
            String fistMonthStr = "";
            int fistViewTop = 0;
            //确定矩形上边位置
            for(int i = 0; i < parent.getChildCount(); ++i) {
                View v = parent.getChildAt(i);
                // The first visible child of view type 2, scanning top to bottom, supplies the
                // label to compare and the top edge that may push the band.
                if (2 == parent.getChildViewHolder(v).getItemViewType()) {
                    fistMonthStr = adapter.dates.get(parent.getChildAdapterPosition(v)).getYearMonth();
                    fistViewTop = v.getTop();
                    break;
                }
            }
            //刷新下top
            if (!fistMonthStr.equals(text) && fistViewTop < titleBottom) {
                top -= titleBottom - fistViewTop;
            }
            //确定矩形尺寸
            c.drawRect(parent.getLeft() + 0, top, parent.getRight() - 0, top + titleBottom, this.backgroundPaint);

            this.textPaint.setTextAlign(Paint.Align.CENTER);
            // A size of 15 scaled by density, e.g. 45.5 px at density 3.0.
            this.textPaint.setTextSize((float) tempFontSize * scale + 0.5F);
            // The baseline sits at the band's vertical middle, so the glyphs are drawn just above
            // centre, with x at half of parent.getRight().
            c.drawText(text, (float) (parent.getRight() / 2), (float) (top + titleBottom / 2), this.textPaint);
        }

    }

}
