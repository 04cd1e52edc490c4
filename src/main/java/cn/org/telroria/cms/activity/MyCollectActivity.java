/*
 * Lists the user's favourites in pages and lets the user remove several at once. One list holds
 * the rows, and the adapter, the page loader and the selection handlers all share it. getData
 * fills it from the server: page 1 replaces it and later pages are appended, while pull-to-refresh
 * and load-more move the page field. A long press shows a check box on every row and shows the
 * cancel button. That button sends one request per selected id, hides the check boxes, and reloads
 * page 1 after the last request finishes. The back image closes the screen.
 */
package cn.org.telroria.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.CollectAdapter;
import cn.org.telroria.cms.entity.CollectBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements OnRefreshLoadmoreListener {


    /**
     * The bound views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.recyclerView)
     RecyclerView recyclerView;
    @BindView(R.id.cancel_collect)
    TextView cancelCollect;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    /**
     * Created in initView over the same list instance, so changes to list show once
     * notifyDataSetChanged is called.
     */
    private CollectAdapter adapter;
    /**
     * Rows for the adapter. The list is only cleared and refilled in place, never reassigned,
     * because the adapter holds this reference.
     */
    private List<CollectBean.ListBean> list = new ArrayList<CollectBean.ListBean>();
    /**
     * Next page to request. It starts at 1, pull-to-refresh resets it to 1, and load-more
     * increments it before each request; a failed later page takes it back.
     */
    private int page = 1;
    /**
     * Removals sent by 取消收藏 that have not answered yet.
     */
    private int removing;
    @BindView(R.id.layout)
    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // Binding must come after setContentView and before initView, which reads the bound views;
        // calling initView first would find null fields.
        ButterKnife.bind(this);
        initView();
        // The first request asks for page 1, which matches the initial value of page, so the first
        // load-more asks for page 2.
        getData(1);
        immersiveStateBar(layout);
    }

    private void initView() {
        // The activity answers both pull-to-refresh and load-more through onRefresh and
        // onLoadmore.
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares list by reference, so rows that getData adds appear once it notifies.
        adapter = new CollectAdapter(this, list, "sy");
        adapter.setOnViewClickListener(new CollectAdapter.OnViewClickListener() {
            @Override
            public void OnLongClick(List<String> selectid) {
                // A long press enters selection mode. Any earlier selection is dropped, the cancel
                // button shows, and every current row gets an unchecked, visible check box keyed
                // by its position.
                selectid.clear();
                cancelCollect.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    adapter.ischeck.put(i, false);
                    adapter.visiblecheck.put(i, View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // vertical list divider
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The page parameter shadows the field. The callback tests the page it asked for and writes
     * the field only to undo a failed load-more.
     */
    private void getData(final int page) {
        OkGo.<CollectBean>get("https://android.api.sample.example/user/center/favourite/" + page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<CollectBean>(this) {
                    @Override
                    public void onSuccess(Response<CollectBean> response) {
                        // The body is the parsed CollectBean. A code of "1" marks success, and any
                        // other code takes the error toast path below.
                        CollectBean collectBean = response.body();
                        if (collectBean.getCode().equals("1")) {
                            List<CollectBean.ListBean> listEntity = collectBean.getList();
                            // Page 1 replaces the list; a null list there empties it. A non-empty
                            // later page is appended. An empty or null later page only ends
                            // load-more, so the list keeps its rows.
                            if (page == 1 && listEntity != null) {
                                list.clear();
                                list.addAll(listEntity);
                                if (smartLayout != null)
                                    smartLayout.finishRefresh();
                            } else if (page == 1) {
                                list.clear();
                                smartLayout.finishRefresh();
                            }else if (listEntity != null && listEntity.size() > 0) {
                                list.addAll(listEntity);
                                smartLayout.finishLoadmore();
                            } else {
                                smartLayout.finishLoadmore();
                            }
                            // In selection mode every row, also a newly loaded one, needs its check box entry.
                            if (!adapter.visiblecheck.isEmpty()) {
                                // Once the map has entries, each row copies the cancel button's
                                // current visibility. Rows therefore show their box while
                                // selection mode is on and stay hidden after it ends.
                                for (int i = 0; i < list.size(); i++) {
                                    adapter.visiblecheck.put(i, cancelCollect.getVisibility());
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MyCollectActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            if (smartLayout != null) {
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            // A failed later page is asked again by the next load-more.
                            if (page > 1)
                                MyCollectActivity.this.page = page - 1;
                        }
                    }

                    @Override
                    public void onError(Response<CollectBean> response) {
                        super.onError(response);
                        Toast.makeText(MyCollectActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        if (smartLayout != null) {
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                        // This is the same undo as for a server error code. If load-more moved
                        // page to 3 and page 3 fails, page returns to 2 and the next load-more
                        // asks for 3 again.
                        if (page > 1)
                            MyCollectActivity.this.page = page - 1;
                    }
                });
    }

    /**
     * Hands every selected id to collect and then leaves selection mode. With nothing selected it
     * only shows a toast, and selection mode stays on because the break skips the hiding below.
     */
    @OnClick({R.id.cancel_collect})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.cancel_collect:
                List<String> idlist = adapter.selectid;
                if (idlist != null && idlist.size() > 0) {
                    // Each selected id goes out in its own request; page 1 is requested again
                    // once the last of them has answered.
                    removing = idlist.size();
                    // removing is set before the first request goes out, so an early answer cannot
                    // bring it to zero while others are still being sent. Three selected ids set
                    // it to 3, and only the third onFinish reloads.
                    for (String id : idlist) {
                        collect(id);
                    }
                } else {
                    Toast.makeText(MyCollectActivity.this, "没有选择任何项", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Hiding runs right after the requests are sent, without waiting for the answers.
                // Rows keep their positions until page 1 reloads.
                for (int i = 0; i < list.size(); i++) {
                    adapter.visiblecheck.put(i, View.GONE);
                }
                cancelCollect.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Sends one article id to the favourite endpoint. Nothing in the reply changes the list here;
     * page 1 is reloaded when the last removal has answered.
     */
    private void collect(String id) {
        OkGo.<String>get("https://android.api.sample.example/article/favourite/" + id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String code = jsonObject.getString("code");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after either onSuccess or onError, so failed
                        // removals also count down. Page 1 is reloaded once every request has
                        // ended.
                        if (--removing == 0) {
                            getData(1);
                        }
                    }
                });
    }

    @OnClick(R.id.imgBack)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page++;
        getData(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting the field makes later load-mores count from page 2 again after a refresh.
        page = 1;
        getData(page);
    }
}
