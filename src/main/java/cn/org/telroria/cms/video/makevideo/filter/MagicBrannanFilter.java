/*
 * Stretches contrast by 1.3 around mid-gray and clamps to 0..1. Then it raises red to 1.05 and
 * lowers blue to 0.85.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 高对比、偏黄
 */
public class MagicBrannanFilter extends GPUImageFilter {

    public MagicBrannanFilter() {
        super(HEAD + "    gl_FragColor = vec4(clamp((c.rgb - 0.5) * 1.3 + 0.5, 0.0, 1.0) * vec3(1.05, 1.0, 0.85), 1.0);\n}");
    }
}
