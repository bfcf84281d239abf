/*
 * Draws a centred horizontal bar that widens by 30 px each frame and fades as it grows, then
 * starts again from resetPosition once it is wider than the view. The handler re-posts message 1
 * every frameDelay ms and calls invalidate each time, so onDraw advances the animation. The loop
 * starts in the constructor or when the view becomes VISIBLE, and every pending message is dropped
 * when the view is hidden or detached.
 */
package com.brivolor.android.modao.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VideoLoadingProgressbar extends View {

    public int position = 100,resetPosition = 100,viewWidth,viewHeight,color = Color.WHITE,frameDelay = 20 ;
    public Paint paint;
    public Handler handler;


    public VideoLoadingProgressbar(Context context) {
        this(context,null);
    }

    public VideoLoadingProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoLoadingProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        // 每帧重绘一次，并按 frameDelay 继续调度下一帧
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The redraw comes before the next post, so each message gives exactly one frame
                // and queues exactly one more.
                invalidate();
                sendEmptyMessageDelayed(1,frameDelay);
            }
        };
        if (getVisibility() == VISIBLE){
            handler.sendEmptyMessageDelayed(1,frameDelay);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE){
            handler.sendEmptyMessageDelayed(1, frameDelay);
        }else {
            // Passing null removes every pending message and callback, which ends the frame loop
            // until the view is VISIBLE again.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The stroke is as thick as the view is tall, so the line drawn along the vertical centre
        // fills the full height.
        paint.setStrokeWidth(h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        position = position + 30;
        // With viewWidth 400, position runs 130, 160 … 400, and then the next step gives 430,
        // which is reset to 100.
        if (position > viewWidth){
            position = resetPosition;
        }
        // Integer math: with viewWidth 1000 and position 400, alpha is 255 - 102000/1000 = 153; a
        // wider bar is dimmer, but never below 30.
        int alpha = 255 - (255 * position/viewWidth);
        if (alpha < 30){
            alpha = 30;
        }
        paint.setAlpha(alpha);
        canvas.drawLine(viewWidth/2f - position/2f, viewHeight/2f, viewWidth/2f + position/2f, viewHeight/2f, paint);
    }

}
