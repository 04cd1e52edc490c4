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
import cn.org.telroria.cms.fragment.MyOrderFragment;

/**
 * 我的订单：按状态分五个标签，每个标签一个 MyOrderFragment（0 全部，1..4 各状态）
 */
public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "已完成"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MyOrderFragment.newInstance(position);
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
