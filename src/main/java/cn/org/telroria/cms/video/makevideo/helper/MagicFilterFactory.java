/*
 * Maps a MagicFilterType to a new GPUImageFilter instance and records the last non-null type in
 * static state, which getCurrentFilterType returns. Each call creates a fresh filter object. NONE
 * and a null argument yield null.
 */
package cn.org.telroria.cms.video.makevideo.helper;

import cn.org.telroria.cms.video.makevideo.basefilter.GPUImageFilter;
import cn.org.telroria.cms.video.makevideo.filter.MagicAntiqueFilter;
import cn.org.telroria.cms.video.makevideo.filter.MagicBrannanFilter;
import cn.org.telroria.cms.video.makevideo.filter.MagicCoolFilter;
import cn.org.telroria.cms.video.makevideo.filter.MagicFreudFilter;
import cn.org.telroria.cms.video.makevideo.filter.MagicHefeFilter;
import cn.org.telroria.cms.video.makevideo.filter.MagicHudsonFilter;
import cn.org.telroria.cms.video.makevideo.filter.MagicInkwellFilter;
import cn.org.telroria.cms.video.makevideo.filter.MagicN1977Filter;
import cn.org.telroria.cms.video.makevideo.filter.MagicNashvilleFilter;

/**
 * Camera Filter Factory
 * </br>
 * Create Filter by Type
 */
public class MagicFilterFactory {

    /**
     * Static, so the recorded type is shared by every caller and instance. It stays NONE until
     * initFilters receives a non-null type.
     */
    private static MagicFilterType filterType = MagicFilterType.NONE;

    /**
     * 根据滤镜类型创建滤镜实例，并记录当前滤镜类型。
     * 新增滤镜时需要在MagicFilterType中添加枚举，并在这里添加对应的创建分支。
     *
     * @param type 滤镜类型
     * @return 实例
     */
    public static GPUImageFilter initFilters(MagicFilterType type) {
        GPUImageFilter filter = null;
        // A null type returns null and leaves the recorded type unchanged.
        if (type != null) {
            // Recorded before the switch, so NONE is stored too even though it produces no filter.
            filterType = type;
            switch (type) {
                case ANTIQUE:
                    filter = new MagicAntiqueFilter();
                    break;
                case BRANNAN:
                    filter = new MagicBrannanFilter();
                    break;
                case FREUD:
                    filter = new MagicFreudFilter();
                    break;
                case HEFE:
                    filter = new MagicHefeFilter();
                    break;
                case HUDSON:
                    filter = new MagicHudsonFilter();
                    break;
                case INKWELL:
                    filter = new MagicInkwellFilter();
                    break;
                case N1977:
                    filter = new MagicN1977Filter();
                    break;
                case NASHVILLE:
                    filter = new MagicNashvilleFilter();
                    break;
                case COOL:
                    filter = new MagicCoolFilter();
                    break;
                case WARM:
                    // WARM builds the private MagicWarmFilter, and execution then continues into
                    // default, which only breaks.
                    filter = new MagicWarmFilter();
                // NONE lands here, so the method returns null for it.
                default:
                    break;
            }
        }
        return filter;
    }

    /**
     * Adds nothing to GPUImageFilter, so WARM behaves as a plain GPUImageFilter.
     */
    private static class MagicWarmFilter extends GPUImageFilter {
    }

    /**
     * An instance method reading the static field, so every instance reports the same value.
     */
    public MagicFilterType getCurrentFilterType() {
        return filterType;
    }
}
