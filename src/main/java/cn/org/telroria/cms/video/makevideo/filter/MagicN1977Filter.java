/*
 * Builds a fragment shader on HEAD that scales c.rgb by 0.8, adds a fixed red-leaning offset and
 * sets alpha to 1.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 褪色、偏粉红
 */
public class MagicN1977Filter extends GPUImageFilter {

    public MagicN1977Filter() {
        super(HEAD + "    gl_FragColor = vec4(c.rgb * 0.8 + vec3(0.15, 0.07, 0.05), 1.0);\n}");
    }
}
