/*
 * Shows the user's fans in pages, with a button on each row to follow or unfollow that user. The
 * adapter and the loader share one list: getData replaces it for the first page and appends later
 * pages. Pull-to-refresh and load-more drive the loader through the page field. Each successful
 * load attaches the row click listener again. Tapping a row opens UserActivity for that fan, while
 * the follow button changes the row's flag and look at once and then calls look to send the
 * request. The back image closes the screen.
 */
package cn.org.telroria.cms.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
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

public class MyFansActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    /**
     * Created in initView over list. Its click listener is set only after a successful load.
     */
    private LookFansAdapter adapter;
    @BindView(R.id.recyclerView)
     RecyclerView recyclerView;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    /**
     * Rows shared by reference with the adapter; the list is only cleared and refilled, never
     * reassigned.
     */
    private List<FollowFansBean.ListBean> list = new ArrayList<FollowFansBean.ListBean>();
    /**
     * Load-more page counter. The first request uses page 0 while this starts at 1, so the first
     * load-more asks for page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        // Binding must come after setContentView and before initView, which reads the bound views.
        ButterKnife.bind(this);
        initView();
        getData();
    }

    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LookFansAdapter(this, list);
        // vertical list divider
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Initial load. Page 0 stands for the first page and puts no number in the path.
     */
    private void getData() {
        getData(0);
    }

    private void getData(final int page) {
        // Page 0 leaves the path empty, so the URL ends in fans/. Any other page number is
        // appended, so 2 gives fans/2.
        String pagePath = page == 0 ? "" : String.valueOf(page);
        OkGo.<FollowFansBean>get("https://android.api.sample.example/user/center/fans/" + pagePath)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<FollowFansBean>(this) {
                    @Override
                    public void onSuccess(Response<FollowFansBean> response) {
                        FollowFansBean fansBean = response.body();
                        // A code of "1" marks success; any other code shows the error toast and
                        // ends both indicators.
                        if (fansBean.getCode().equals("1")) {
                            List<FollowFansBean.ListBean> listEntity = fansBean.getList();
                            // Both 0 and 1 count as a first page and replace the list. A non-empty
                            // later page is appended. A null first page or a null or empty later
                            // page only ends the refresh or load-more and keeps the current rows.
                            if ((page == 1 || page == 0) && listEntity != null) {
                                list.clear();
                                list.addAll(listEntity);
                                if (smartLayout != null)
                                    smartLayout.finishRefresh();
                            } else if (listEntity != null && listEntity.size() > 0) {
                                list.addAll(listEntity);
                                smartLayout.finishLoadmore();
                            } else {
                                // Both indicators end here because this branch serves a first page
                                // with a null list as well as an empty or null later page.
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            adapter.notifyDataSetChanged();
                            // The listener is set again after every successful load. Its handlers
                            // read list at click time, so they see the rows as they are then.
                            adapter.setOnItemClickLitener(new LookFansAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The fan's id goes to UserActivity under both sponsor_id and
                                    // member_id, together with flag small.
                                    String sponsor_id = list.get(position).getId();
                                    Intent intent = new Intent(MyFansActivity.this, UserActivity.class);
                                    intent.putExtra("sponsor_id",sponsor_id);
                                    intent.putExtra("member_id",sponsor_id);
                                    intent.putExtra("flag","small");
                                    startActivity(intent);
                                }

                                @Override
                                public void onLookedClick(View view, int position, RelativeLayout layout_look, ImageView img_look, TextView text_look) {
                                    //是否关注了该用户 1关注了 0未关注
                                    int follow = list.get(position).getIs_follow();
                                    // The button and the flag change at once, before any request.
                                    // A followed row takes the red 关注 look and flag 0; any other
                                    // value takes the grey 已关注 look and flag 1.
                                    if (follow == 1) {
                                        layout_look.setBackgroundResource(R.drawable.gray_border_empty);
                                        img_look.setImageResource(R.mipmap.guanzhu_red);
                                        text_look.setText("关注");
                                        text_look.setTextColor(getResources().getColor(R.color.red));
                                        list.get(position).setIs_follow(0);
                                    } else {
                                        layout_look.setBackgroundResource(R.drawable.gray_border2_empty);
                                        img_look.setImageResource(R.mipmap.yiguanzhu);
                                        text_look.setText("已关注");
                                        text_look.setTextColor(Color.parseColor("#a1a1a1"));
                                        list.get(position).setIs_follow(1);
                                    }
                                    // look runs after the flag has changed and sends the same
                                    // request either way. Its reply does not change the flag back.
                                    look(position);
                                }
                            });

                        } else {
                            Toast.makeText(MyFansActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            if (smartLayout != null) {
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                            // A failed later page is asked again by the next load-more.
                            if (page > 1)
                                MyFansActivity.this.page = page - 1;
                        }
                    }

                    @Override
                    public void onError(Response<FollowFansBean> response) {
                        super.onError(response);
                        // Ends the refresh and load-more indicators and undoes the page step. If
                        // load-more moved page to 3 and that request fails, page goes back to 2.
                        if (smartLayout != null) {
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                        if (page > 1)
                            MyFansActivity.this.page = page - 1;
                    }
                });
    }

    /**
     * 关注用户接口
     *
     * @param position
     */
    private void look(int position) {
        // The id is read from the row when look is called, before the request is sent.
        final String member_id = list.get(position).getId();
        OkGo.<String>get("https://android.api.sample.example/user/ugc/followMember/" + member_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String code = jsonObject.getString("code");

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Advance before requesting, so successive load-mores ask for pages 2, 3 and so on; a
        // failed page is asked again.
        page++;
        getData(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh asks for page 1, which the loader treats like page 0, and load-more counting
        // starts again from page 2.
        page = 1;
        getData(page);
    }

    @OnClick(R.id.imgBack)
    public void onViewClicked() {
        finish();
    }
}
