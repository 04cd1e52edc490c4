/*
 * Runs a search screen that switches between a panel of hot and recent terms and a tabbed panel of
 * results. Hot terms come from a server request; recent terms come from the greenDAO
 * HistoryBeanDao, showing the last ten stored rows in reverse. Searches from the Enter key, the
 * search button or the "searchContent" extra all go through doSearch. doSearch stores a new term,
 * swaps to the results panel and creates or refreshes one MySearchMsgFragment per tab title.
 * Clicking the search field swaps back and reloads both term lists, and initDao must run before
 * doSearch because doSearch uses the DAO it sets.
 */
package cn.org.telroria.cms.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.MyApplication;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.GvHotSearchAdapter;
import cn.org.telroria.cms.adapter.GvSearchAdapter;
import cn.org.telroria.cms.entity.HistoryBean;
import cn.org.telroria.cms.entity.HotSearchBean;
import cn.org.telroria.cms.fragment.MySearchMsgFragment;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.view.WrapHeigthGridView;

import com.zaldevex.greendao.gen.HistoryBeanDao;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class SeachActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.gv_shop)
    WrapHeigthGridView gvShop;
    @BindView(R.id.listView)
    WrapHeigthGridView listView;
    @BindView(R.id.search_content)
    LinearLayout search_content;
    @BindView(R.id.searchresult_content)
    LinearLayout searchresult_content;

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Obtained in initDao; doSearch, initView and the delete button all need it set first.
     */
    private HistoryBeanDao historyBeanDao;
    /**
     * Holds the history rows from the latest query, in query order, and is reassigned on each
     * reload, search and delete.
     */
    private List<HistoryBean> mList;
    private GvSearchAdapter adapter;

    /**
     * Holds one fragment per entry of titles, in the same order; it is filled on the first search
     * and reused for later ones.
     */
    private List<MySearchMsgFragment> list = new ArrayList<>();
    /**
     * Tab labels: the length sets how many result fragments are built, and MyAdapter.getPageTitle
     * indexes this array by page position.
     */
    private String[] titles = {"综合", "资讯", "视频", "图片"};

    /**
     * Created on the first search only, when the ViewPager has no adapter yet.
     */
    MyAdapter searchResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        initDao();
        initView();

        // A caller can pass "searchContent" to open straight on results; this runs after initDao,
        // so the DAO that doSearch uses is ready.
        String searchContent = getIntent().getStringExtra("searchContent");
        if (searchContent != null) {
            doSearch(searchContent);
        }

        // Shows a search key on the soft keyboard; the search itself is started by the Enter key
        // handler below.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the field searches the current text once, on key down. Returning true
                // consumes the key so the field gets no newline.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String content = etSearch.getText().toString();
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        doSearch(content);
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.requestFocus();
    }


    //初始化搜索历史并加载热门搜索
    private void initDao() {

        historyBeanDao = MyApplication.getInstances().getDaoSession().getHistoryBeanDao();

        // Requested again on every call, bypassing the cache, and tag(this) ties the request to
        // this activity. The hot grid changes only when the reply's code is "1"; otherwise it
        // keeps its previous adapter.
        OkGo.<HotSearchBean>get("https://api.example/load/hotSearch")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<HotSearchBean>() {
                    @Override
                    public void onSuccess(Response<HotSearchBean> response) {
                        HotSearchBean hotSearchBean = response.body();
                        if (hotSearchBean.getCode().equals("1")) {
                            List<String> menuList = hotSearchBean.getList();
                            listView.setAdapter(new GvHotSearchAdapter(SeachActivity.this, menuList));
                        }
                    }
                });

    }

    private void initView() {

        //设置搜索历史
        mList = historyBeanDao.queryBuilder().list();
        // Walks from the last row backwards and stops after ten, so later-stored terms come first.
        // For example, 15 rows show indices 14 down to 5. With no rows the grid keeps whatever
        // adapter it had.
        if (mList != null && mList.size() > 0) {
            List<HistoryBean> showList = new ArrayList<>();
            for (int i = mList.size() - 1 ; i >= 0 ; i--) {
                if (showList.size() < 10) {
                    showList.add(mList.get(i));
                } else {
                    break;
                }
            }
            adapter = new GvSearchAdapter(this, showList);
            gvShop.setAdapter(adapter);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyBoard(){
        etSearch.clearFocus();
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    /**
     * 显示搜索结果页面
     */
    private void showResultView(){
        searchresult_content.setVisibility(View.VISIBLE);
        search_content.setVisibility(View.GONE);
        hideKeyBoard();

        initResultData();
        initResultView();
    }

    private void initResultView() {
        String search = etSearch.getText().toString();
        // The first search creates the fragments with the text; later searches pass the new text
        // to the existing fragments and ask each one to reload page 1.
        if (list.size() == 0) {
            for (int i = 0; i < titles.length; i++) {
                list.add(MySearchMsgFragment.newInstance(i, search));
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                MySearchMsgFragment fragment = list.get(i);
                fragment.setSearchText(search);
                fragment.getData(1);
            }
        }
        // The adapter is built once; after that the same fragment list is handed back and the
        // pager is told to refresh.
        if (viewpager.getAdapter() == null) {
            searchResultAdapter = new MyAdapter(getSupportFragmentManager(), searchresult_content.getContext(), list);
            viewpager.setAdapter(searchResultAdapter);
        } else {
            searchResultAdapter.setData(list);
            searchResultAdapter.notifyDataSetChanged();
        }
        // With four pages, a limit of 4 keeps every other page alive beside the current one, so
        // refreshed fragments stay attached when off screen.
        viewpager.setOffscreenPageLimit(4);
        tabs.setupWithViewPager(viewpager);
        // Each search opens on the first tab, whichever tab was showing before.
        tabs.getTabAt(0).select();
    }

    private void initResultData() {
    }

    @OnClick({R.id.et_search,R.id.img_back,R.id.img_delect, R.id.txt_search})
    public void onClick(View view) {
        switch (view.getId()) {
            //点击编辑框显示搜索历史
            case R.id.et_search:
                showSearchView();
                break;
            case R.id.img_back:
                hideKeyBoard();
                finish();
                break;

            case R.id.img_delect:
                // Deletes only when history exists, then re-queries so the grid is rebound to the
                // now empty list.
                if (mList != null && mList.size() > 0) {
                    historyBeanDao.deleteAll();
                }
                mList = historyBeanDao.queryBuilder().list();
                adapter = new GvSearchAdapter(this, mList);
                gvShop.setAdapter(adapter);
                break;
            //点击搜索按钮进行搜索
            case R.id.txt_search:
                // Same path as pressing Enter; empty text only shows a toast.
                String content = etSearch.getText().toString();
                doSearch(content);
                break;
        }
    }

    /**
     * 显示搜索历史页面
     */
    private void showSearchView() {
        // Rerunning both loaders refetches hot terms and picks up terms stored by earlier searches
        // before the history panel is shown.
        initDao();
        initView();
        searchresult_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
    }

    public void doSearch(String content) {
        // The text goes into the field first because initResultView reads it from there.
        etSearch.setText(content);
        if (!TextUtils.isEmpty(content)) {
            // Compares the term with every stored row. An exact match is not stored again and
            // keeps its old place, so a repeated term does not move to the front of the history.
            mList = historyBeanDao.queryBuilder().list();
            if (mList != null && mList.size() > 0) {
                boolean isExist = false;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getContent().equals(content)) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    historyBeanDao.insert(new HistoryBean(content));
                }
            } else {
                historyBeanDao.insert(new HistoryBean(content));
            }
            // Empty or null text never reaches the results panel; a toast asks for input instead.
            showResultView();
        } else {
            Toast.makeText(SeachActivity.this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pages come from data and titles come from the outer titles array by position, so data must
     * not be longer than titles.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private Context context;
        private List<Fragment> data;
        MyAdapter(FragmentManager fm, Context context, List data) {
            super(fm);
            this.data = data;
            this.context = context;
        }

        /**
         * Only swaps the list reference; the caller must call notifyDataSetChanged, as
         * initResultView does.
         */
        public void setData(List data) {
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
