/*
 * A RelativeLayout whose content is cut to a parallelogram or trapezoid. The path is built once
 * from the XML attributes. draw masks everything inside an offscreen layer, and dispatchTouchEvent
 * refuses gestures that start outside the shape. The view always measures to the fixed width and
 * height from the attributes, whatever specs its parent gives, and any ImageView child is resized
 * to that same size.
 */
package com.brivolor.android.modao.ui.java;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolor.android.modao.util.DensityUtils;

import com.brivolor.android.modao.R;

public  class LadderLayout extends RelativeLayout{
    public final Integer shapeType;
    public  final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public  final int width;
    public  final int height ;
    public ImageView imageView;
    public TextView textView;
    public  Path path;
    public Region touchRegion;
    public  final boolean reversed;
    public  final PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public  final PorterDuffXfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public LadderLayout(Context context) {
        this(context, null);
    }

    public LadderLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LadderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips its own drawing by default; turning that off keeps the custom draw
        // path in use.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeJoin(Paint.Join.ROUND);

        TypedArray type =  context.obtainStyledAttributes(attrs, R.styleable.LadderLayout, defStyleAttr, 0);
        type.getDimensionPixelSize(7, 100);
        type.getDimensionPixelSize(1, 100);
        this.height = type.getLayoutDimension(0, 100);
        // If the attribute is not set, the width defaults to a third of the screen width.
        this.width = type.getLayoutDimension(8, DensityUtils.INSTANCE.getScreenWidth(context)/3);
        type.getBoolean(4, false);
        this.reversed = type.getBoolean(6, false);
        // Only 1 (parallelogram) and 2 (trapezoid) build a shape; any other value leaves the path
        // empty.
        this.shapeType = type.getInteger(3, 1);
        type.recycle();
        buildPath();
    }

    public void buildPath(){
        touchRegion = new Region();
        path = new Path();
        // X insets the shape by half of the 4 px stroke. With width 300, height 100 and no
        // reversal, shape 1 traces (2,2), (296,2), (326,98), (32,98).
        int X = 2 ;
        int W = width - X*2;
        int H = height - X*2;
        int a = 30 ;
        if (shapeType == 1) {
            // 平行四边形
            if (reversed) {
                path.moveTo(X+a, X);
                path.lineTo(W, X);
                path.lineTo(W-a, X+H);
                path.lineTo(X, X+H);
                path.close();
            } else {
                path.moveTo(X,X);
                path.lineTo(W,X);
                path.lineTo(W+a,X+H);
                path.lineTo(X+a,X+H);
                path.close();
            }
        } else if (shapeType == 2) {
            // 梯形
            if (reversed) {
                path.moveTo(X+a,X);
                path.lineTo(W,X);
                path.lineTo(W,X+H);
                path.lineTo(X,X+H);
                path.close();
            } else {
                path.moveTo(X,X);
                path.lineTo(W,X);
                path.lineTo(W-a,X+H);
                path.lineTo(X,X+H);
                path.close();
            }
        }

    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Parent specs are ignored; the size from the attributes is the final measured size.
        int width = this.width;
        int height = this.height;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            measureChild(childAt,widthMeasureSpec,heightMeasureSpec);
            if (childAt instanceof ImageView){
                imageView = (ImageView) childAt;
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                // Changing the params after measureChild only affects later measure and layout
                // passes, not this one.
                layoutParams.width = width;
                layoutParams.height = height;
            }
            // If there are several TextView children (Button and EditText count too), the last one
            // found is kept.
            if (childAt instanceof TextView){
                textView = (TextView) childAt;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer lets the xfermode act only on this view's own pixels before the
        // layer is composited back on restore.
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // Both branches keep only what lies inside the path. DST_IN keeps the pixels under the
        // filled shape, and DST_OUT with an inverse fill removes everything outside it.
        if (Build.VERSION.SDK_INT <= 27) {
            paint.setXfermode(dstInXfermode);
        } else {
            // 高版本用 DST_OUT 配合反向填充，抠掉路径以外的部分
            paint.setXfermode(dstOutXfermode);
            // hitTest resets the fill type, so each draw must check it and invert it again.
            if (!path.isInverseFillType()) {
                path.toggleInverseFillType();
            }
        }
        canvas.drawPath(path, paint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on DOWN refuses the whole gesture, so later events in it never reach
            // this view or its children.
            if (!hitTest(ev)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean hitTest(MotionEvent event) {
        // The region must come from the normal fill; an inverse path would make the touch area
        // everything outside the shape.
        if (path.isInverseFillType()) {
            path.toggleInverseFillType();
        }
        final RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The clip region is the path's bounding box cut to whole pixels, so the region matches
        // the shape inside it.
        touchRegion.setPath(path,
                new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return touchRegion.contains((int) event.getX(), (int) event.getY());
    }


}
