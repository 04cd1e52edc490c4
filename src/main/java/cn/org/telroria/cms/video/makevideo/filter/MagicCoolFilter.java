/*
 * Scales red by 0.9 and blue by 1.15 per pixel, leaves green unchanged, and forces alpha to 1.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 冷色：减红加蓝
 */
public class MagicCoolFilter extends GPUImageFilter {

    public MagicCoolFilter() {
        super(HEAD + "    gl_FragColor = vec4(c.rgb * vec3(0.9, 1.0, 1.15), 1.0);\n}");
    }
}
