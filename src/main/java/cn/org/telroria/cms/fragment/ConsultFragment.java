/*
 * Builds a tabbed pager of three SmallMsgFragment pages, created with indexes 0, 1 and 2 in the
 * order of the titles array. The pages are kept in a list whose index equals the pager position,
 * so the adapter, the tab titles and refresh all look a page up by that same index. refresh
 * forwards to the page now showing and does nothing while no view is bound.
 */
package cn.org.telroria.cms.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.org.telroria.cms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 微资讯：全部、关注、附近三页，每页一个 SmallMsgFragment(0/1/2)。
 */
public class ConsultFragment extends Fragment {

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    Unbinder unbinder;

    /**
     * Filled in onCreateView in titles order; index i is the page the pager shows at position i.
     */
    private List<SmallMsgFragment> list = new ArrayList<>();
    private String[] titles = {"全部", "关注", "附近"};

    public static ConsultFragment newInstance() {
        return new ConsultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consult, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The loop index is passed to the page, so page i gets kind i and the tab label titles[i].
        for (int i = 0; i < titles.length; i++) {
            list.add(SmallMsgFragment.newInstance(i));
        }
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // A limit of 2 on each side of the current page keeps all three pages alive, so switching
        // tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(2);
        // The tab labels come from getPageTitle, which reads the same titles array.
        tabs.setupWithViewPager(viewpager);
        return view;
    }

    /**
     * 双击底部“微资讯”时刷新当前页
     */
    public void refresh() {
        // viewpager is null before onCreateView has bound it and again after unbind, so refresh is
        // skipped then.
        if (viewpager != null) {
            list.get(viewpager.getCurrentItem()).refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, which sets the bound view fields
        // back to null.
        unbinder.unbind();
    }
}
