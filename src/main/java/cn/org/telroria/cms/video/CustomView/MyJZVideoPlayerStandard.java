/*
 * A thin subclass of the standard JZ player that only forwards both constructors. The constructor
 * taking attrs is the one used when the view is inflated from XML.
 */
package cn.org.telroria.cms.video.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 应用里用的饺子播放器，沿用标准播放器的界面和行为。
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
