package cn.org.telroria.cms.activity;

import android.os.Bundle;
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
import cn.org.telroria.cms.fragment.LookFansFragment;

/**
 * Tabs over LookFansFragment 0/1 (关注的资讯号 / 关注的用户).
 */
public class LookFansActivity extends BaseActivity {
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.layout)
    LinearLayout layout;
    private String[] titles = {"资讯号", "用户"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_fans);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return LookFansFragment.newInstance(position);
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

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
