/*
 * Camera abstraction: callers supply a Config, a frame callback and a SurfaceTexture, open a
 * camera by id, start preview and close it, with the result reported as a boolean. Preview and
 * picture sizes come back as Points.
 */
package cn.org.telroria.cms.video.makevideo;

import android.graphics.Point;
import android.graphics.SurfaceTexture;

public interface ICamera {
    class Config {
        /**
         * The default 1.778 is roughly 16/9, i.e. a 16:9 aspect ratio.
         */
        public float rate = 1.778f;
        public int minPreviewWidth;
        public int minPictureWidth;
    }

    interface PreviewFrameCallback {
        /**
         * preview frame
         *
         * @param data   frame data
         * @param width  preview width
         * @param height preview height
         */
        void onPreviewFrame(byte[] data, int width, int height);
    }

    void setConfig(Config config);

    void setOnPreviewFrameCallback(ICamera.PreviewFrameCallback previewFrameCallback);

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void open(int cameraId);

    void preview();

    boolean close();

    Point getPreviewSize();

    Point getPictureSize();
}
