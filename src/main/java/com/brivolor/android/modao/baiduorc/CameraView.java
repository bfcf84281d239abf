/*
 * Stacks a camera preview with a card-frame mask drawn over it. The preview runs between start and
 * stop, which also hold the screen on. takePicture asks the camera controller for JPEG bytes,
 * writes them to the given file and passes the decoded bitmap to the caller's callback.
 */
package com.brivolor.android.modao.baiduorc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CameraController;
import unnamed.CameraPreview;

/**
 * 相机预览界面：相机预览加证件框遮罩；拍照后把照片写入文件并回调位图
 */
public class CameraView extends FrameLayout {
    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private final CameraController cameraControl;
    private final MaskView maskView;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cameraControl = new CameraPreview(context);
        addView(cameraControl.getPreviewView());
        maskView = new MaskView(context);
        // The mask is added after the preview so that the frame layout draws it on top.
        addView(maskView);
    }

    public CameraController getCameraControl() {
        return cameraControl;
    }

    public void setOrientation(int orientation) {
        cameraControl.setDisplayOrientation(orientation);
    }

    public void setMaskType(int maskType) {
        maskView.setMaskType(maskType);
        // The view is also hidden for type 0, which MaskView already leaves undrawn.
        maskView.setVisibility(maskType == MaskView.MASK_TYPE_NONE ? INVISIBLE : VISIBLE);
    }

    public void start() {
        cameraControl.start();
        setKeepScreenOn(true);
    }

    public void stop() {
        cameraControl.stop();
        setKeepScreenOn(false);
    }

    /**
     * Writes the JPEG to outputFile (when given) and hands the decoded picture to callback.
     */
    public void takePicture(final File outputFile, final OnTakePictureCallback callback) {
        cameraControl.takePicture(new CameraController.OnTakePictureCallback() {
            @Override
            public void onPictureTaken(byte[] data) {
                // Without a file nothing is written, but the picture is still decoded and
                // delivered.
                if (outputFile != null) {
                    try (FileOutputStream out = new FileOutputStream(outputFile)) {
                        out.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write removes the partial file and gives the callback null
                        // instead of a bitmap.
                        outputFile.delete();
                        callback.onPictureTaken(null);
                        return;
                    }
                }
                // decodeByteArray returns null for bytes it cannot decode, so callers must handle
                // a null bitmap here too.
                callback.onPictureTaken(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        });
    }
}
