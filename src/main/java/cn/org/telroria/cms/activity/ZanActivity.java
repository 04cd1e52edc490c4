/*
 * Shows a paged list of the members who liked a comment, chosen by the "dataId" extra; the "type"
 * extra picks the ugc or the article endpoint. SmartRefreshLayout drives the paging:
 * pull-to-refresh resets to page 1, and load-more advances the page field. getZan's page argument
 * decides whether the reply replaces the rows or is appended to them. Every branch of the
 * callbacks ends the refresh or load-more spinner.
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.ZanAdapter;
import cn.org.telroria.cms.entity.ZanBean;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class ZanActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    /**
     * Built once in initView over list, which is then changed in place and announced with
     * notifyDataSetChanged.
     */
    private ZanAdapter adapter;
    private String dataId;
    private String type;
    private List<ZanBean.ListBean> list = new ArrayList<>();
    /**
     * Number of the last page requested; a refresh sets it back to 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan);
        ButterKnife.bind(this);

        dataId = getIntent().getStringExtra("dataId");
        type = getIntent().getStringExtra("type");

        immersiveStateBar(layout);
        initView();
        // The first load asks for page 1, which matches the field's starting value.
        getZan(1);
    }

    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ZanAdapter(this, list);
        // Draws a divider between the vertical rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

    }

    /**
     * The final page argument fixes the page each callback handles, even if the field moves while
     * the request is in flight.
     */
    private void getZan(final int page) {
        String url;
        // Only "small" selects the ugc endpoint; every other type uses the article endpoint.
        if (type.equals("small")){
            url = "https://android.api.example/user/ugc/load/replyComment/likeMember/";
        }else {
            url = "https://android.api.example/article/load/replyComment/likeMember/";
        }

        // For example dataId "42" and page 3 request ".../likeMember/42/3".
        OkGo.<ZanBean>get(url + dataId + "/" + page).tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<ZanBean>() {
                    @Override
                    public void onSuccess(Response<ZanBean> response) {
                        ZanBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<ZanBean.ListBean> bodyList = body.getList();
                            // A null list changes no rows and only ends the refresh or load-more.
                            if (bodyList != null) {

                                // Page 1 replaces the rows, so a refresh drops older pages; later
                                // pages are appended.
                                if (page == 1) {
                                    list.clear();
                                    list.addAll(bodyList);
                                    if (smartLayout != null) {
                                        smartLayout.finishRefresh();
                                    }
                                } else {
                                    list.addAll(bodyList);
                                    smartLayout.finishLoadmore();
                                }
                                // One full redraw after each page that returned a list.
                                adapter.notifyDataSetChanged();

                            } else if (smartLayout != null) {
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                        } else {
                            Toast.makeText(ZanActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            if (smartLayout != null) {
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            // A failed later page is asked again by the next load-more.
                            if (page > 1) {
                                // The field is set from the argument, so when page 3 fails it
                                // becomes 2 and the next load-more asks for 3 again.
                                ZanActivity.this.page = page - 1;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ZanBean> response) {
                        super.onError(response);
                        Toast.makeText(ZanActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        if (smartLayout != null) {
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                        // A network failure rolls back the page the same way as an error code.
                        if (page > 1) {
                            ZanActivity.this.page = page - 1;
                        }
                    }
                });
    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page advances before the request. A failure takes it back, so the next load-more asks
        // for that page again; after an empty reply it asks for the following page.
        page += 1;
        getZan(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes the next load-more ask for page 2.
        page = 1;
        getZan(page);
    }
}
