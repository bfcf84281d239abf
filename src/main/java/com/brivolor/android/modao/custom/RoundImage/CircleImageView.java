/*
 * Clips an image view to a circle centred in the view, and builds a border circle inside the same
 * circle. Both build methods reset a shared path and refill it from the view's current width and
 * height, so they give a real circle only once the view has a size.
 */
package com.brivolor.android.modao.custom.RoundImage;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round image: clipped to the largest circle the view holds.
 */
public class CircleImageView extends AbsRoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    @Override
    public void buildClipPath() {
        clipPath.reset();
        // The radius is half the shorter side. For example, a 100x80 view gets a circle of radius
        // 40 at (50, 40), and the extra 20 px of width stays outside the clip.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
    }

    @Override
    public void buildBorderPath() {
        borderPath.reset();
        // The radius is reduced by half of borderWidth, so a line of that width centred on this
        // circle reaches exactly the clip circle's edge. For example, with a 100x80 view and
        // borderWidth 4, the radius is 40 - 2 = 38.
        borderPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - borderWidth / 2f, Path.Direction.CW);
    }
}
