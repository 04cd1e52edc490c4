/*
 * Shows one of two paged lists with pull-to-refresh and load-more, chosen by the flag argument.
 * With "home" it shows a sponsor's news, fetched from a URL built from the sponsor id, a news type
 * and a page. Any other flag shows a member's posts. newInstance stores the arguments,
 * onCreateView reads them, builds the list and its adapter, then fetches the first page. The
 * refresh and load-more callbacks share one page counter and call the same fetch method, which
 * clears or appends to the list the adapter holds, while failed() ends the indicators and rolls
 * the counter back.
 */
package cn.org.telroria.cms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.ConsultAdapter;
import cn.org.telroria.cms.adapter.RecommendAdapter;
import cn.org.telroria.cms.entity.HomeListBean;
import cn.org.telroria.cms.entity.SmallMsgBean;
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

/**
 * The SmartRefreshLayout calls onRefresh and onLoadmore through this interface once initView
 * registers the fragment as its listener.
 */
public class UserFragment extends Fragment implements OnRefreshLoadmoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    /**
     * Kept so onDestroyView can release the views bound in onCreateView.
     */
    Unbinder unbinder;
    /**
     * Read only to pick newsType: 0 selects one type and any other value selects the other.
     */
    private int tag;
    private String member_id;
    private String sponsor_id;
    /**
     * Last page asked for by load-more; refresh sets it back to 1.
     */
    private int page=1;
    private ConsultAdapter adapterSmall;
    /**
     * The adapters are built over these same list instances, so the fetch callbacks clear and
     * refill them in place and then notify the adapter, rather than assigning new lists.
     */
    private List<SmallMsgBean.ListBean> memberList=new ArrayList<>();
    private List<HomeListBean.ListBean> sponsorList=new ArrayList<>();
    /**
     * "home" selects the sponsor feed with RecommendAdapter, and anything else selects the member
     * feed with ConsultAdapter. It is compared with equals, so it must not be null.
     */
    private String flag;
    private RecommendAdapter adapterRecommend;
    /**
     * Middle path segment of the sponsor news URL, set to 1 or 3 in onCreateView.
     */
    private int newsType;

    /**
     * The values travel in the arguments Bundle, so they are still there when the fragment is
     * recreated. The flag passed here must be non-null.
     */
    public static UserFragment newInstance(int tag, String flag, String member_id, String sponsor_id) {
        Bundle args = new Bundle();
        args.putInt("tag",tag);
        args.putString("member_id",member_id);
        args.putString("sponsor_id",sponsor_id);
        args.putString("flag",flag);
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        unbinder = ButterKnife.bind(this, view);
        // If no tag was stored this is -1, which maps to newsType = 3 below.
        tag = getArguments().getInt("tag",-1);
        Log.i("opopop", "onCreateView:1 "+tag);
        member_id = getArguments().getString("member_id");
        sponsor_id = getArguments().getString("sponsor_id");
        flag = getArguments().getString("flag");
        // Runs after the arguments are read, because initView branches on flag, and before the
        // first fetch, because the callbacks notify the adapter that initView creates.
        initView();
        if (flag.equals("home")){
            // tag 0 gives newsType = 1. Every other value, including -1, gives 3.
            if (tag==0){
                newsType=1;
            }else {
                newsType=3;
            }
            getSponsorNews(1);
        }else {
            // The member feed's first page is requested as 0 while the counter stays at 1, so the
            // first load-more asks for page 2.
            getMemberPosts(0);
        }
        return view;
    }

    private void getSponsorNews(final int page) {
        Log.i("opopop", "getSponsorNews: https://android.api.cms.example/sponsor/news/"+sponsor_id+"/"+newsType+"/"+page);
        // tag(this) lets cancelTag in onDestroyView find this request, and NO_CACHE sends every
        // call to the network. Example: sponsor "12", newsType 1, page 2 gives
        // .../sponsor/news/12/1/2.
        OkGo.<HomeListBean>get("https://android.api.cms.example/sponsor/news/"+sponsor_id+"/"+newsType+"/"+page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<HomeListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<HomeListBean> response) {
                        HomeListBean body = response.body();
                        // Only code "1" touches the list. Any other code, like an error, ends the
                        // refresh or load-more indicator and puts a failed later page back.
                        if (body.getCode().equals("1")) {
                            List<HomeListBean.ListBean> list = body.getList();
                            // Page 1 replaces the whole list. A null list leaves it empty but
                            // still ends the refresh.
                            if (page == 1) {
                                sponsorList.clear();
                                if (list != null) {
                                    sponsorList.addAll(list);
                                }
                                // Unbinding in onDestroyView sets the view fields to null (the
                                // requests still in flight are cancelled there too).
                                if (smartLayout != null) {
                                    smartLayout.finishRefresh();
                                }
                            } else {
                                // A later page is appended. An empty page only ends load-more and
                                // leaves the counter where it is.
                                if (list != null && list.size() > 0) {
                                    sponsorList.addAll(list);
                                    smartLayout.finishLoadmore();
                                } else {
                                    smartLayout.finishLoadmore();
                                }
                            }
                            adapterRecommend.notifyDataSetChanged();
                        } else {
                            failed(page);
                        }
                    }

                    @Override
                    public void onError(Response<HomeListBean> response) {
                        super.onError(response);
                        failed(page);
                    }
                });
    }

    private void getMemberPosts(final int page) {
        OkGo.<SmallMsgBean>get("https://android.api.cms.example/member/news/"+member_id+"/"+page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<SmallMsgBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<SmallMsgBean> response) {
                        SmallMsgBean body = response.body();
                        if (body.getCode().equals("1")){
                            List<SmallMsgBean.ListBean> list = body.getList();
                            if (list!=null){
                                // Both 0, used for the member feed's first request, and 1 are
                                // treated as a fresh first page.
                                if (page==1||page==0){
                                    memberList.clear();
                                    memberList.addAll(list);
                                    if (smartLayout!=null) {
                                        smartLayout.finishRefresh();
                                    }
                                }else {
                                    if (list.size()>0) {
                                        memberList.addAll(list);
                                        smartLayout.finishLoadmore();
                                    }else {
                                        smartLayout.finishLoadmore();
                                    }
                                }
                                adapterSmall.notifyDataSetChanged();
                            }else {
                                smartLayout.finishLoadmore();
                                smartLayout.finishRefresh();
                            }
                        } else {
                            failed(page);
                        }
                    }

                    @Override
                    public void onError(Response<SmallMsgBean> response) {
                        super.onError(response);
                        failed(page);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        OkGo.getInstance().cancelTag(this);
    }

    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        if (flag.equals("home")){
            adapterRecommend = new RecommendAdapter(getActivity(),sponsorList,"zl");
            recyclerView.setAdapter(adapterRecommend);
        }else {
            adapterSmall = new ConsultAdapter(getActivity(),memberList);
            recyclerView.setAdapter(adapterSmall);
        }
    }


    /**
     * A failed request finishes the indicator that was running. A failed later page puts the
     * counter back, so the next load-more asks for that page again.
     */
    private void failed(int page) {
        // Example: page 3 fails, the counter becomes 2, and the next load-more asks for page 3
        // again. Pages 0 and 1 leave the counter as it is.
        if (page > 1) {
            this.page = page - 1;
        }
        if (smartLayout != null) {
            smartLayout.finishRefresh();
            smartLayout.finishLoadmore();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The counter is incremented before the request. An error or another code rolls it back,
        // an empty page does not.
        page++;
        if (flag.equals("home")){
            getSponsorNews(page);
        }else {
            getMemberPosts(page);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The counter is reset for both feeds, though the member feed then requests page 0, so its
        // next load-more asks for page 2.
        page=1;
        if (flag.equals("home")){
            getSponsorNews(page);
        }else {
            getMemberPosts(0);
        }
    }
}
