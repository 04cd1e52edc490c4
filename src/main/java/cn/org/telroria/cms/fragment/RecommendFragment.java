/*
 * Shows a vertical list of news items for one feed and loads it page by page from a web API, with
 * pull-to-refresh and load-more. The feed is chosen by the sign argument given to newInstance:
 * index, flow and hot each have their own URL, and any other sign is put into a shared news URL.
 * Every loader sends a request tagged with the fragment. On success it replaces the list for a
 * first page or appends to it for later pages, records the last item's id for the next request,
 * stops the indicators and redraws the adapter. The page counter moves forward in onLoadmore,
 * resets to 1 in onRefresh and steps back in failed, while onDestroyView unbinds the views and
 * cancels pending requests.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.RecommendAdapter;
import cn.org.telroria.cms.entity.HomeListBean;
import cn.org.telroria.cms.utils.DividerItemDecoration;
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
 * 新闻列表fragment
 */

public class RecommendFragment extends Fragment implements OnRefreshLoadmoreListener {
    @BindView(R.id.reclerView)
    RecyclerView reclerView;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; it is null until
     * the view has been created.
     */
    Unbinder unbinder;
    private RecommendAdapter adapter;
    /**
     * Holds the rows the adapter shows; the loaders clear, fill or extend it and then call
     * notifyDataSetChanged.
     */
    private List<HomeListBean.ListBean> list = new ArrayList<>();
    /**
     * Feed key read from the arguments in onCreateView; it picks the loader in onCreateView,
     * onRefresh and onLoadmore, and getOther puts it into the URL.
     */
    private String sign;
    private String title;
    /**
     * Number of the last page asked for by load-more. It starts at 1, goes up by one per
     * load-more, returns to 1 on refresh and steps back in failed; after two load-mores it is 3.
     */
    private int page = 1;
    /**
     * Id of the last item in the most recent non-empty response, sent as last_id with the next
     * page request. An empty or missing list leaves it unchanged, even after a refresh.
     */
    private String globleLastId;


    /**
     * Stores sign and title in the argument bundle, so onCreateView can read them back and the
     * framework keeps them when the fragment is re-created.
     */
    public static RecommendFragment newInstance(String sign, String title) {
        Bundle args = new Bundle();
        args.putString("sign", sign);
        args.putString("title", title);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Returns null until onCreateView has read the title from the arguments.
     */
    public String getTitle() {
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Binding must come before initView and the loaders, because both use reclerView and
        // smartLayout.
        unbinder = ButterKnife.bind(this, view);
        // Needs the arguments set by newInstance: sign is read here and then compared with equals,
        // so it must not be null.
        sign = getArguments().getString("sign");

        title = getArguments().getString("title");
        // initView runs before the first request so that the adapter and the refresh listener
        // exist when a callback arrives.
        initView();
        Log.i("dhsjdsss", "onCreateView: " + sign);

        // The first load passes page 0 through the no-argument loader, which asks for the first
        // page without a last_id.
        if (sign.equals("index")) {
            getRecomm();
        } else if (sign.equals("flow")) {
            getFlow();

        } else if (sign.equals("hot")) {
            getHot();

        } else {
            getOther();
        }
        return view;
    }

    private void getOther() {
        getOther(0, null);
    }

    /**
     * Loads the shared news feed for any sign other than index, flow and hot. A page of 0 means a
     * first load or a refresh; any other value is a later page from onLoadmore.
     */
    private void getOther(final int page, String lastId) {
        String currPage = "";
        // 翻页时带上页码和最后一条的id
        if (page != 0) {
            // Example: sign x, page 2 and lastId 57 give
            // .../load/news/x/2?source=android&last_id=57, while page 0 gives
            // .../load/news/x?source=android. A null lastId is written as the text null.
            currPage += ("/" + page + "?source=android&last_id=" + lastId);
        } else {
            currPage += ("?source=android");
        }
        // Tagged with this fragment so onDestroyView can cancel it; NO_CACHE makes each refresh
        // and load-more go to the server.
        OkGo.<HomeListBean>get("https://api.newsportal.example/load/news/" + sign + currPage)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<HomeListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<HomeListBean> response) {
                        HomeListBean body = response.body();
                        // The server marks success with the string code 1.
                        if (body.getCode().equals("1")) {
                            List<HomeListBean.ListBean> bodyList = body.getList();
                            if (bodyList != null) {
                                if (bodyList.size() > 0) {
                                    // The last item's id is kept so the next load-more can tell
                                    // the server where this page ended.
                                    globleLastId = bodyList.get(bodyList.size() - 1).getId();
                                }
                                // Pages 0 and 1 both count as a first page: they replace the list
                                // instead of adding to it and end the refresh animation.
                                if (page == 1 || page == 0) {
                                    list.clear();
                                    list.addAll(bodyList);
                                    if (smartLayout != null) {
                                        smartLayout.finishRefresh();
                                    }
                                } else {
                                    // An empty later page adds nothing, but onLoadmore has already
                                    // moved the counter on, so the next load-more asks for the
                                    // page after it.
                                    if (bodyList.size() > 0) {
                                        list.addAll(bodyList);
                                        smartLayout.finishLoadmore();
                                    } else {
                                        smartLayout.finishLoadmore();
                                    }

                                }
                            } else if (smartLayout != null) {
                                // With no list in the body neither branch above runs, so both
                                // indicators are stopped here, whatever kind of request this was.
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            // Runs after every code-1 response, including an empty one, so the
                            // rows match list.
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any code other than "1" leaves the current list as it is, shows a
                            // message and ends the request like a network error.
                            Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            failed(page);
                        }
                    }

                    @Override
                    public void onError(Response<HomeListBean> response) {
                        // The parent callback's own error handling runs first, then the message
                        // and the counter step-back follow.
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        failed(page);
                    }
                });
    }

    private void getHot() {
        getHot(0, null);
    }

    /**
     * Loads the hot feed; unlike getOther, its first page carries no query string at all.
     */
    private void getHot(final int page, String lastId) {
        Log.i("dhsjdsss", "onCreateView2: " + page);
        String currPage = "";
        if (page != 0) {
            // Example: page 3 with lastId 57 gives .../load/news/hot/3?source=android&last_id=57;
            // page 0 leaves the URL ending in hot/.
            currPage += (page + "?source=android&last_id=" + lastId);
        }
        OkGo.<HomeListBean>get("https://api.newsportal.example/load/news/hot/" + currPage)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<HomeListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<HomeListBean> response) {
                        HomeListBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<HomeListBean.ListBean> bodyList = body.getList();
                            if (bodyList != null) {
                                Log.i("dhsjdsss", "onCreateView2:2 " + bodyList.size());

                                if (bodyList.size() > 0) {
                                    globleLastId = bodyList.get(bodyList.size() - 1).getId();
                                }
                                if (page == 1 || page == 0) {
                                    list.clear();
                                    list.addAll(bodyList);
                                    if (smartLayout != null) {
                                        smartLayout.finishRefresh();
                                    }
                                } else {
                                    if (bodyList.size() > 0) {
                                        list.addAll(bodyList);
                                        smartLayout.finishLoadmore();
                                    } else {
                                        smartLayout.finishLoadmore();
                                    }

                                }
                            } else {
                                if (smartLayout != null) {
                                    smartLayout.finishRefresh();
                                    smartLayout.finishLoadmore();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            failed(page);
                        }
                    }

                    @Override
                    public void onError(Response<HomeListBean> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        failed(page);
                    }
                });
    }

    private void getFlow() {
        getFlow(0, null);
    }

    /**
     * Loads the follow feed at its own path and builds the page segment the same way as getHot.
     */
    private void getFlow(final int page, String lastId) {
        Log.i("dhsjss", "getFlow: ");
        String currPage = "";
        if (page != 0) {
            currPage += (page  + "?source=android&last_id=" + lastId);
        }

        // Page 0 requests .../load/follow/news/ with nothing after it.
        OkGo.<HomeListBean>get("https://api.newsportal.example/load/follow/news/" + currPage)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<HomeListBean>(getActivity()) {

                    @Override
                    public void onSuccess(Response<HomeListBean> response) {
                        HomeListBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<HomeListBean.ListBean> bodyList = body.getList();
                            if (bodyList != null) {
                                if (bodyList.size() > 0) {
                                    globleLastId = bodyList.get(bodyList.size() - 1).getId();
                                }
                                if (page == 1 || page == 0) {
                                    list.clear();
                                    list.addAll(bodyList);
                                    if (smartLayout != null) {
                                        smartLayout.finishRefresh();
                                    }
                                } else {
                                    if (bodyList.size() > 0) {
                                        list.addAll(bodyList);
                                        smartLayout.finishLoadmore();
                                    } else {
                                        smartLayout.finishLoadmore();
                                    }

                                }
                            } else {
                                if (smartLayout != null) {
                                    smartLayout.finishRefresh();
                                    smartLayout.finishLoadmore();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            failed(page);
                        }
                    }

                    @Override
                    public void onError(Response<HomeListBean> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        failed(page);
                    }
                });
    }

    /**
     * Sets this fragment as the refresh and load-more listener and sets up a vertical list over
     * list.
     */
    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built once; after that the loaders only change list and call
        // notifyDataSetChanged on it.
        adapter = new RecommendAdapter(getActivity(), list, "sy");
        reclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 2, getResources().getColor(R.color.bg_pay_exchange_center)));
        reclerView.setAdapter(adapter);

    }


    private void getRecomm() {
        getRecomm(0, null);
    }

    /**
     * Loads the index feed, used when sign is index, and builds its page segment like getHot and
     * getFlow.
     */
    private void getRecomm(final int page, String lastId) {
        Log.i("dhsjdsss", "onCreateView3: " + page);
        String currPage = "";
        if (page != 0) {
            currPage += (page  + "?source=android&last_id=" + lastId);

        }
        // Example: page 2 with lastId 57 gives .../load/index/news/2?source=android&last_id=57.
        OkGo.<HomeListBean>get("https://api.newsportal.example/load/index/news/" + currPage)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<HomeListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<HomeListBean> response) {
                        HomeListBean body = response.body();
                        if (body.getCode().equals("1")) {

                            List<HomeListBean.ListBean> bodyList = body.getList();
                            if (bodyList != null) {
                                if (bodyList.size() > 0) {
                                    globleLastId = bodyList.get(bodyList.size() - 1).getId();
                                }
                                if (page == 1 || page == 0) {
                                    list.clear();
                                    list.addAll(bodyList);
                                    if (smartLayout != null) {
                                        smartLayout.finishRefresh();
                                    }
                                } else {
                                    if (bodyList.size() > 0) {
                                        list.addAll(bodyList);
                                        smartLayout.finishLoadmore();
                                    } else {
                                        smartLayout.finishLoadmore();
                                    }

                                }
                            } else {
                                if (smartLayout != null) {
                                    smartLayout.finishRefresh();
                                    smartLayout.finishLoadmore();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            failed(page);
                        }
                    }

                    @Override
                    public void onError(Response<HomeListBean> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        failed(page);
                    }
                });
    }


    /**
     * Unbinding sets the bound views to null, so the requests still running are cancelled with it
     * and no callback reaches the views afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cancelling by this tag reaches every request, because each loader tags its request with
        // this fragment.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * A failed request finishes the indicator that was running. A failed later page puts the
     * counter back, so the next load-more asks for that page again.
     */
    private void failed(int page) {
        if (page > 1) {
            this.page = page - 1;
        }
        // Both indicators are stopped because this method serves first-page and later-page
        // requests alike.
        if (smartLayout != null) {
            smartLayout.finishRefresh();
            smartLayout.finishLoadmore();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The counter moves forward before the request, and failed steps it back if the page does
        // not arrive. Example: page 1 becomes 2, and page 2 is requested with the last id seen.
        page = page + 1;
        if (sign.equals("index")) {
            getRecomm(page, globleLastId);
        } else if (sign.equals("hot")) {
            getHot(page, globleLastId);
        } else if (sign.equals("flow")) {
            getFlow(page, globleLastId);
        } else {
            getOther(page, globleLastId);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The counter goes back to 1, but the request itself goes out as page 0. The reply
        // replaces the list, and the next load-more asks for page 2.
        page = 1;
        if (sign.equals("index")) {
            getRecomm();
        } else if (sign.equals("hot")) {
            getHot();
        } else if (sign.equals("flow")) {
            getFlow();
        } else {
            getOther();
        }

    }


    //    刷新
    public void refresh() {
        // smartLayout is null before onCreateView binds it and after onDestroyView unbinds it, so
        // a call outside that span does nothing.
        if (smartLayout != null) {
            reclerView.scrollToPosition(0);
            // autoRefresh starts a refresh from the top, which reaches onRefresh through the
            // listener set in initView.
            smartLayout.autoRefresh();
        }
    }


}
