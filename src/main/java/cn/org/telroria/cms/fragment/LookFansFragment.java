/*
 * Shows a paged list of followed sponsors or members, chosen by the "tag" argument, with
 * pull-to-refresh and load-more. onCreateView reads the tag, picks the URL segment held in type,
 * requests page 1 and builds the list. The refresh and load-more callbacks change the page field
 * and call getData again, which fills the shared list the adapter reads, ends the spinner and
 * steps the page back on failure. Tapping an item opens UserActivity, and tapping its follow
 * button flips the item's is_follow and sends a follow request. Every request is tagged with this
 * fragment and cancelled in onDestroyView.
 */
package cn.org.telroria.cms.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.UserActivity;
import cn.org.telroria.cms.adapter.LookFansAdapter;
import cn.org.telroria.cms.entity.FollowFansBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class LookFansFragment extends Fragment implements OnRefreshLoadmoreListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * The one list handed to the adapter in initView; getData changes it in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<FollowFansBean.ListBean> list = new ArrayList<>();
    private LookFansAdapter adapter;
    /**
     * 0 selects the sponsor endpoints and "home" flag; any other value selects the member
     * endpoints and "small" flag.
     */
    private int tag;
    private String type;
    /**
     * The last page asked for by refresh or load-more; getData's own parameter shadows this field
     * inside the request callbacks.
     */
    private int page = 1;

    /**
     * Puts the tag into the arguments bundle, which onCreateView reads back, so the fragment
     * should be created through this factory.
     */
    public static LookFansFragment newInstance(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        LookFansFragment fragment = new LookFansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_look_fans, container, false);
        unbinder = ButterKnife.bind(this, view);
        // For example, newInstance(1) gives tag 1 and type "member/".
        tag = getArguments().getInt("tag");
        if (tag == 0) {
            type = "sponsor/";
        } else {
            type = "member/";
        }
        // The request runs asynchronously, and its callback uses the adapter that initView creates
        // on the next line.
        getData(1);
        initView();
        return view;
    }

    private void getData(int page) {
        // With type "sponsor/" and page 2 the URL ends in follow/sponsor/2.
        String url = "https://android.api.app.example/user/center/follow/" + type + page;
        OkGo.<FollowFansBean>get(url)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<FollowFansBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response<FollowFansBean> response) {
                        FollowFansBean body = response.body();
                        // Only the code "1" counts as success; any other code takes the error
                        // branch below.
                        if (body.getCode().equals("1")) {
                            List<FollowFansBean.ListBean> bodyList = body.getList();
                            // A first page replaces the whole list, so a refresh drops rows from
                            // earlier load-mores. A first page with a null list falls to the last
                            // branch and leaves the list unchanged.
                            if (page == 1 && bodyList != null) {
                                list.clear();
                                list.addAll(bodyList);
                                if (smartLayout != null) {
                                    smartLayout.finishRefresh();
                                }
                            } else if (bodyList != null && bodyList.size() > 0) {
                                list.addAll(bodyList);
                                smartLayout.finishLoadmore();
                            } else {
                                smartLayout.finishLoadmore();
                            }
                            adapter.notifyDataSetChanged();
                            // The listener is set again after each successful page. It reads list
                            // by position at click time, so it always sees the current rows.
                            adapter.setOnItemClickLitener(new LookFansAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    String sponsor_id = list.get(position).getId();
                                    Intent intent = new Intent(getActivity(), UserActivity.class);
                                    // The same item id goes out under both extras, and
                                    // UserActivity is told which kind it is through "flag".
                                    intent.putExtra("sponsor_id", sponsor_id);
                                    intent.putExtra("member_id", sponsor_id);
                                    if (tag == 0) {
                                        intent.putExtra("flag", "home");
                                    } else {
                                        intent.putExtra("flag", "small");
                                    }
                                    getActivity().startActivity(intent);
                                }

                                @Override
                                public void onLookedClick(View view, int position, RelativeLayout layout, ImageView img, TextView txt) {
                                    // An is_follow of 1 is shown as followed. A click flips it: 1
                                    // becomes 0 with the red unfollowed look, 0 becomes 1 with the
                                    // grey followed look. The view and the item change before the
                                    // request is sent.
                                    int is_follow = list.get(position).getIs_follow();
                                    if (is_follow == 1) {
                                        layout.setBackgroundResource(R.drawable.gray_border_empty);
                                        img.setImageResource(R.mipmap.guanzhu_red);
                                        txt.setText("关注");
                                        txt.setTextColor(getActivity().getResources().getColor(R.color.red));
                                        list.get(position).setIs_follow(0);
                                    } else {
                                        layout.setBackgroundResource(R.drawable.gray_border2_empty);
                                        img.setImageResource(R.mipmap.yiguanzhu);
                                        txt.setText("已关注");
                                        txt.setTextColor(Color.parseColor("#a1a1a1"));
                                        list.get(position).setIs_follow(1);
                                    }
                                    // The same tag that chose the list endpoint chooses which
                                    // follow request to send.
                                    if (tag == 0) {
                                        lookSponsor(position);
                                    } else {
                                        lookMember(position);
                                    }
                                }

                            });
                        } else {
                            // A reply whose code is not "1" ends both spinners, since it may
                            // answer either a refresh or a load-more.
                            Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            if (smartLayout != null) {
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            // Rolls the field back so the failed page is asked for again. If
                            // load-more moved page to 3 and this request fails, page returns to 2,
                            // and the next load-more sends 3 again.
                            if (page > 1) {
                                LookFansFragment.this.page = page - 1;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<FollowFansBean> response) {
                        // Network or parse failures take the same path as a bad code: a toast,
                        // both spinners stopped, and the page rolled back.
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        if (smartLayout != null) {
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                        if (page > 1) {
                            LookFansFragment.this.page = page - 1;
                        }
                    }
                });
    }

    private void initView() {
        // The fragment itself handles both refresh and load-more gestures.
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the shared list, not a copy made here, which is why getData can change
        // it in place.
        adapter = new LookFansAdapter(getActivity(), list);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Sends the member follow request for the item's id. Its success branch only parses the code,
     * so only a failure shows a toast.
     */
    private void lookMember(int position) {
        String member_id = list.get(position).getId();
        String url = "https://android.api.app.example/user/ugc/followMember/" + member_id;
        OkGo.<String>get(url)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // fastjson parses the whole body to read the "code" field.
                        String code = JSONObject.parseObject(body).getString("code");
                        if ("1".equals(code)) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same request shape as lookMember, but it goes to the article/follow endpoint with the
     * sponsor id.
     */
    private void lookSponsor(int position) {
        String sponsor_id = list.get(position).getId();
        String url = "https://android.api.app.example/article/follow/" + sponsor_id;
        OkGo.<String>get(url)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                        if ("1".equals(code)) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife clears the bound fields here, which is why the callbacks check smartLayout
        // for null before using it.
        unbinder.unbind();
        // Cancels every request tagged with this fragment, so its callbacks stop touching the
        // destroyed view.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page advances before the request is sent, and a failed page puts it back. After two
        // load-mores from a refresh, page is 3.
        page += 1;
        getData(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts again from page 1, and a successful reply then replaces the whole list.
        page = 1;
        getData(page);
    }
}
