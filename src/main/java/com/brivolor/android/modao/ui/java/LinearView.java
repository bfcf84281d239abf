/*
 * A horizontal slider drawn with two drawables. The track bitmap is stretched from the left edge
 * to the middle of the thumb, and the thumb bitmap ends at progress percent of the width. progress
 * runs from 0 to 100 and is set by setProgress from any thread or by touch down and move. A
 * dimension that is not EXACTLY falls back to the bitmap sizes.
 */
package com.brivolor.android.modao.ui.java;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.brivolor.android.modao.R;


public class LinearView extends View {
      public float touchX;
     public Paint paint;
     public int viewWidth,viewHeight;
     public float progress = 0f;
     public  RectF progressRect,thumbRect;
     public Bitmap thumbBitmap,progressBitmap;

     public interface ProgressListener{

     }
     public LinearView(Context context) {
          this(context,null);
     }
     public LinearView(Context context, @Nullable AttributeSet attrs) {
          this(context, attrs,0);
     }
     public LinearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          loadBitmaps(context,attrs);
          initPaint();
     }

     public final void initPaint() {
          paint = new Paint();
          paint.setAntiAlias(true);
          paint.setFilterBitmap(true);
          paint.setStyle(Paint.Style.FILL);
          paint.setStrokeCap(Paint.Cap.ROUND);
     }

     public final void loadBitmaps(Context context, AttributeSet attrs) {
          // The bitmaps are decoded whether or not attrs are given; measuring and drawing read them.
          thumbBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mtcicon);
          progressBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.jindu);
          if (attrs == null)return;
          TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgress);
          typedArray.recycle();
     }

     @Override
     public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          int  widthMode = MeasureSpec.getMode(widthMeasureSpec);
          int widthValue = MeasureSpec.getSize(widthMeasureSpec);
          int heightMode = MeasureSpec.getMode(heightMeasureSpec);
          int heightValue = MeasureSpec.getSize(heightMeasureSpec);
          int mWidth ,mHeight;
          // AT_MOST and UNSPECIFIED both use the bitmap size: the track's width and the thumb's
          // height.
          if (widthMode == MeasureSpec.EXACTLY ){
               mWidth = widthValue ;
          }else {
               mWidth = progressBitmap.getWidth();
          }
          if (heightMode == MeasureSpec.EXACTLY ){
               mHeight = heightValue ;
          }else {
               mHeight = thumbBitmap.getHeight();
          }
          this.viewWidth = mWidth;
          this.viewHeight = mHeight;
          setMeasuredDimension(mWidth,mHeight);
     }

     @Override
     public void onDraw(Canvas canvas) {
          super.onDraw(canvas);
          canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

          // 设置背景图位置
          canvas.translate(0,(thumbBitmap.getHeight()-progressBitmap.getHeight())/2);
          if (progress > 0){
               // With viewWidth 500, progress 40 and a 40 px thumb, the track runs from 0 to 200 -
               // 20 = 180, ending under the thumb's centre.
               progressRect = new RectF(0,0,viewWidth * progress / 100 -thumbBitmap.getWidth()/2,progressBitmap.getHeight());
          }else {
               // At zero this rect is only stored; the track is not drawn.
               progressRect = new RectF(0,0,0,viewHeight);
          }
          if (progress > 0){
               canvas.drawBitmap(progressBitmap,null,progressRect,paint);
          }

          // 设置图片上移的距离
          canvas.translate(0,-(thumbBitmap.getHeight()-progressBitmap.getHeight())/2);

          if (progress > 0){
               // In the same example the thumb spans x 160 to 200; its height is the thumb's
               // width, so it is drawn square.
               thumbRect = new RectF(viewWidth * progress / 100 -thumbBitmap.getWidth(),0,viewWidth * progress / 100,thumbBitmap.getWidth());
          }
          else {
               // At zero or below, the thumb sits at the left edge.
               thumbRect = new RectF(0,0,thumbBitmap.getWidth(),thumbBitmap.getWidth());
          }
               canvas.drawBitmap(thumbBitmap,null,thumbRect,paint);
     }
     public void setProgress(int p) {
          this.progress = p;
          // invalidate is used on the main thread; from any other thread postInvalidate queues the
          // redraw instead.
          if (Looper.getMainLooper() == Looper.myLooper()) {
               invalidate();
          } else {
               postInvalidate();
          }
     }
     public void setProgressListener(ProgressListener progressListener) {
     }
     @Override
     public boolean onTouchEvent(MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_DOWN){
               touchX = event.getX();
               event.getY();
               // With viewWidth 500, a touch at x 125 gives 25. Any x at or past the width gives
               // 100, and a negative x gives a negative value that draws like 0.
               if (touchX >= viewWidth) {
                    progress = 100f;
               } else {
                    progress = touchX * 100f / viewWidth;
               }
          }
          if (event.getAction() == MotionEvent.ACTION_MOVE){
               touchX = event.getX();
               event.getY();
               if (touchX >= viewWidth) {
                    progress = 100f;
               } else {
                    progress = touchX * 100f / viewWidth;
               }
          }
          // Every event triggers a redraw, and returning true keeps the rest of the gesture coming
          // to this view.
          invalidate();
          return true;
     }
}
