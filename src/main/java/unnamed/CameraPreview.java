/*
 * Drives the legacy android.hardware.Camera behind CameraController and shows its preview in a
 * TextureView held by the inner AspectFrameLayout. The constructor only builds views; the camera
 * opens when the TextureView's surface becomes available. There textureListener picks a
 * back-facing camera, reads parameters once, sizes the preview through configurePreview and
 * chooseOptimalSize, binds the surface and starts preview after a permission check. cameraParams
 * is the one shared settings object: focus, preview and picture size, rotation and flash all write
 * into it and push it with setParameters. stop releases the camera, and resume then builds a fresh
 * TextureView so the listener reopens it.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 整个相机预览控制器
 */
public class CameraPreview implements CameraController {
    /**
     * 上下文
     */
    public Context context;
    /**
     * 默认旋转角度
     */
    public int displayOrientation = 0;
    /**
     * 相机Id
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * 相机
     */
    public Camera camera;
    /**
     * 预览布局
     */
    public AspectFrameLayout previewLayout;
    /**
     * 相机回调
     */
    public PreviewListener callback;
    /**
     * 是否正在拍照
     */
    public AtomicBoolean takingPicture = new AtomicBoolean(false);
    /**
     * 相机的参数
     */
    public Camera.Parameters cameraParams;
    /**
     * 预览的View
     */
    public View previewView;
    /**
     * 相机的闪关灯模式
     */
    public int flashMode;
    /**
     * 重要
     * 预览的界面的矩阵
     */
    public Rect previewRect = new Rect();
    /**
     * 预览界面的监听
     */
    public TextureView.SurfaceTextureListener textureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(
                        SurfaceTexture surface, int width, int height) {
                    // The camera opens only when none is held; later surfaces reuse it and are
                    // just reconfigured and rebound.
                    try {
                        if (camera == null) {
                            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                            // The last back-facing index wins, e.g. cameras 0 back, 1 front, 2
                            // back give cameraId 2; with none, cameraId keeps its previous value.
                            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                                Camera.getCameraInfo(i, cameraInfo);
                                //后置摄像头
                                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                    cameraId = i;
                                }
                            }
                            camera = Camera.open(cameraId);
                        }
                        // Parameters are read only when none are held, so they survive stop and
                        // are reused after reopening; continuous-picture focus is set only here.
                        if (cameraParams == null) {
                            cameraParams = camera.getParameters();
                            //自动对焦
                            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        }
                        //设置预览
                        configurePreview(previewLayout.getWidth(), previewLayout.getHeight());
                        //设置surface
                        camera.setPreviewTexture(surface);
                        //开启预览
                        startPreviewChecked(false);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                        // Camera.open reports failure as a RuntimeException; the callback is asked
                        // for permission only when CAMERA is really missing. After a grant,
                        // startPreview comes back here through startPreviewChecked.
                        if (callback != null && ContextCompat.checkSelfPermission(context,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            callback.onRequestPermission();
                        }
                    }
                }

                // Sizes come from the layout, not the surface; configurePreview ignores the call
                // until camera and parameters exist.
                @Override
                public void onSurfaceTextureSizeChanged(
                        SurfaceTexture surface, int width, int height) {
                    configurePreview(previewLayout.getWidth(), previewLayout.getHeight());
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture. The camera
                    // itself is freed only in stop().
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            };
    /**
     * 相机支持的尺寸的大小的排序
     * 通过面积排序
     */
    public Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        // Area is computed in long so the product cannot overflow int; e.g. 1920x1080 against
        // 1280x720 gives 1.
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return Long.signum((long) lhs.width * lhs.height -
                    (long) rhs.width * rhs.height);
        }
    };

    public CameraPreview(Context context) {
        this.context = context;
        //相机预览封装的FrameLayout
        previewLayout = new AspectFrameLayout(context);
        initPreview();
    }

    /**
     * Only stored; the camera sees it on the next configurePreview or takePicture.
     */
    @Override
    public void setDisplayOrientation(int orientation) {
        displayOrientation = orientation;
        previewLayout.requestLayout();
    }

    @Override
    public void startPreview() {
        startPreviewChecked(true);
    }

    /**
     * 设置相机闪光灯的模式
     */
    @Override
    public void setFlashMode(int flashMode) {
        // An unchanged mode returns without touching the camera; otherwise applyFlashMode needs
        // camera and cameraParams to exist.
        if (this.flashMode == flashMode) {
            return;
        }
        this.flashMode = flashMode;
        applyFlashMode(this.flashMode);
    }

    /**
     * 得到相机的闪关灯模式
     */
    @Override
    public int getFlashMode() {
        return flashMode;
    }

    @Override
    public void start() {

    }

    /**
     * cameraParams and flashMode are kept, so a reopened camera is configured with the old
     * parameters object.
     */
    @Override
    public void stop() {
        if (camera != null) {
            //停止预览和释放相机资源
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The camera stays open; setFlashMode(0) writes to it only when the flash was not already off.
     */
    @Override
    public void pause() {
        if (camera != null) {
            camera.stopPreview();
        }
        setFlashMode(0);
    }

    /**
     * takingPicture is cleared in case a capture never finished. After stop, a new TextureView is
     * built so the listener reopens the camera. Otherwise preview restarts now only if the surface
     * exists, else the listener starts it.
     */
    @Override
    public void resume() {
        takingPicture.set(false);
        if (camera == null) {
            initPreview();
        } else {
            previewLayout.textureView.setSurfaceTextureListener(textureListener);
            if (previewLayout.textureView.isAvailable()) {
                camera.startPreview();
            }
        }
    }

    @Override
    public View getPreviewView() {
        return previewView;
    }

    /**
     * Ignored during a capture or before camera and parameters exist. Rotation and picture size
     * are pushed, then autofocus runs and the picture is taken whether or not focus succeeded;
     * preview restarts and the JPEG bytes go to the callback. takingPicture stays true until the
     * picture callback or a failure clears it.
     */
    @Override
    public void takePicture(final CameraController.OnTakePictureCallback onTakePictureCallback) {
        if (takingPicture.get() || camera == null || cameraParams == null) {
            return;
        }
        // Orientation 0, 90, 270 map to rotation 90, 0, 180; any other value keeps the previous
        // rotation in cameraParams.
        switch (displayOrientation) {
            case 0:
                cameraParams.setRotation(90);
                break;
            case 90:
                cameraParams.setRotation(0);
                break;
            case 270:
                cameraParams.setRotation(180);
                break;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        //获取相机支持图片预览的大小
        Camera.Size size = chooseOptimalSize(sizes);
        //设置相应的大小
        cameraParams.setPictureSize(size.width, size.height);
        camera.setParameters(cameraParams);
        takingPicture.set(true);
        //自动对焦
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                camera.cancelAutoFocus();
                try {
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] bytes, Camera camera) {
                            //重新开启预览
                            camera.startPreview();
                            takingPicture.set(false);
                            if (onTakePictureCallback != null) {
                                //设置拍摄的回调的字节流
                                onTakePictureCallback.onPictureTaken(bytes);
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    // Preview restarts and the flag clears so later captures are not blocked.
                    e.printStackTrace();
                    camera.startPreview();
                    takingPicture.set(false);
                }
            }
        });
    }

    @Override
    public void setCallback(PreviewListener callback) {
        this.callback = callback;
    }

    /**
     * 初始化预览
     */
    public final void initPreview() {
        createPreviewView();
    }

    /**
     * 创建预览view
     * 其实就是AspectFrameLayout
     */
    public final void createPreviewView() {
        // Each call replaces the layout's only child with a new TextureView; the listener fires
        // once its surface exists.
        TextureView textureView = new TextureView(context);
        //保存TextureView
        previewLayout.textureView = textureView;
        //开启自适应预览
        previewLayout.attachTextureView(textureView);
        previewView = previewLayout;
        //设置监听
        textureView.setSurfaceTextureListener(textureListener);
    }

    /**
     * 检查相机权限后开启预览
     *
     * @param showError 没有权限时是否回调
     */
    public final void startPreviewChecked(boolean showError) {
        // Callers pass showError true only from startPreview.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without CAMERA permission nothing starts; the callback is told only when showError
            // is true.
            if (showError && callback != null) {
                callback.onRequestPermission();
            }
            return;
        }
        // Opening failed before the permission was granted: the camera opens on the surface now.
        if (camera == null) {
            TextureView textureView = previewLayout.textureView;
            // If the surface is not ready, nothing happens here and the listener opens the camera
            // when it arrives.
            if (textureView != null && textureView.isAvailable()) {
                textureListener.onSurfaceTextureAvailable(textureView.getSurfaceTexture(),
                        textureView.getWidth(), textureView.getHeight());
            }
            return;
        }
        camera.startPreview();
    }

    /**
     * 配置预览界面的显示的比例
     * displayOrientation 显示方向
     */
    public final void configurePreview(int width, int height) {
        // A width of 0 means the layout is not measured yet and also skips. The chosen size sets
        // the layout ratio as width over height, e.g. 1920x1080 gives about 1.78.
        if (cameraParams == null || camera == null) {
            return;
        }
        if (width > 0) {
            //获取相机支持的预览大小
            List<Camera.Size> sizes =
                    camera.getParameters().getSupportedPreviewSizes();
            //获取相机支持预览界面大小的最佳比例
            Camera.Size optimalSize = chooseOptimalSize(sizes);
            //设置预览的大小
            cameraParams.setPreviewSize(optimalSize.width, optimalSize.height);
            //设置预览界面的比例
            previewLayout.setAspectRatio(optimalSize.width * 1.0f / optimalSize.height);
            //设置相机预览的旋转角度
            camera.setDisplayOrientation(computeCameraRotation());
            //先停掉预览
            camera.stopPreview();
            // Preview is stopped first because the preview size must not change while preview
            // runs; a rejected parameter set is only logged and preview still restarts.
            try {
                //设置预览的参数
                camera.setParameters(cameraParams);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            //开启预览
            camera.startPreview();
        }
    }

    /**
     * 挑选最佳的尺寸的大小
     *
     * @param sizes 尺寸数组
     */
    public final Camera.Size chooseOptimalSize(List<Camera.Size> sizes) {
        //TextureView的宽高
        int desiredWidth = previewLayout.textureView.getWidth();
        int desiredHeight = previewLayout.textureView.getHeight();
        // sizes must be non-empty. With a 0x0 TextureView every size passes the first test and the
        // smallest area wins.
        Camera.Size defaultSize = sizes.get(0);
        // A size qualifies if it covers the view with exactly its ratio, as is or rotated. E.g. a
        // 1080x1440 view with 1920x1080, 1440x1080 and 2048x1536: the last two match rotated and
        // 1920x1080 does not, so the smaller 1440x1080 is returned.
        List<Camera.Size> bigEnough = new ArrayList<>();
        //遍历尺寸
        for (Camera.Size option : sizes) {
            //是否大于 TextureView 的宽高 符合相机的预览的界面大小的比例
            if (option.width >= desiredWidth && option.height >= desiredHeight
                    && option.width * desiredHeight
                    == option.height * desiredWidth) {
                //大于符合相机的预览的界面大小的比例
                bigEnough.add(option);
            } else if (option.height >= desiredWidth && option.width >= desiredHeight
                    && option.width * desiredWidth
                    == option.height * desiredHeight) {
                //大于相机界面的比例
                bigEnough.add(option);
            }
        }
        //符合条件的最小尺寸
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, sizeComparator);
        }
        //寻找 大于 TextureView 宽长的尺寸
        for (Camera.Size size : sizes) {
            // With no exact match, the first size strictly larger on both sides is taken, else the
            // first size in the list.
            if (size.width > desiredWidth && size.height > desiredHeight) {
                return size;
            }
        }
        return defaultSize;
    }

    /**
     * 设置闪光灯的状态
     *
     * @param mode 模式
     */
    public final void applyFlashMode(int mode) {
        // 1 is torch, 0 off, 2 and anything else auto; the change is pushed to the camera at once.
        switch (mode) {
            case 1:
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;
            case 0:
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
            case 2:
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
            default:
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
        }
        camera.setParameters(cameraParams);
    }

    /**
     * 计算相机的旋转角度
     */
    public final int computeCameraRotation() {
        // 90 gives 0, 270 gives 180, and any other value, 0 and 180 included, gives 90.
        switch (displayOrientation) {
            case 90:
                return 0;
            case 270:
                return 180;
            default:
                return 90;
        }
    }

    /**
     * 拿到预览界面的矩阵
     *
     * @return 预览界面的矩阵
     */
    @Override
    public Rect getPreviewRect() {
        // The Rect is shared and updated in place by AspectFrameLayout on each size or ratio
        // change.
        return previewRect;
    }

    public class AspectFrameLayout extends FrameLayout {
        public float aspectRatio = 3f / 4f;
        public TextureView textureView;

        public AspectFrameLayout(Context context) {
            super(context);
        }

        public void attachTextureView(TextureView textureView) {
            this.textureView = textureView;
            removeAllViews();
            addView(textureView);
        }

        /**
         * Recomputed now from the current size so getPreviewRect is right before the requested
         * layout runs.
         */
        public void setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
            //重要
            //计算预览的界面的矩阵
            computePreviewRect(getWidth(), getHeight());
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            //计算预览界面的矩阵
            computePreviewRect(w, h);
        }

        /**
         * Portrait (w < h) keeps full width, otherwise full height; the other side comes from
         * aspectRatio and the rect is centered. E.g. 1080x1920 at 0.75 gives 0,555,1080,1365. At
         * 1920/1080, a 1080x1440 layout gives height 1920 and top -240, overhanging both edges.
         */
        public final void computePreviewRect(int w, int h) {
            int offset;
            int width = w;
            int height = h;
            if (w < h) {
                height = (int) (width * aspectRatio);
            } else {
                width = (int) (height * aspectRatio);
            }
            offset = (getWidth() - width) / 2;
            int leftOffset = offset;
            offset = (getHeight() - height) / 2;
            previewRect.left = leftOffset;
            previewRect.top = offset;
            previewRect.right = leftOffset + width;
            previewRect.bottom = offset + height;
        }

        /**
         * After FrameLayout's own pass the TextureView is moved onto previewRect; textureView must
         * already be attached.
         */
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            //主要是对TextureView 的位置进行调整
            textureView.layout(previewRect.left, previewRect.top,
                    previewRect.right, previewRect.bottom);
        }

    }
}
