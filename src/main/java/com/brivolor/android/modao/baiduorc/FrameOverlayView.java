/*
 * Draws a movable, resizable frame over its content and darkens everything outside it. A
 * touch-down picks the drag mode: a corner if the touch is near one, otherwise a move if it is
 * inside the frame. Each move applies the change since the previous event to the frame. The frame
 * is reset to a tenth inset whenever the view's size changes, so a resize drops the user's edits.
 */
package com.brivolor.android.modao.baiduorc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自由裁剪框：拖动框内移动，拖动角点改变大小；框外变暗
 */
public class FrameOverlayView extends View {
    /**
     * The smallest width or height, in pixels, that a corner drag may leave.
     */
    private static final int MIN_SIZE = 100;
    /**
     * A corner catches touches within this many pixels of it on each axis.
     */
    private static final int CORNER_TOUCH = 60;

    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last event's position. It is updated after every event, including the down event, so
     * each move applies only the change since the previous event.
     */
    private float lastX;
    private float lastY;
    // 0 moves the frame, 1 to 4 drag the top-left, top-right, bottom-left and bottom-right corner
    private int dragMode = -1;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(160, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshFrame();
    }

    /**
     * Puts the frame back to its default place, inset by a tenth of each side.
     */
    public void refreshFrame() {
        // In a 1000x800 view, the frame becomes (100,80,900,720).
        frame.set(getWidth() * 0.1f, getHeight() * 0.1f, getWidth() * 0.9f, getHeight() * 0.9f);
        invalidate();
    }

    public Rect getFrameRect() {
        Rect rect = new Rect();
        frame.round(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These are four strips that do not overlap: full-width bands above and below the frame,
        // and side bands between its top and bottom, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners win over moving. A touch that is neither near a corner nor inside the
                // frame leaves the mode at -1, and the moves that follow do nothing.
                dragMode = cornerAt(x, y);
                if (dragMode < 0 && frame.contains(x, y)) {
                    dragMode = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (dragMode == 0) {
                    // The offset is clamped so that the frame stays inside the view. With the left
                    // edge at 30 and dx of -50, the frame moves by only -30.
                    dx = Math.max(-frame.left, Math.min(dx, getWidth() - frame.right));
                    dy = Math.max(-frame.top, Math.min(dy, getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                } else if (dragMode > 0) {
                    // Modes 1 and 3 move the left edge, 2 and 4 the right, 1 and 2 the top, and 3
                    // and 4 the bottom.
                    float left = dragMode == 1 || dragMode == 3 ? frame.left + dx : frame.left;
                    float right = dragMode == 2 || dragMode == 4 ? frame.right + dx : frame.right;
                    float top = dragMode == 1 || dragMode == 2 ? frame.top + dy : frame.top;
                    float bottom = dragMode == 3 || dragMode == 4 ? frame.bottom + dy : frame.bottom;
                    // Each axis is checked on its own, so a step blocked on one axis still applies
                    // on the other. A blocked step is dropped rather than clamped.
                    if (right - left >= MIN_SIZE && left >= 0 && right <= getWidth()) {
                        frame.left = left;
                        frame.right = right;
                    }
                    if (bottom - top >= MIN_SIZE && top >= 0 && bottom <= getHeight()) {
                        frame.top = top;
                        frame.bottom = bottom;
                    }
                }
                invalidate();
                break;
            default:
                // Every other action, such as up or cancel, ends the drag.
                dragMode = -1;
                break;
        }
        lastX = x;
        lastY = y;
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private int cornerAt(float x, float y) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // Corners are tried in order 1 to 4. In a 100 px wide frame, a touch 50 px from each
            // side is within reach of both the left and right corners, and the left corner wins.
            if (Math.abs(x - corners[i][0]) < CORNER_TOUCH && Math.abs(y - corners[i][1]) < CORNER_TOUCH) {
                return i + 1;
            }
        }
        return -1;
    }
}
