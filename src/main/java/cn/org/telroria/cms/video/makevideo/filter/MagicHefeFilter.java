/*
 * Warms the colour, then darkens it by distance from the center: full brightness within 0.3, black
 * beyond 0.8.
 */
package cn.org.telroria.cms.video.makevideo.filter;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;

/**
 * 暖色加暗角
 */
public class MagicHefeFilter extends GPUImageFilter {

    public MagicHefeFilter() {
        super(HEAD + "    gl_FragColor = vec4(c.rgb * vec3(1.1, 1.0, 0.8) * smoothstep(0.8, 0.3, distance(textureCoordinate, vec2(0.5))), 1.0);\n}");
    }
}
