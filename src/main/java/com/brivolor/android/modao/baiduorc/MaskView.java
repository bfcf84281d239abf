/*
 * Darkens everything outside a centred card-shaped frame and outlines it, unless the type is 0.
 * The frame shape does not depend on the type, so every type other than 0 gets the same rectangle.
 * getFrameRect recomputes the frame from the current view size each time, and onDraw uses it too,
 * so the outline always matches what callers get.
 */
package com.brivolor.android.modao.baiduorc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 证件框遮罩：类型 1、2 为身份证正反面，11 为银行卡，0 为不遮罩；框外变暗
 */
public class MaskView extends View {
    public static final int MASK_TYPE_NONE = 0;
    public static final int MASK_TYPE_ID_CARD_FRONT = 1;
    public static final int MASK_TYPE_ID_CARD_BACK = 2;
    public static final int MASK_TYPE_BANK_CARD = 11;

    /**
     * The front of an ID card is the default until setMaskType is called.
     */
    private int maskType = MASK_TYPE_ID_CARD_FRONT;
    private final Rect frame = new Rect();
    private final Paint maskPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(160, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
        invalidate();
    }

    public int getMaskType() {
        return maskType;
    }

    /**
     * The card frame: 80 % of the narrower side wide, in the card's 85.6 : 54 ratio, centred.
     */
    public Rect getFrameRect() {
        int width = (int) (Math.min(getWidth(), getHeight()) * 0.8f);
        // With integer maths, a 1080x1920 view gives a width of 864 and a height of 864*54/86 =
        // 542, at left 108 and top 689.
        int height = width * 54 / 86;
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        // A copy is returned, so callers cannot change the cached field.
        return new Rect(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskType == MASK_TYPE_NONE) {
            return;
        }
        Rect rect = getFrameRect();
        canvas.drawRect(0, 0, getWidth(), rect.top, maskPaint);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, maskPaint);
        canvas.drawRect(rect, linePaint);
    }
}
