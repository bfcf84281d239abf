package com.brivolor.android.modao.custom.RoundImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view drawn inside the clip path its subclass builds, with an optional border along the
 * border path. Both paths are rebuilt whenever the size changes.
 */
public abstract class AbsRoundImageView extends AppCompatImageView {

    public Path clipPath = new Path();
    public Path borderPath = new Path();
    public float borderWidth = 0;
    public int borderColor = Color.WHITE;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbsRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Subclasses read their own attributes here; the base has none.
     */
    public void initAttrs(AttributeSet attrs) {
    }

    public abstract void buildClipPath();

    public abstract void buildBorderPath();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildClipPath();
        buildBorderPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
