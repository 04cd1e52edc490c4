/*
 * Writes the luminance g, the W-weighted sum from HEAD, to all three channels.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 黑白
 */
public class MagicInkwellFilter extends GPUImageFilter {

    public MagicInkwellFilter() {
        super(HEAD + "    gl_FragColor = vec4(vec3(g), 1.0);\n}");
    }
}
