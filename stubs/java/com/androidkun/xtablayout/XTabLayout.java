// Stand-in for XTabLayout (com.androidkun.xtablayout.XTabLayout): the support library's tab strip
// does the work (setupWithViewPager, getSelectedTabPosition, its tab strip as child 0).
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {
    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
