/*
 * Adds 0.05 to green and 0.1 to blue, brightens by 1.1, and caps each channel at 1.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 明亮、偏青蓝
 */
public class MagicHudsonFilter extends GPUImageFilter {

    public MagicHudsonFilter() {
        super(HEAD + "    gl_FragColor = vec4(min((c.rgb + vec3(0.0, 0.05, 0.1)) * 1.1, 1.0), 1.0);\n}");
    }
}
