/*
 * Abstract base for a two-group tag selector: each click handler maps a tapped position to BAN,
 * CLICK or UNCLICK, and getClickObject returns the combined selection as T.
 */
package cn.org.telroria.cms.tabGround;

/**
 * items样式工厂
 */

public abstract class TagFactory<T> {
    public enum ClickStatus {
        BAN,
        CLICK,
        UNCLICK
    }
    /**
     * 颜色itemTag点击
     */
    public abstract ClickStatus onColorTagClick(int position);

    /**
     * 尺码itemTag点击
     */
    public abstract ClickStatus onSizeTagClick(int position);
    /**
     * 获取所有点中item
     */
    public abstract T getClickObject();
}
