/*
 * A GridView whose height grows to fit every row, so an outer scrolling parent does the scrolling.
 */
package cn.org.telroria.cms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容撑开的 GridView，可放在 ListView/ScrollView 中
 */
public class WrapHeigthGridView extends GridView {

    public WrapHeigthGridView(Context context) {
        super(context);
    }

    public WrapHeigthGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits can hold;
        // AT_MOST with it lets the grid report the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
