/*
 * Masks everything this RelativeLayout draws, children included, to a four-cornered path, and
 * refuses touch gestures that begin outside that path. The constructor reads the deviation, the
 * left/right flags and the shape from attributes, then updatePath builds the path. The setters
 * only store values, so the path changes only when updatePath runs again. draw renders into an
 * offscreen layer and then paints the path with a Porter-Duff mode that keeps only the inside.
 * hitTest turns the same clipPath into a Region, and draw and hitTest each flip its inverse fill
 * type to the setting they need.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivolor.android.modao.R;

public class ShapeLayout extends RelativeLayout {
    /**
     * The paint is filled and stroked 10 px wide, so the mask reaches about 5 px past the path
     * outline on every side.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath;//路径
    private int width = 0;//宽
    private int height = 0;//高
    private Region hitRegion; //路径中包含的区域
    private final PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN); //裁剪内容模式
    private final PorterDuffXfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT); //裁剪内容模式


    private boolean leftRect; //是否使用不规则的左边
    private boolean rightRect;//是否使用不规则的右边

    private int deviation; //偏差
    /**
     * Must be non-null whenever updatePath runs, because the comparisons there unbox it.
     */
    private Integer shape; //决定使用矩形还是平行四边形[矩形为1，平行四边形为2]


    public void setLeftRect(boolean leftRect) {
        this.leftRect = leftRect;
    }

    public void setRightRect(boolean rightRect) {
        this.rightRect = rightRect;
    }

    public int getDeviation() {
        return deviation;
    }

    public void setDeviation(int deviation) {
        this.deviation = deviation;
    }

    public Integer getShape() {
        return shape;
    }

    public void setShape(Integer shape) {
        this.shape = shape;
    }

    public ShapeLayout(Context context) {
        this(context, null);
    }

    public ShapeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A ViewGroup is skipped for its own drawing by default, with only its children
        // dispatched, so without this call the overridden draw would not run.
        setWillNotDraw(false);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        paint.setStrokeJoin(Paint.Join.ROUND);


        // Attributes are read by position: 0 is deviation, 1 the left flag, 2 the right flag, and
        // 3 the shape with a default of 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShepeLayout, defStyle, 0);

        deviation = typedArray.getDimensionPixelSize(0, 0);
        shape = typedArray.getInteger(3, 1);


        //获取偏差位置
        leftRect = typedArray.getBoolean(1, false);
        rightRect = typedArray.getBoolean(2, false);


        typedArray.recycle();

        //更新路径
        updatePath();
    }

    //更新路径
    public void updatePath() {
        hitRegion = new Region();
        clipPath = new Path();
        // The path uses these fixed sizes rather than the measured ones, with every corner shifted
        // by deltaheight; a plain rectangle gets the corners (5,5), (200,5), (200,155), (5,155).
        width = 200;
        height = 150;

        int deltaheight = 5;//偏差

        // rightRect is tested before leftRect, so when both are set the right variant is built;
        // any shape other than 1 or 2 gives the plain rectangle.
        if (shape == 1) { //矩形
            if (rightRect) {
                // With deviation 20 the corners are (25,5), (180,5), (180,155), (5,155): the
                // top-left corner moves right and the whole right edge moves left.
                clipPath.moveTo(deltaheight + deviation, deltaheight); //左上
                clipPath.lineTo(width - deviation, deltaheight); //右上
                clipPath.lineTo(width - deviation, height + deltaheight); //右下
                clipPath.lineTo(deltaheight, height + deltaheight); //左下
                clipPath.close(); //连接左上和左下

            } else if (leftRect) {
                // Both top corners move left by deviation while the bottom corners stay put; a
                // deviation above 5 puts the top-left corner at a negative x.
                clipPath.moveTo(deltaheight - deviation, deltaheight); //左上
                clipPath.lineTo(width - deviation, deltaheight); //右上
                clipPath.lineTo(width, height + deltaheight); //右下
                clipPath.lineTo(deltaheight, height + deltaheight); //左下
                clipPath.close(); //连接左上和左下
            } else {
                clipPath.moveTo(deltaheight, deltaheight); //左上
                clipPath.lineTo(width, deltaheight); //右上
                clipPath.lineTo(width, height + deltaheight); //右下
                clipPath.lineTo(deltaheight, height + deltaheight); //左下
                clipPath.close(); //连接左上和左下
            }

        } else if (shape == 2) {//平行四边形
            if (rightRect) {
                // Only the top-left corner moves; with deviation 20 it sits at (25,5), which
                // slants the left edge.
                clipPath.moveTo(deltaheight + deviation, deltaheight); //左上
                clipPath.lineTo(width, deltaheight); //右上
                clipPath.lineTo(width, height + deltaheight); //右下
                clipPath.lineTo(deltaheight, height + deltaheight); //左下
                clipPath.close(); //连接左上和左下
            } else if (leftRect) {
                // Only the top-right corner moves, to (200 - deviation, 5), which slants the right
                // edge.
                clipPath.moveTo(deltaheight, deltaheight); //左上
                clipPath.lineTo(width - deviation, deltaheight); //右上
                clipPath.lineTo(width, height + deltaheight); //右下
                clipPath.lineTo(deltaheight, height + deltaheight); //左下
                clipPath.close(); //连接左上和左下
            } else {
                clipPath.moveTo(deltaheight, deltaheight); //左上
                clipPath.lineTo(width, deltaheight); //右上
                clipPath.lineTo(width, height + deltaheight); //右下
                clipPath.lineTo(deltaheight, height + deltaheight); //左下
                clipPath.close(); //连接左上和左下
            }

        } else {

            clipPath.moveTo(deltaheight, deltaheight); //左上
            clipPath.lineTo(width, deltaheight); //右上
            clipPath.lineTo(width, height + deltaheight); //右下
            clipPath.lineTo(deltaheight, height + deltaheight); //左下
            clipPath.close(); //连接左上和左下

        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // getMeasuredWidth() and getMeasuredHeight() return the size just computed by
        // super.onMeasure().
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();

        setMeasuredDimension(widthSize, heightSize);

    }

    //基本绘制
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

    }

    //重载默认绘制,实现图形裁剪
    @Override
    public void draw(@NonNull Canvas canvas) {

        int saveFlags = Canvas.ALL_SAVE_FLAG;
        // An offscreen layer keeps the Porter-Duff pass from touching pixels behind this view;
        // restoreToCount then composites the masked result back.
        int intValue = canvas.saveLayer(null, null, saveFlags);

        super.draw(canvas);

        // Up to 8.1, DST_IN keeps content only where the path is painted. From 9.0, DST_OUT with
        // an inverse fill paints the area outside the path and erases it there. Both modes leave
        // only the inside visible.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {// 8.1及以前
            paint.setXfermode(dstInXfermode);
        } else {//9.0以后
            paint.setXfermode(dstOutXfermode);
            // The fill type is checked before toggling, so repeated draws keep the inverse setting
            // instead of flipping it back.
            if (!clipPath.isInverseFillType()) {
                clipPath.toggleInverseFillType();
            }
        }


        canvas.drawPath(clipPath, paint);
        canvas.restoreToCount(intValue);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is tested. Returning false for it means the rest of that gesture is
        // not delivered here, while later events of an accepted gesture pass through unchecked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!hitTest(event)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    //判断触摸区域是否落在不规则范围内
    public boolean hitTest(MotionEvent event) {
        // Region.setPath needs the normal fill to cover the inside, so any inverse fill set by
        // draw is undone here; the next draw on 9.0 and later sets it again.
        if (clipPath.isInverseFillType()) {
            clipPath.toggleInverseFillType();
        }
        RectF rectF = new RectF();
        clipPath.computeBounds(rectF, true);
        // The clip region is the path's bounds truncated to ints; getX and getY are already in
        // this view's own coordinates.
        hitRegion.setPath(clipPath,
                new Region(((int) rectF.left), ((int) rectF.top), ((int) rectF.right), ((int) rectF.bottom)));
        return hitRegion.contains((int) event.getX(), (int) event.getY());
    }
}
