/*
 * Blends 70% luminance tinted by (1.07, 0.74, 0.43) with 30% of the original colour, and forces
 * alpha to 1.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 复古：褪色的棕黄
 */
public class MagicAntiqueFilter extends GPUImageFilter {

    public MagicAntiqueFilter() {
        super(HEAD + "    gl_FragColor = vec4(mix(c.rgb, vec3(g) * vec3(1.07, 0.74, 0.43), 0.7), 1.0);\n}");
    }
}
