/*
 * Shows a paged news list for the category named by the sign argument, with pull-to-refresh and
 * load-more. newInstance stores sign, and onCreateView reads it, builds the adapter over the
 * fragment's list, and loads page 1. onLoadmore advances and onRefresh resets a shared page
 * counter, and both call getOther with the URL built from sign and the page. Results replace or
 * extend the list before the adapter is notified. Failures show a toast, end the indicators, and
 * roll back a failed later page.
 */
package cn.org.telroria.cms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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
 * The SmartRefreshLayout reports refresh and load-more gestures through this interface after
 * initView registers the fragment.
 */
public class VideosFragment extends Fragment implements OnRefreshLoadmoreListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    /**
     * Last page asked for. Refresh resets it to 1, and load-more raises it before the request.
     */
    private int page = 1;
    VideosAdapter adapterVideoList;
    /**
     * The adapter holds this same instance, so updates clear and append in place rather than
     * reassigning it.
     */
    private List<HomeListBean.ListBean> list=new ArrayList<>();
    /**
     * Path segment that picks the news category in the request URL, read from the arguments in
     * onCreateView.
     */
    private String sign;

    /**
     * sign travels in the arguments Bundle, so a recreated fragment still requests the same
     * category.
     */
    public static VideosFragment newInstance(String sign) {
        Bundle args = new Bundle();
        args.putString("sign",sign);
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        ButterKnife.bind(this, view);
        // sign must be read before getOther, which builds the URL from it.
        sign = getArguments().getString("sign");
        initView();
        getOther(1);
        return view;
    }


    /**
     * The requests still running are cancelled with the view, so no callback reaches a fragment
     * that has left its screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
    }

    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterVideoList = new VideosAdapter(getActivity(), list);
        recyclerview.setAdapter(adapterVideoList);
    }

    private void getOther(final int page) {
        // Example: sign "video" and page 2 give .../load/news/video/2. tag(this) lets
        // onDestroyView cancel the request, and NO_CACHE sends each call to the network.
        OkGo.<HomeListBean>get("https://android.api.cms.example/load/news/"+sign+"/"+page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<HomeListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<HomeListBean> response) {
                        HomeListBean body = response.body();
                        // Any code other than "1" leaves the list unchanged and shows error_2. The
                        // refresh or load-more indicator is ended as on a network error.
                        if (body.getCode().equals("1")) {
                            List<HomeListBean.ListBean> bodyList = body.getList();
                            if (bodyList != null) {
                                // Page 1 replaces the list, and later non-empty pages are
                                // appended. An empty later page ends load-more without rolling the
                                // counter back.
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
                                // A null list keeps the current items, ends both indicators, and
                                // leaves the counter unchanged.
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            adapterVideoList.notifyDataSetChanged();
                        }else {
                            Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            // Example: page 5 returns another code, the counter goes back to 4,
                            // and the next load-more asks for 5 again.
                            if (page > 1) {
                                VideosFragment.this.page = page - 1;
                            }
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<HomeListBean> response) {
                        super.onError(response);
                        // The generic error message, which differs from the error_2 message shown
                        // for a code other than "1".
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        // A failed later page puts the counter back, so the next load-more asks
                        // for it again.
                        if (page > 1) {
                            VideosFragment.this.page = page - 1;
                        }
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadmore();
                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page is advanced before the request and is rolled back on error.
        page++;
        getOther(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getOther(page);
    }

}
