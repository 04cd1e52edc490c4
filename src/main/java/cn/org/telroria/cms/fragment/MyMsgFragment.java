/*
 * Shows one list of the user's messages; tag 0 or 1 from the arguments picks the comment or the
 * system endpoint. onCreateView binds the views, builds the adapter over the shared list and loads
 * page 1. Pull-to-refresh loads page 1 again, and load-more raises page and appends. First load,
 * refresh and load-more all pass through one callback that replaces or appends items and stops the
 * running indicator. failed keeps the page counter in step after errors.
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
import butterknife.Unbinder;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.MyMessageAdapter;
import cn.org.telroria.cms.entity.MyMessageBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyMsgFragment extends Fragment implements OnRefreshLoadmoreListener {
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * 0 or 1, read from the arguments; it is also passed to the adapter.
     */
    private int tag;
    private String url;
    /**
     * The adapter holds this same list instance, so the list is changed in place with clear and
     * addAll and then announced with notifyDataSetChanged. Assigning a new list would cut it off
     * from the adapter.
     */
    private List<MyMessageBean.ListBean> list = new ArrayList<>();
    private MyMessageAdapter adapter;
    /**
     * Last page asked for by refresh or load-more; pages start at 1.
     */
    private int page = 1;

    /**
     * The tag travels in the arguments bundle, so it survives the fragment being recreated.
     */
    public static MyMsgFragment newInstance(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        MyMsgFragment fragment = new MyMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        tag = getArguments().getInt("tag");//0互动 1系统
        initView();
        // Any other tag leaves url null and loads nothing at start.
        if (tag == 0) {
            url = "https://android.api.portal.example//user/center/message/comment/";//互动
            getMyMsg(1, url);
        } else if (tag == 1) {
            url = "https://android.api.portal.example//user/center/message/system/";//系统
            getMyMsg(1, url);
        }
        return view;
    }

    private void getMyMsg(int page, String url) {
        // The page number is added to the end of the endpoint, so page 2 of the comment tab
        // requests .../message/comment/2. Page 0 requests the endpoint as it stands.
        GetRequest<MyMessageBean> request = OkGo.<MyMessageBean>get(page == 0 ? url : (url + page))
                .tag(this);
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new JsonDialogCallback<MyMessageBean>(getActivity()) {
                            @Override
                            public void onSuccess(Response<MyMessageBean> response) {
                                MyMessageBean body = response.body();
                                if (body.getCode().equals("1")) {
                                    List<MyMessageBean.ListBean> bodyList = body.getList();
                                    // Pages 0 and 1 replace the list. An empty first page keeps
                                    // the old items on screen but still ends the refresh
                                    // indicator.
                                    if (page == 0 || page == 1) {
                                        if (bodyList != null && bodyList.size() > 0) {
                                            list.clear();
                                            list.addAll(bodyList);
                                            adapter.notifyDataSetChanged();
                                        }
                                        // smartLayout is null once ButterKnife has unbound the
                                        // view.
                                        if (smartLayout != null) {
                                            smartLayout.finishRefresh();
                                        }
                                    } else {
                                        // Later pages are appended. An empty page only ends the
                                        // load-more indicator, so scrolling again asks for the
                                        // next number.
                                        if (bodyList != null && bodyList.size() > 0) {
                                            list.addAll(bodyList);
                                            adapter.notifyDataSetChanged();
                                            smartLayout.finishLoadmore();
                                        } else {
                                            smartLayout.finishLoadmore();
                                        }
                                    }
                                } else {
                                    // A response code other than "1" counts as a failure, the same
                                    // as a network error.
                                    Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                                    failed(page);
                                }
                            }

                            @Override
                            public void onError(Response<MyMessageBean> response) {
                                super.onError(response);
                                failed(page);
                            }
                        }
        );
    }

    /**
     * This has to run before the first getMyMsg, because the response callback uses the adapter
     * created here.
     */
    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyMessageAdapter(getActivity(), list, tag);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cancelling by the fragment's tag drops requests that are still running when the view
        // goes away.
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
        if (smartLayout != null) {
            smartLayout.finishRefresh();
            smartLayout.finishLoadmore();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // A failed page puts the counter back, so the next load-more asks for it again.
        page++;
        if (tag == 0) {
            // With page at 3 this requests url + 3; if that fails, failed(3) sets page back to 2.
            getMyMsg(page, url);
        } else {
            getMyMsg(page, url);
        }
    }

    private void getData(int page) {
        String URL = "https://android.api.portal.example//user/center/message/";
        GetRequest<MyMessageBean> request = OkGo.<MyMessageBean>get(page == 0 ? URL : (URL + page))
                .tag(this);
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new JsonDialogCallback<MyMessageBean>(getActivity()) {
            @Override
            public void onSuccess(Response<MyMessageBean> response) {
                MyMessageBean body = response.body();
                if (body.getCode().equals("1")) {
                    List<MyMessageBean.ListBean> bodyList = body.getList();
                    if (page == 0 || page == 1) {
                        if (bodyList != null && bodyList.size() > 0) {
                            list.clear();
                            list.addAll(bodyList);
                        }
                        if (smartLayout != null) {
                            smartLayout.finishRefresh();
                        }
                    } else {
                        if (bodyList != null && bodyList.size() > 0) {
                            list.addAll(bodyList);
                            smartLayout.finishLoadmore();
                        } else {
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
            public void onError(Response<MyMessageBean> response) {
                super.onError(response);
                failed(page);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes the next load-more ask for page 2.
        page = 1;
        if (tag == 0) {
            getMyMsg(page, url);
        } else {
            getMyMsg(page, url);
        }
    }
}
