/*
 * Shows one tab of the user's orders, loaded page by page into a RecyclerView inside a
 * pull-to-refresh layout. newInstance stores the tab index in the arguments, and onCreateView
 * turns that index into a status filter, wires the list and asks for page 1. Pulling down calls
 * onRefresh and pulling up calls onLoadmore, and both go through getData, whose callback fills the
 * shared list and ends the pull animation. Requests carry the fragment as their tag, so
 * onDestroyView can cancel them together with the view bindings.
 */
package cn.org.telroria.cms.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.OrderAdapter;
import cn.org.telroria.cms.entity.OrderBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends Fragment implements OnRefreshLoadmoreListener {
    Unbinder unbinder;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private OrderAdapter adapter;
    /**
     * Tab index read from the arguments, or -1 when none was stored.
     */
    private int tag;
    private List<OrderBean.ListBean> list = new ArrayList<>();
    /**
     * Last page asked for: 1 after a refresh, raised by each load-more, and lowered again when
     * that page fails.
     */
    private int page = 1;
    /**
     * Filter value placed in the request path; it stays at its default of 0 for a tab index
     * outside 0 to 4.
     */
    private int status;

    public static MyOrderFragment newInstance(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        unbinder = ButterKnife.bind(this, view);
        tag = getArguments().getInt("tag", -1);
        // map the tab index to the order status filter sent to the server
        if (tag == 0) {
            // Tab 0 sends 99, and tabs 1 to 4 send one less than their index, so tab 3 sends 2.
            status=99;
        } else if (tag == 1) {
            status=0;
        } else if (tag == 2) {
            status=1;
        } else if (tag == 3) {
             status=2;
        } else if (tag == 4) {
             status=3;
        }
        initView();
        // A view made again (the tab swiped back in) starts over at page 1.
        page = 1;
        getData(1);

        return view;
    }

    /**
     * The page argument, not the field, decides the outcome: page 1 replaces every row, a later
     * page appends its rows, and an empty later page only ends the load-more animation. A failed
     * later page, from an error or from a code other than "1", sets the field back to page - 1, so
     * a failed page 3 leaves the field at 2.
     */
    private void getData(final int page) {
        OkGo.<OrderBean>get("https://android.api.newsapp.example//shop/order/load/list/" + status + "/" + page).tag(this)
                .cacheMode(CacheMode.NO_CACHE).execute(new JsonDialogCallback<OrderBean>(getActivity()) {

            @Override
            public void onSuccess(Response<OrderBean> response) {
                OrderBean orderBean = response.body();
                if (orderBean.getCode().equals("1")) {
                    List<OrderBean.ListBean> beanList = orderBean.getList();
                    if (page == 1) {
                        list.clear();
                        list.addAll(beanList);
                        // smartLayout is null once the views are unbound, and then the refresh end
                        // is skipped.
                        if (smartLayout != null)
                            smartLayout.finishRefresh();
                    } else {
                        if (beanList.size() > 0) {
                            list.addAll(beanList);
                            smartLayout.finishLoadmore();
                        } else {
                            smartLayout.finishLoadmore();
                        }
                    }
                    // The adapter is notified only when the code is "1"; any other code leaves the
                    // rows as they were.
                    adapter.notifyDataSetChanged();
                } else {
                    if (smartLayout != null) {
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadmore();
                    }
                    if (page > 1) {
                        MyOrderFragment.this.page = page - 1;
                    }
                }
            }

            @Override
            public void onError(Response<OrderBean> response) {
                super.onError(response);
                if (smartLayout != null) {
                    smartLayout.finishRefresh();
                    smartLayout.finishLoadmore();
                }
                if (page > 1) {
                    MyOrderFragment.this.page = page - 1;
                }
            }
        });
    }

    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new OrderAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, and cancelTag then drops every request sent with this
        // fragment as its tag.
        unbinder.unbind();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The counter advances before the request is sent, and a failed page puts it back.
        page++;
        getData(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always starts over at page 1, so getData replaces the list instead of
        // appending to it.
        page = 1;
        getData(page);
    }
}
