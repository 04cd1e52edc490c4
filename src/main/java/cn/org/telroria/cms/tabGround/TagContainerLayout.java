/*
 * A flow layout for spec tags. setTags builds one clickable TextView per tag, and setTagColor
 * restyles a child by its index. onMeasure and onLayout walk the children with the same wrapping
 * rule, so each tag is placed in the row it was measured into. Tags fill a row left to right and
 * move to a new row when the next one would overflow.
 */
package cn.org.telroria.cms.tabGround;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 规格标签的流式布局：标签一行排满换行，每个标签按 ViewColor 着色
 */
public class TagContainerLayout extends ViewGroup {

    /**
     * 标签的背景色、边框色、文字色。无参构造为不可选（灰）的样式。
     */
    public static class ViewColor {
        int bgColor = 0xFFEEEEEE;
        int borderColor = 0;
        int textColor = 0xFFBBBBBB;

        public ViewColor() {
        }

        public ViewColor(int bgColor, int borderColor, int textColor) {
            this.bgColor = bgColor;
            this.borderColor = borderColor;
            this.textColor = textColor;
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    /**
     * Gap in pixels between tags and between rows: 8dp converted by screen density. It also sets
     * tag padding, which is twice the gap on the left and right and one gap on the top and bottom.
     */
    private int space;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setTags(List<TagBean> tags, final OnTagClickListener listener) {
        // Old views are removed first, so a child's index matches its tag's index in the list.
        // setTagColor depends on that match.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(tags.get(i).getTitle());
            tv.setPadding(space * 2, space, space * 2, space);
            // Copied into a final local so that each listener reports its own index. The listener
            // argument must be non-null, or a click throws.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTagClick(position);
                }
            });
            addView(tv);
        }
    }

    public void setTagColor(int position, ViewColor color) {
        // position is a child index from setTags. The cast works because setTags adds only
        // TextViews.
        TextView tv = (TextView) getChildAt(position);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color.bgColor);
        // The border is 2 pixels wide. The default ViewColor has border colour 0, which is fully
        // transparent, so no border shows.
        drawable.setStroke(2, color.borderColor);
        tv.setBackground(drawable);
        tv.setTextColor(color.textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be as wide as the container but picks its own height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag wraps only when x is past the row start, so a tag wider than the container
            // still gets a row to itself. Example with width 300 and space 16: a 120 tag sets x to
            // 136; a 150 tag fits (286 <= 300) and sets x to 302; a 100 tag then wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Width is the spec size whatever its mode. Height is all rows plus the gaps between them,
        // and it is 0 with no children.
        setMeasuredDimension(width, y + rowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats onMeasure's walk but uses the actual bounds for the width.
        int width = r - l, x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
