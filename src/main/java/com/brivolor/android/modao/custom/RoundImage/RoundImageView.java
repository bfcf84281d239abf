/*
 * Image view whose rounded-rectangle outline can have a different radius at each corner. The four
 * radii are read from layout attributes at construction. buildClipPath and buildBorderPath then
 * rebuild the inherited clipPath and borderPath from the current width and height, so with a zero
 * size both collapse to an empty rectangle. Both clamp radii identically, so the border follows
 * the clip edge.
 */
package com.brivolor.android.modao.custom.RoundImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivolor.android.modao.R;

public class RoundImageView extends AbsRoundImageView {

    /**
     * Configured corner radii in pixels, as read by initAttrs; they stay zero, giving square
     * corners, when no attributes are given.
     */
    public float radiusTopLeft;
    public float radiusTopRight;
    public float radiusBottomRight;
    public float radiusBottomLeft;


    /**
     * The shorter constructors delegate here with null attributes and a zero default style.
     */
    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    @Override
    public void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        if (attrs != null) {
            // Values are read by raw index, which follows the order of the RoundImageView
            // styleable: 1 feeds top-left, 3 top-right, 2 bottom-right and 0 bottom-left.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            radiusTopLeft = a.getDimension(1, 0);
            radiusTopRight = a.getDimension(3, 0);
            radiusBottomRight = a.getDimension(2, 0);
            radiusBottomLeft = a.getDimension(0, 0);
            // Returns the TypedArray to the system pool; it must not be read after this.
            a.recycle();
        }
    }

    @Override
    public void buildClipPath() {
        clipPath.reset();
        final int w = getWidth();
        final int h = getHeight();

        // A corner radius may not exceed half of the shorter side
        final float topLeft = Math.min(radiusTopLeft, Math.min(w, h) * 0.5f);
        final float topRight = Math.min(radiusTopRight, Math.min(w, h) * 0.5f);
        final float bottomRight = Math.min(radiusBottomRight, Math.min(w, h) * 0.5f);
        final float bottomLeft = Math.min(radiusBottomLeft, Math.min(w, h) * 0.5f);

        // The rectangle covers the whole view, and the array holds an x and y radius per corner,
        // clockwise from top-left, as Path.addRoundRect expects.
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect,
                new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
    }

    @Override
    public void buildBorderPath() {
        borderPath.reset();
        // The border rectangle is pulled in by 35% of the border width, e.g. a 10 px border gives
        // an inset of 3.5, so the rectangle spans 3.5 to w - 3.5.
        final float inset = borderWidth * 0.35f;
        final int w = getWidth();
        final int h = getHeight();

        // Clamping works on copies, so the fields keep their configured values. On a 100x60 view
        // every radius is capped at 30 until the view grows.
        final float topLeft = Math.min(radiusTopLeft, Math.min(w, h) * 0.5f);
        final float topRight = Math.min(radiusTopRight, Math.min(w, h) * 0.5f);
        final float bottomRight = Math.min(radiusBottomRight, Math.min(w, h) * 0.5f);
        final float bottomLeft = Math.min(radiusBottomLeft, Math.min(w, h) * 0.5f);

        RectF rect = new RectF(inset, inset, w - inset, h - inset);
        borderPath.addRoundRect(rect,
                new float[]{topLeft, topLeft, topRight, topRight,
                        bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
    }
}
