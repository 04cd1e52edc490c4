/*
 * Shows a paged list of video news from one fixed endpoint, with pull-to-refresh and load-more.
 * onCreateView binds the views, builds the adapter over the fragment's list, and loads page 1.
 * onLoadmore advances the shared page counter and onRefresh resets it to 1. Both call getOther,
 * which replaces the list on page 1 or appends later pages and then notifies the adapter. A failed
 * later page rolls the counter back, and requests tagged with the fragment are cancelled when its
 * view is destroyed.
 */
package cn.org.telroria.cms.fragment;

import android.os.Bundle;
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
import cn.org.telroria.cms.adapter.VideosAdapter;
import cn.org.telroria.cms.entity.HomeListBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in initView as the SmartRefreshLayout's listener, so the pull gestures arrive at
 * onRefresh and onLoadmore.
 */
public class VideoFragment extends Fragment implements OnRefreshLoadmoreListener {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    Unbinder unbinder;
    /**
     * Last page asked for. It is advanced before each load-more request and rolled back when that
     * request fails.
     */
    private int page = 1;
    VideosAdapter adapterVideoList;
    /**
     * The adapter is built over this same instance, so getOther clears and appends to it in place
     * before calling notifyDataSetChanged.
     */
    private List<HomeListBean.ListBean> list=new ArrayList<>();

    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vedio, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initView must run before getOther, because the response callback notifies the adapter
        // created there.
        initView();
        getOther(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets smartLayout and recyclerview to null, so the requests still running are
        // cancelled with it.
        unbinder.unbind();
        OkGo.getInstance().cancelTag(this);
    }

    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterVideoList = new VideosAdapter(getActivity(), list);
        recyclerview.setAdapter(adapterVideoList);
    }

    private void getOther(final int page) {
        // The page number is the last path segment, for example page 3 ends the URL with /video/3.
        // tag(this) links the request to cancelTag in onDestroyView, and NO_CACHE sends each call
        // to the network.
        OkGo.<HomeListBean>get("https://android.api.cms.example/load/index/news/video/"+page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<HomeListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<HomeListBean> response) {
                        HomeListBean body = response.body();
                        // Only code "1" updates the list. Other codes leave the list unchanged and
                        // are handled like a network error.
                        if (body.getCode().equals("1")) {
                            List<HomeListBean.ListBean> bodyList = body.getList();
                            if (bodyList != null) {
                                // Page 1 replaces the list, and later non-empty pages are
                                // appended. An empty later page only ends load-more and does not
                                // roll the counter back.
                                if (page==1){
                                    list.clear();
                                    list.addAll(bodyList);
                                    smartLayout.finishRefresh();
                                }else {
                                    if (bodyList.size()>0) {
                                        list.addAll(bodyList);
                                        smartLayout.finishLoadmore();
                                    }else {
                                        smartLayout.finishLoadmore();
                                    }
                                }
                            } else {
                                // A null list leaves the items as they were but ends both
                                // indicators and keeps the counter.
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            adapterVideoList.notifyDataSetChanged();
                        } else {
                            // Example: load-more to page 4 gets another code, the counter drops to
                            // 3, and the next load-more asks for page 4 again. Pages 1 and below
                            // are left as they are.
                            if (page > 1) {
                                VideoFragment.this.page = page - 1;
                            }
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<HomeListBean> response) {
                        super.onError(response);
                        // A failed later page puts the counter back, so the next load-more asks
                        // for it again.
                        if (page > 1) {
                            VideoFragment.this.page = page - 1;
                        }
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadmore();
                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page is advanced before the request and put back if the request fails.
        page++;
        getOther(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getOther(page);
    }
}
