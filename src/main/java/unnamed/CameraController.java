/*
 * A camera contract: callers set the orientation and flash mode, drive the camera through start,
 * stop, pause and resume, and receive stills as raw bytes through OnTakePictureCallback.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * 相机控制：预览、闪光灯、拍照
 */
public interface CameraController {
    void setDisplayOrientation(int orientation);

    void startPreview();

    void setFlashMode(int flashMode);

    int getFlashMode();

    void start();

    void stop();

    void pause();

    void resume();

    View getPreviewView();

    void takePicture(OnTakePictureCallback onTakePictureCallback);

    void setCallback(PreviewListener callback);

    Rect getPreviewRect();

    interface OnTakePictureCallback {
        void onPictureTaken(byte[] data);
    }
}
