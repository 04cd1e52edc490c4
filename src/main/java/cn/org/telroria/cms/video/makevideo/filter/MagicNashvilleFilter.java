/*
 * Builds a fragment shader on HEAD that tints c.rgb per channel, lifts it by a fixed offset and
 * sets alpha to 1.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 偏暖、提亮暗部
 */
public class MagicNashvilleFilter extends GPUImageFilter {

    public MagicNashvilleFilter() {
        super(HEAD + "    gl_FragColor = vec4(c.rgb * vec3(1.0, 0.9, 0.7) + vec3(0.1, 0.05, 0.15), 1.0);\n}");
    }
}
