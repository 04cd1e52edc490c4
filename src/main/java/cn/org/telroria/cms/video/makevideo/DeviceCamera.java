/*
 * Wraps a legacy Camera for video capture. open picks preview and picture sizes from the Config,
 * setPreviewTexture attaches the output, preview starts frames and can forward raw bytes, and
 * close releases the camera. Before open, setPreviewTexture and preview do nothing and the size
 * getters return null. Sizes are reported with width and height swapped for portrait.
 */
package cn.org.telroria.cms.video.makevideo;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * ICamera 的实现，用 android.hardware.Camera 预览到 SurfaceTexture 上。
 */
public class DeviceCamera implements ICamera {

    /**
     * Holds defaults until setConfig is called. A new config only affects the chosen sizes if it
     * is set before open.
     */
    private Config mConfig = new Config();
    private Camera mCamera;
    private Point mPreSize;
    private Point mPicSize;
    private PreviewFrameCallback mFrameCallback;

    @Override
    public void setConfig(Config config) {
        this.mConfig = config;
    }

    @Override
    public void setOnPreviewFrameCallback(PreviewFrameCallback previewFrameCallback) {
        this.mFrameCallback = previewFrameCallback;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void open(int cameraId) {
        mCamera = Camera.open(cameraId);
        Camera.Parameters param = mCamera.getParameters();
        Camera.Size pre = getPropSize(param.getSupportedPreviewSizes(), mConfig.minPreviewWidth);
        Camera.Size pic = getPropSize(param.getSupportedPictureSizes(), mConfig.minPictureWidth);
        param.setPreviewSize(pre.width, pre.height);
        param.setPictureSize(pic.width, pic.height);
        mCamera.setParameters(param);
        // 竖屏：宽高对调
        mPreSize = new Point(pre.height, pre.width);
        mPicSize = new Point(pic.height, pic.width);
    }

    @Override
    public void preview() {
        if (mCamera != null) {
            if (mFrameCallback != null) {
                mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        // Width and height are passed in portrait order, swapped from the preview
                        // size. The data bytes stay in the camera's own layout.
                        mFrameCallback.onPreviewFrame(data, mPreSize.x, mPreSize.y);
                    }
                });
            }
            mCamera.startPreview();
        }
    }

    @Override
    public boolean close() {
        if (mCamera == null) {
            return false;
        }
        // The frame callback is cleared before stopping, so no frame arrives after release.
        // Returns false if the camera is already closed.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        return true;
    }

    @Override
    public Point getPreviewSize() {
        return mPreSize;
    }

    @Override
    public Point getPictureSize() {
        return mPicSize;
    }

    /**
     * 取宽高比接近 rate、宽不小于 minWidth 的最小尺寸，没有就取第一个
     */
    private Camera.Size getPropSize(List<Camera.Size> sizes, int minWidth) {
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            // Example with rate 1.78 and minWidth 720: 1920x1080 and 1280x720 both pass the ratio
            // test (1.778), and 1280x720 wins as the narrower one. 640x480 fails both tests. If
            // nothing matches, the first listed size is used whatever its ratio.
            if (s.width >= minWidth && Math.abs((float) s.width / s.height - mConfig.rate) < 0.03f
                    && (best == null || s.width < best.width)) {
                best = s;
            }
        }
        return best != null ? best : sizes.get(0);
    }
}
