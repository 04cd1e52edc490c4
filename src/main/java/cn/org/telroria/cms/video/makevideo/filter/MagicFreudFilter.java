/*
 * Averages gray and the original colour equally, then raises red by 10% and lowers green by 5%.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 半去色、偏粉
 */
public class MagicFreudFilter extends GPUImageFilter {

    public MagicFreudFilter() {
        super(HEAD + "    gl_FragColor = vec4(mix(vec3(g), c.rgb, 0.5) * vec3(1.1, 0.95, 1.0), 1.0);\n}");
    }
}
