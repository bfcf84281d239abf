/*
 * Stores a portrait (0) or landscape (1) flag and asks for a new layout only when the value
 * actually changes. Measuring and layout are left to FrameLayout, as no layout method is
 * overridden here.
 */
package com.brivolor.android.modao.baiduorc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 拍照、裁剪、确认三个界面的容器，随屏幕方向重新布局
 */
public class OCRCameraLayout extends FrameLayout {
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    private int orientation = ORIENTATION_PORTRAIT;

    public OCRCameraLayout(Context context) {
        super(context);
    }

    public OCRCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OCRCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return orientation;
    }
}
