/*
 * Camera frames arrive in an external OES texture. CameraRenderer draws them through the chosen
 * filter onto the GLSurfaceView and, while recording, draws each frame again into MediaRecorder's
 * input surface. Preview starts only when the camera is open and the GL thread has built the
 * SurfaceTexture; whichever comes last calls startPreview. Pausing stops recording, closes the
 * camera and drops the texture, and resuming rebuilds both. Filter choices cross from the UI
 * thread to the GL thread through newFilter.
 */
package cn.org.telroria.cms.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.utils.Constants;
import cn.org.telroria.cms.video.makevideo.DeviceCamera;
import cn.org.telroria.cms.video.makevideo.ICamera;
import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;
import cn.org.telroria.cms.video.makevideo.helper.MagicFilterFactory;
import cn.org.telroria.cms.video.makevideo.helper.MagicFilterType;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * 制作短视频：相机预览经滤镜画到 GL 画面上，录下滤镜后的画面和声音，录完去 ShowVideosActivity 发布。
 */
public class MakeVideoActivity extends BaseActivity {

    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** 与 MagicFilterType 的顺序一致 */
    private static final String[] FILTER_NAMES = {"原图", "暖色", "复古", "冷色", "Brannan", "Freud",
            "Hefe", "Hudson", "黑白", "1977", "Nashville"};

    @BindView(R.id.gl_view)
    GLSurfaceView glView;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.txt_record)
    TextView txtRecord;

    private final ICamera camera = new DeviceCamera();
    private final CameraRenderer renderer = new CameraRenderer();
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Assumed true until onCreate finds a missing permission; openCamera does nothing while it is
     * false.
     */
    private boolean granted = true;
    /**
     * Whether camera.open has run since the last close; it stops onResume and the permission
     * callback from both opening the camera.
     */
    private boolean opened;
    /**
     * Non-null exactly while recording; the record button checks it to decide between start and
     * stop.
     */
    private MediaRecorder recorder;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_video);
        ButterKnife.bind(this);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        // Draws only on request: each new camera frame and each filter tap asks for a draw.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        initFilters();
        // If any permission is missing, one request covers all three. When all are already held,
        // onResume opens the camera.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
        }
    }

    /**
     * 滤镜列表，点哪个用哪个
     */
    private void initFilters() {
        // Builds one item per MagicFilterType value, labelled from FILTER_NAMES at the same index,
        // so FILTER_NAMES must be at least as long as values().
        final MagicFilterType[] types = MagicFilterType.values();
        for (int i = 0; i < types.length; i++) {
            final TextView item = new TextView(this);
            item.setText(FILTER_NAMES[i]);
            item.setPadding(24, 16, 24, 16);
            item.setTextColor(Color.WHITE);
            final MagicFilterType type = types[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the highlight on every item before marking the tapped one, so only
                    // the tapped item stays red.
                    for (int j = 0; j < llFilter.getChildCount(); j++) {
                        llFilter.getChildAt(j).setSelected(false);
                        ((TextView) llFilter.getChildAt(j)).setTextColor(Color.WHITE);
                    }
                    item.setSelected(true);
                    item.setTextColor(getResources().getColor(R.color.red));
                    // NONE 没有滤镜，画原图
                    GPUImageFilter filter = MagicFilterFactory.initFilters(type);
                    // Hands the filter to the GL thread, which initialises it on the next draw
                    // because GL calls need that thread's context.
                    renderer.newFilter = filter != null ? filter : new GPUImageFilter();
                    glView.requestRender();
                }
            });
            llFilter.addView(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied result is enough to close the screen.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请允许使用相机、麦克风和存储", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        granted = true;
        openCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // glView resumes first so its surface, and with it a new SurfaceTexture, is recreated; the
        // camera preview then waits for that texture in startPreview.
        glView.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Recording stops first so the file is finished and the renderer stops drawing into the
        // recorder's surface.
        if (recorder != null) {
            stopRecord();
        }
        camera.close();
        opened = false;
        // GL 画面随暂停销毁，恢复时 onSurfaceCreated 再建 SurfaceTexture 并开始预览
        renderer.surfaceTexture = null;
        glView.onPause();
        super.onPause();
    }

    private void openCamera() {
        if (!granted || opened) {
            return;
        }
        // Asks for previews and pictures at least 720 wide; startRecord later reads the chosen
        // size back through getPreviewSize.
        ICamera.Config config = new ICamera.Config();
        config.minPreviewWidth = 720;
        config.minPictureWidth = 720;
        camera.setConfig(config);
        camera.open(cameraId);
        opened = true;
        startPreview();
    }

    /**
     * GL 画面建好后才有 SurfaceTexture，两者都有了才开始预览
     */
    private void startPreview() {
        // Called from the UI thread directly and from the GL callback through runOnUiThread, so it
        // runs on the UI thread in both cases.
        if (opened && renderer.surfaceTexture != null) {
            camera.setPreviewTexture(renderer.surfaceTexture);
            camera.preview();
        }
    }

    @OnClick({R.id.img_close, R.id.img_switch, R.id.txt_record, R.id.txt_album})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_switch:
                // Flips between back and front, then closes and reopens, so the new camera
                // previews into the existing SurfaceTexture.
                cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                camera.close();
                opened = false;
                openCamera();
                break;
            case R.id.txt_record:
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                    Intent intent = new Intent(this, ShowVideosActivity.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }
                break;
            case R.id.txt_album:
                Intent intent = new Intent(this, UpVideoActivity.class);
                intent.putExtra("tag", "yes");
                startActivityForResult(intent, REQUEST_ALBUM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 584：在相册页点了“拍摄”，回来接着拍；其他情况关掉
        if (requestCode == REQUEST_ALBUM && resultCode != 584) {
            finish();
        }
    }

    private void startRecord() {
        Point size = camera.getPreviewSize();
        if (size == null) {
            return;
        }
        path = Constants.getPath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // With a SURFACE source, video comes from getSurface(), which the renderer fills, so the
        // recorded frames carry the filter.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The recording uses the preview size, and drawRecord sets its viewport to this same
        // videoSize.
        recorder.setVideoSize(size.x, size.y);
        recorder.setVideoFrameRate(30);
        recorder.setVideoEncodingBitRate(4000000);
        recorder.setOutputFile(path);
        try {
            // All setters must come before prepare(), and getSurface() is valid only after
            // prepare(), as MediaRecorder requires.
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
            return;
        }
        recorder.start();
        // videoSize is set before recordSurface, so the GL thread never sees a surface without a
        // size.
        renderer.videoSize = size;
        renderer.recordSurface = recorder.getSurface();
        txtRecord.setText("停止");
    }

    private void stopRecord() {
        // The surface is detached from the renderer first; the GL thread destroys its EGL surface
        // on the next frame it draws.
        renderer.recordSurface = null;
        recorder.stop();
        recorder.release();
        recorder = null;
        txtRecord.setText("录制");
    }

    /**
     * 在 GL 线程里把相机纹理经当前滤镜画到屏幕上，录制时再画一遍到录制的 Surface 上
     */
    private class CameraRenderer implements GLSurfaceView.Renderer {
        /**
         * The volatile fields are written on the UI thread and read on the GL thread; the other
         * fields belong to the GL thread alone.
         */
        volatile SurfaceTexture surfaceTexture;
        /**
         * Pending filter: non-null means onDrawFrame must swap it in and call init. It starts as
         * the plain filter that draws the original image.
         */
        volatile GPUImageFilter newFilter = new GPUImageFilter();
        volatile Surface recordSurface;
        volatile Point videoSize;
        private GPUImageFilter filter;
        /**
         * EGL window surface that wraps recordSurface; it is created on the first recorded frame
         * and destroyed once recordSurface is null.
         */
        private EGLSurface eglRecord;
        private int texture;
        private int width;
        private int height;
        private final float[] matrix = new float[16];

        @Override
        public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
            // Runs for every new GL context, including after a resume, so the texture and
            // SurfaceTexture are rebuilt each time.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            surfaceTexture = new SurfaceTexture(texture);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture st) {
                    glView.requestRender();
                }
            });
            // The current filter is queued again, so it is re-initialised in the new context on
            // the next draw.
            if (filter != null) {
                newFilter = filter;
            }
            // startPreview touches the camera, so it runs on the UI thread together with the other
            // camera calls.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Latches the newest camera frame into the texture; this must happen on the GL thread
            // that owns the texture.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(matrix);
            if (newFilter != null) {
                // If the incoming filter is a different object, the old one's GL resources are
                // freed first; the same object is only re-initialised.
                if (filter != null && filter != newFilter) {
                    filter.destroy();
                }
                filter = newFilter;
                newFilter = null;
                filter.init();
            }
            GLES20.glViewport(0, 0, width, height);
            filter.onDraw(texture, matrix);
            drawRecord();
        }

        private void drawRecord() {
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            if (recordSurface == null) {
                if (eglRecord != null) {
                    EGL14.eglDestroySurface(display, eglRecord);
                    eglRecord = null;
                }
                return;
            }
            EGLContext context = EGL14.eglGetCurrentContext();
            EGLSurface screen = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            if (eglRecord == null) {
                // 用当前上下文的配置建录制用的窗口
                int[] id = new int[1];
                // Finds the current context's config by its id so the new window surface is
                // compatible with that context; only one config is requested.
                EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, id, 0);
                EGLConfig[] configs = new EGLConfig[1];
                EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, id[0], EGL14.EGL_NONE}, 0,
                        configs, 0, 1, new int[1], 0);
                eglRecord = EGL14.eglCreateWindowSurface(display, configs[0], recordSurface,
                        new int[]{EGL14.EGL_NONE}, 0);
            }
            EGL14.eglMakeCurrent(display, eglRecord, eglRecord, context);
            GLES20.glViewport(0, 0, videoSize.x, videoSize.y);
            filter.onDraw(texture, matrix);
            // Stamps the frame with the camera timestamp, so the encoder gets capture timing
            // rather than draw timing.
            EGLExt.eglPresentationTimeANDROID(display, eglRecord, surfaceTexture.getTimestamp());
            EGL14.eglSwapBuffers(display, eglRecord);
            // Restores the screen surface so GLSurfaceView's own swap after onDrawFrame shows the
            // screen pass.
            EGL14.eglMakeCurrent(display, screen, screen, context);
        }
    }
}
