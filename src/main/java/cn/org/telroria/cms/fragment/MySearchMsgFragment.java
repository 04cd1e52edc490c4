/*
 * Shows search results for one content type in a pull-to-refresh list, with a tip naming the query
 * and the type when the first page comes back empty. newInstance stores the tab index and the
 * query in the arguments, and onCreateView reads both back, maps the tab to a type value and a
 * title, then loads. Paging uses a cursor: globleLastId holds the id of the last row received and
 * goes out as last_id, while the page number only decides whether rows replace or extend the list.
 * A refresh clears the cursor and asks for page 0, and a load-more raises page and sends the
 * cursor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.RecommendAdapter;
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

public class MySearchMsgFragment extends Fragment implements OnRefreshLoadmoreListener {
    Unbinder unbinder;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.search_tips)
    LinearLayout searchTips;
    @BindView(R.id.search_key)
    TextView searchKey;
    @BindView(R.id.search_type)
    TextView searchType;

    private RecommendAdapter adapter;
    private int tag;
    private List<HomeListBean.ListBean> list = new ArrayList<>();
    private int page = 1;
    /**
     * Type value sent as a form param; it is empty for tab 0.
     */
    private String type;
    /**
     * Id of the last row of the latest non-empty response; null means no row has been received for
     * the current query yet.
     */
    private String globleLastId;
    /**
     * The query text, and the tab title shown in the empty-result tip.
     */
    private String searchText,tagTitle;

    /**
     * searchText is set through the setter, which also keeps it in the arguments Bundle.
     */
    public static MySearchMsgFragment newInstance(int tag, String searchText) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        MySearchMsgFragment fragment = new MySearchMsgFragment();
        fragment.setArguments(args);
        // setSearchText must come after setArguments, because it writes into the arguments Bundle
        // and getArguments would be null before.
        fragment.setSearchText(searchText);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        tag = getArguments().getInt("tag");
        // Reading the query back from the arguments keeps it when the fragment is made again from
        // its saved arguments.
        searchText = getArguments().getString("searchText");
        // Tabs 2 and 3 swap their type values to "3" and "2", and any other tab above 0 sends its
        // own index, so tab 1 sends "1" and tab 4 sends "4".
        if (tag == 0) {
            type = "";
        } else if (tag == 2) {
            type = "3";
        } else if (tag == 3) {
            type = "2";
        } else {
            type = tag + "";
        }
        if (tag == 0) {
            // Tabs outside 0 to 3 leave tagTitle as it was, which is null for a new fragment.
            tagTitle = "综合";
        } else if (tag == 1) {
            tagTitle = "资讯";
        } else if (tag == 2) {
            tagTitle = "视频";
        } else if (tag == 3) {
            tagTitle = "图片";
        }
        initView();
        getData(1);

        return view;
    }

    /**
     * Needs the arguments to be set already. Clearing globleLastId makes the next request go out
     * with no cursor for the new query.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
        getArguments().putString("searchText", searchText);
        globleLastId = null;
    }

    /**
     * Page 0 or 1 replaces the rows and updates the empty-result tip, and any other page appends.
     * The cursor moves to the last id of every non-empty response, whatever the page: after a
     * first load, load-more sends that load's last id as last_id and on success moves the cursor
     * to the new last row.
     */
    public void getData(int page) {
        String currPage = "";
        if (page != 0) {
            currPage = currPage + "?type=" + type + "&last_id=" + globleLastId;
        } else {
            currPage = currPage + "?type=" + type;
        }
        // The query goes in the path, while type and last_id are sent as form params. last_id is
        // null on the first load, on a new search and after a refresh.
        OkGo.<HomeListBean>post("https://android.api.newsapp.example/search/" + searchText)
                .params("type", type)
                .params("last_id", globleLastId)
                .tag(this).cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<HomeListBean>(getActivity()) {

                    @Override
                    public void onSuccess(Response<HomeListBean> response) {
                        HomeListBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<HomeListBean.ListBean> bodyList = body.getList();
                            // A null list ends both animations without touching the rows, but the
                            // adapter is still notified below.
                            if (bodyList != null) {
                                if (bodyList.size() > 0)
                                    globleLastId = bodyList.get(bodyList.size() - 1).getId();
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
                                    if (smartLayout != null)
                                        smartLayout.finishRefresh();
                                    // The tip is updated only for the first page or a refresh; an
                                    // empty later page only ends load-more.
                                    if (bodyList.size() > 0) {
                                        searchTips.setVisibility(View.GONE);
                                    } else {
                                        searchKey.setText(searchText);
                                        searchType.setText(tagTitle);
                                        searchTips.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (smartLayout != null) {
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            adapter.notifyDataSetChanged();
                        } else if (smartLayout != null) {
                            // A code other than "1" ends the animations and leaves the rows and
                            // the cursor as they were.
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<HomeListBean> response) {
                        super.onError(response);
                        if (smartLayout != null) {
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                    }
                });
    }

    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecommendAdapter(getActivity(), list, "sy");
        // The divider is added here because onCreateView calls initView once for each view it
        // creates.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The requests still running are cancelled with the unbound views, so no callback reaches them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page only acts as a flag here: any value above 1 makes the response append instead of
        // replace.
        page++;
        getData(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // With the cursor cleared, the request sends no earlier last_id, and page 0 makes its
        // response replace the rows.
        globleLastId = null;
        getData(0);
    }
}
