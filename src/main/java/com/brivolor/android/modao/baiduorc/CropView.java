/*
 * Shows one bitmap scaled to fit and centred, through a matrix rebuilt whenever the bitmap or the
 * view size changes. rotate replaces the bitmap with a turned copy. crop runs the same matrix
 * backwards to turn a frame in view coordinates into a pixel region of the bitmap.
 */
package com.brivolor.android.modao.baiduorc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示待裁剪的图片（按比例居中），可旋转，按视图中的框裁剪出原图对应部分
 */
public class CropView extends View {
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates. Before layout, or with no bitmap, it is the
     * identity.
     */
    private final Matrix matrix = new Matrix();

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the image at filePath; null clears it.
     */
    public void setFilePath(String filePath) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        // decodeFile returns null for an unreadable file, which leaves the view empty, as it does
        // for a null path.
        bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        fitMatrix();
        invalidate();
    }

    public void rotate(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        // createBitmap can return the same object when nothing changes, for example at 0 degrees,
        // so the old bitmap is recycled only when it is a new copy.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        bitmap = rotated;
        fitMatrix();
        invalidate();
    }

    /**
     * Cuts out of the image the part under frame, given in this view's coordinates.
     */
    public Bitmap crop(Rect frame) {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse matrix maps the frame from view space back to bitmap pixels. With a
        // 2000x1000 bitmap in a 1000x1000 view, the scale is 0.5 and the image starts at y 250. A
        // frame of (100,300,600,500) then becomes pixels (200,100,1200,500).
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        int left = Math.max(0, (int) area.left);
        int top = Math.max(0, (int) area.top);
        int right = Math.min(bitmap.getWidth(), (int) area.right);
        int bottom = Math.min(bitmap.getHeight(), (int) area.bottom);
        // A frame lying fully outside the image gives null.
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitMatrix();
    }

    private void fitMatrix() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
