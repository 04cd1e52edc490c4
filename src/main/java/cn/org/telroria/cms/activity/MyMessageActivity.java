/*
 * Screen with two message tabs. The base class builds the pager, and this class names only the
 * layout, the titles and the fragment for each position.
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.fragment.MyMsgFragment;

/**
 * Tabs over MyMsgFragment 0/1 (互动消息 / 系统消息).
 */
public class MyMessageActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs(R.layout.activity_my_message, new String[]{"互动", "系统"});
    }

    @Override
    protected Fragment newPage(int position) {
        // Position is 0 or 1, in the same order as the titles.
        return MyMsgFragment.newInstance(position);
    }
}
