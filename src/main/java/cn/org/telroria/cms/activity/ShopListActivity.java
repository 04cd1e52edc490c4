/*
 * Shows a paged list of goods for one category, taking the category id and title from the intent
 * extras. Page 1 loads at start and on pull-to-refresh and replaces the list. Load-more requests
 * the next page and appends it. The page field holds the last page asked for, and it is stepped
 * back when a later page fails, so that page is asked again. Tapping a row opens ShopDetalActivity
 * with that item's id.
 */
package cn.org.telroria.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.ShopHomeAdapter;
import cn.org.telroria.cms.entity.ShopListBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    /**
     * Part of every request path; the page number follows it.
     */
    private String category_id;
    private String name;
    @BindView(R.id.mLv)
    ListView mLv;
    /**
     * The adapter holds this list, so loads change it in place rather than replacing it.
     */
    private List<ShopListBean.ListBean> listShop = new ArrayList<>();
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    private ShopHomeAdapter adapter;
    /**
     * The last page requested, starting at 1; a failed later page is taken back.
     */
    private int page=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        category_id = getIntent().getStringExtra("category_id");//分类id
        name = getIntent().getStringExtra("name");//分类名
        txtTitle.setText(name);
        initView();
        initData(1);
    }

    /**
     * The parameter shadows the page field, which is why the failure paths write
     * ShopListActivity.this.page to step the field back.
     */
    private void initData(final int page) {
        OkGo.<ShopListBean>get("https://android.api.example//shop/load/goods/"+category_id+"/"+page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<ShopListBean>(this) {


                    @Override
                    public void onSuccess(Response<ShopListBean> response) {
                        ShopListBean body = response.body();
                        if(body.getCode().equals("1")){
                                List<ShopListBean.ListBean> goodList = body.getList();
                            // Page 1 replaces the whole list. Later pages append to it. An empty or
                            // missing later page appends nothing but still ends the load-more spinner.
                            if (page==1) {
                                listShop.clear();
                                if (goodList!=null)
                                    listShop.addAll(goodList);
                                // The refresh spinner ends only on page 1. The null check covers a
                                // response that arrives when the layout is no longer bound.
                                if (smartLayout!=null)
                                    smartLayout.finishRefresh();
                            }else {
                                if (goodList!=null&&goodList.size()>0) {
                                    listShop.addAll(goodList);
                                   smartLayout.finishLoadmore();
                                }else {
                                    smartLayout.finishLoadmore();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            // A non-"1" code ends both spinners, since the request may have come
                            // from either a refresh or a load-more.
                            Toast.makeText(ShopListActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            if (smartLayout!=null) {
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            // A failed later page is asked again by the next load more.
                            if (page>1)
                                ShopListActivity.this.page = page - 1;
                        }
                    }

                    @Override
                    public void onError(Response<ShopListBean> response) {
                        super.onError(response);
                        // Same rollback as a bad code. Example: a load-more asks for page 3 and
                        // fails, so the field goes back to 2 and the next load-more asks for 3
                        // again. A failed page 1 leaves the field at 1.
                        Toast.makeText(ShopListActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        if (smartLayout!=null) {
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                        if (page>1)
                            ShopListActivity.this.page = page - 1;
                    }
                });
    }

    /**
     * Registers this activity for both refresh and load-more, and attaches the adapter to
     * listShop.
     */
    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        adapter = new ShopHomeAdapter(this, listShop);
        mLv.setAdapter(adapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes listShop directly, which matches the adapter's rows.
                String good_id = listShop.get(position).getId();
                Intent intent = new Intent(ShopListActivity.this, ShopDetalActivity.class);
                intent.putExtra("good_id",good_id);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page++;
        initData(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets to 1 so that the response replaces the list and later load-mores continue from
        // page 2.
        page=1;
        initData(page);
    }
}
