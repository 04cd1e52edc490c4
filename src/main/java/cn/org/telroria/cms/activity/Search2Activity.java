/*
 * Shows results for text passed in the "content" extra, with no history and no new searches.
 * onCreate puts the text in the field, then builds the four result fragments once and binds them
 * to the tabs through MyAdapter, which reads the shared list and titles directly. Only the back
 * button has an action.
 */
package cn.org.telroria.cms.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.fragment.MySearchMsgFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the text from the "content" extra in the search field, above four tabs with one
 * MySearchMsgFragment per title searching that text.
 */
public class Search2Activity extends AppCompatActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;


    /**
     * Filled once in initView with one fragment per title, and read by MyAdapter by page position.
     */
    private List<Fragment> list = new ArrayList<>();
    private String[] titles = {"综合", "资讯", "视频", "图片" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        ButterKnife.bind(this);
        String content = getIntent().getStringExtra("content");
        etSearch.setText(content);
        initView();
        loadData();

    }

    private void loadData() {
    }

    private void initView() {


        for (int i = 0; i < titles.length; i++) {
            // Each fragment gets its tab index and the field text as it is now; later edits in the
            // field do not reach it.
            list.add(MySearchMsgFragment.newInstance(i, etSearch.getText().toString()));
        }
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), layout.getContext());

        viewpager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewpager.setOffscreenPageLimit(1);
        tabs.setupWithViewPager(viewpager);
    }
    @OnClick({R.id.img_back, R.id.txt_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    class MyAdapter extends FragmentPagerAdapter {
        private Context context;

        MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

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

        /**
         * Does not call super, so the adapter never detaches pages that leave the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
