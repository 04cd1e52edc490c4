/*
 * Lists picture news for one channel, given by sign, in a pull-to-refresh list with dividers.
 * onCreateView reads sign and title from the arguments, wires the list and asks for the first
 * batch. Paging pairs a page number in the path with a last_id cursor kept in globleLastId. A
 * refresh asks with page 0 and no cursor and replaces the rows, a load-more raises page and sends
 * the cursor, and every callback ends the pull animation. refresh() lets an outside caller scroll
 * to the top and start a pull-to-refresh.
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
import cn.org.telroria.cms.adapter.PicturesAdapter;
import cn.org.telroria.cms.entity.HomeListBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class PicturesFragment extends Fragment implements OnRefreshLoadmoreListener {
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Last page asked for; load-more raises it before sending, so the first load-more asks for
     * page 2.
     */
    private int page = 1;
    private List<HomeListBean.ListBean> list = new ArrayList<>();
    private PicturesAdapter adapter;
    /**
     * Id of the last row of the latest non-empty response, sent as last_id with each later page.
     */
    private String globleLastId;
    private String title;

    private String sign;

    public static PicturesFragment newInstance(String sign, String title) {
        Bundle args = new Bundle();
        args.putString("sign", sign);
        args.putString("title", title);
        PicturesFragment fragment = new PicturesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the title read in onCreateView, so it is null until the view has been created.
     */
    public String getTitle() {
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pictures, container, false);
        ButterKnife.bind(this, view);

        sign = getArguments().getString("sign");
        title = getArguments().getString("title");

        initView();
        getOther();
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
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL_LIST));
        adapter = new PicturesAdapter(getActivity(), list, "sy");
        recyclerview.setAdapter(adapter);
    }

    private void getOther() {
        getOther(0, null);
    }

    /**
     * Page 0 adds "?source=android" after the sign, and any other page adds
     * "/page?source=android&last_id=" plus lastId, so page 2 adds "/2?source=android&last_id="
     * followed by the cursor. Pages 0 and 1 replace the rows, other pages append, and an empty
     * later page only ends load-more.
     */
    private void getOther(int page, String lastId) {
        String currPage = "";
        if (page != 0) {
            currPage = currPage + "/" + page + "?source=android&last_id=" + lastId;
        } else {
            currPage = currPage + "?source=android";
        }
        OkGo.<HomeListBean>get("https://android.api.newsapp.example/load/news/" + sign + currPage).tag(this).cacheMode(CacheMode.NO_CACHE).execute(new JsonDialogCallback<HomeListBean>(getActivity()) {
            @Override
            public void onSuccess(Response<HomeListBean> response) {
                HomeListBean body = response.body();
                if(body.getCode().equals("1")) {
                    List<HomeListBean.ListBean> bodyList = body.getList();
                    // A null list leaves the rows unchanged and only ends the pull; the adapter is still notified.
                    if (bodyList != null) {
                        if (bodyList.size() > 0) {
                            globleLastId = bodyList.get(bodyList.size() - 1).getId();
                        }
                        if (page != 1 && page != 0) {
                            if (bodyList.size() > 0) {
                                list.addAll(bodyList);
                                smartLayout.finishLoadmore();
                            } else {
                                smartLayout.finishLoadmore();
                            }
                        } else {
                            list.clear();
                            list.addAll(bodyList);
                            if (smartLayout != null) {
                                smartLayout.finishRefresh();
                            }
                        }
                    } else if (smartLayout != null) {
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadmore();
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // A code other than "1" shows an error toast and, as a network error does,
                    // puts the counter back when the page was above 1.
                    Toast.makeText(getActivity(),getString(R.string.error_2),Toast.LENGTH_SHORT).show();
                    if (page > 1) {
                        PicturesFragment.this.page = page - 1;
                    }
                    smartLayout.finishRefresh();
                    smartLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Response<HomeListBean> response) {
                super.onError(response);
                // A failed later page puts the counter back, so the next load-more asks for it
                // again.
                if (page > 1) {
                    PicturesFragment.this.page = page - 1;
                }
                smartLayout.finishRefresh();
                smartLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page++;
        getOther(page, globleLastId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Setting page to 1 makes the next load-more ask for page 2. The cursor is not cleared
        // here, but page 0 does not send it, and a non-empty response replaces it.
        page = 1;
        getOther();
    }

    /**
     * Does nothing until the view is bound. autoRefresh starts the pull-to-refresh as if the user
     * had pulled, which leads to onRefresh and a reload from page 0.
     */
    public void refresh() {
        if (smartLayout != null) {
            recyclerview.scrollToPosition(0);
            smartLayout.autoRefresh();
        }
    }



}
