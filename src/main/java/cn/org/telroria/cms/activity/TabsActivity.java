/*
 * Base for tabbed screens. A subclass calls setUpTabs in onCreate with its layout and titles and
 * supplies each position's fragment through newPage, while the titles array sets the page count.
 */
package cn.org.telroria.cms.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;

/**
 * A screen of tabs, one fragment a tab (my follows, my messages, my orders).
 */
public abstract class TabsActivity extends BaseActivity {
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.layout)
    LinearLayout layout;

    protected void setUpTabs(int layoutId, final String[] titles) {
        setContentView(layoutId);
        // Binding must come after setContentView, because the ids it looks up exist only once the
        // layout is set.
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for a page only when the fragment manager holds none
                // for that position, so newPage is not called again for a page it keeps.
                return newPage(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setupWithViewPager(viewpager);
    }

    protected abstract Fragment newPage(int position);

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
