/*
 * Filter choices accepted by MagicFilterFactory.initFilters; NONE yields no filter.
 */
package cn.org.telroria.cms.video.makevideo.helper;

/**
 * Filter Type
 */
public enum MagicFilterType {
    NONE, WARM, ANTIQUE, COOL, BRANNAN, FREUD, HEFE, HUDSON, INKWELL, N1977, NASHVILLE
}
