/*
 * Two-tab screen: setUpTabs receives the layout and titles, and newPage maps each tab position
 * straight to LookFansFragment.newInstance(position).
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.fragment.LookFansFragment;

/**
 * Tabs over LookFansFragment 0/1 (关注的资讯号 / 关注的用户).
 */
public class LookFansActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs(R.layout.activity_look_fans, new String[]{"资讯号", "用户"});
    }

    @Override
    protected Fragment newPage(int position) {
        return LookFansFragment.newInstance(position);
    }
}
