/*
 * Base camera filter. It compiles a shader program and draws the external OES camera texture over
 * a full-screen quad. Subclasses pass a fragment shader made of HEAD plus the rest of main. init
 * must run on the GL thread before onDraw, and destroy frees the program. Each onDraw rebinds the
 * attributes, the transform matrix and texture unit 0, so it does not depend on earlier GL state.
 */
package cn.org.telroria.cms.video.makevideo.basefilter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 滤镜基类：把相机的外部纹理（OES）画满当前画面，不做颜色处理。
 * 子类只换片元着色器，对取到的颜色做各自的处理。
 */
public class GPUImageFilter {

    /**
     * Passes positions through unchanged and applies SurfaceTexture's matrix to the texture
     * coordinates. init pairs every filter's fragment shader with this one.
     */
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}";

    /**
     * 片元着色器的开头：取相机纹理的颜色 c，子类写 main 的其余部分。
     */
    protected static final String HEAD = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "const vec3 W = vec3(0.299, 0.587, 0.114);\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float g = dot(c.rgb, W);\n";

    /**
     * HEAD leaves main open, so adding the assignment and closing brace gives a pass-through
     * shader. HEAD also computes the luminance g with weights W, which grayscale-style subclasses
     * reuse.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = HEAD + "    gl_FragColor = c;\n}";

    /** 全屏四边形 */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** 竖屏时相机画面转 90 度 */
    private static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};

    private final String fragmentShader;
    private int program;
    private int position;
    private int inputTextureCoordinate;
    private int textureTransform;
    private int inputImageTexture;
    /**
     * A direct, native-order buffer, because GL reads client arrays outside the Java heap. It
     * holds four x,y vertices in triangle-strip order.
     */
    private final FloatBuffer cube = buffer(CUBE);
    /**
     * Texture coordinates paired vertex by vertex with the cube. The vertex shader applies the
     * transform matrix on top of them.
     */
    private final FloatBuffer texture = buffer(TEXTURE_ROTATED_90);

    public GPUImageFilter() {
        this(NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /**
     * 在 GL 线程里编译着色器
     */
    public void init() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, NO_FILTER_VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        // Locations are looked up once here and reused by every onDraw, so init must come first.
        position = GLES20.glGetAttribLocation(program, "position");
        inputTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureTransform = GLES20.glGetUniformLocation(program, "textureTransform");
        inputImageTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    /**
     * 画一帧
     *
     * @param textureId 相机的 OES 纹理
     * @param transform SurfaceTexture.getTransformMatrix 的结果
     */
    public void onDraw(int textureId, float[] transform) {
        GLES20.glUseProgram(program);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(inputTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(inputTextureCoordinate);
        GLES20.glUniformMatrix4fv(textureTransform, 1, false, transform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // The sampler reads unit 0, which matches the glActiveTexture call above.
        GLES20.glUniform1i(inputImageTexture, 0);
        // Four vertices drawn as a triangle strip make two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void destroy() {
        GLES20.glDeleteProgram(program);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer buffer(float[] data) {
        // Four bytes per float. The position is reset to 0 so GL reads from the first element.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
