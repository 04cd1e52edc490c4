/*
 * Shows one comment with its replies, in one of two modes chosen by the "type" intent extra:
 * "small" uses the user/ugc endpoints with SmallChildAdapter over list, and any other value uses
 * the article endpoints with ArictChildAdapter over list2. onCreate reads the extras, initView
 * builds the adapter for that mode, then getData or getData2 fills the header and calls getZan for
 * liker avatars, while getComment or getComment2 loads reply page 1. Pull-up load-more moves the
 * shared page counter forward, and failed moves it back. Fields such as dataId, member_id, is_digg
 * and the share fields are set only when the header load succeeds, so likes, follow, share and the
 * liker list depend on that load having finished.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.ArictChildAdapter;
import cn.org.telroria.cms.adapter.SmallChildAdapter;
import cn.org.telroria.cms.entity.CommentBean;
import cn.org.telroria.cms.entity.ReplCommenBean;
import cn.org.telroria.cms.entity.SmallCommentBean;
import cn.org.telroria.cms.entity.SmallReplyBean;
import cn.org.telroria.cms.entity.ZanBean;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.ImageLoadUtils;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Registered in initView as the SmartRefreshLayout load-more listener. Pull-to-refresh is turned
 * off, so onLoadmore is the only gesture that fetches more replies.
 */
public class ReplyActivity extends BaseActivity implements OnLoadmoreListener {


    @BindView(R.id.layout)
    LinearLayout layout;

    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_follow)
    TextView txtFollow;
    @BindView(R.id.txt_content)
    TextView txtContent;
    @BindView(R.id.txt_redNum)
    TextView txt_redNum;
    @BindView(R.id.txt_allpin)
    TextView txtAllpin;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_say)
    TextView et_say;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.img_zan)
    ImageView imgZan;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    /**
     * This is the next load-more page. It starts at 1, and reloads after posting a reply reset it
     * to 1.
     */
    private int page = 1;

    /**
     * list backs SmallChildAdapter in small mode and list2 backs ArictChildAdapter otherwise. Only
     * the list for the current mode is filled, and click positions from the adapter index straight
     * into it.
     */
    private List<SmallCommentBean.ListBean> list = new ArrayList<>();
    private List<CommentBean.ListBean> list2 = new ArrayList<>();
    /**
     * initView creates only the adapter for the current type, so the other adapter field stays
     * null for the life of the screen.
     */
    private SmallChildAdapter adapter;
    private ArictChildAdapter adapter2;
    /**
     * Id of the top comment, taken from the intent. It goes into every header and reply-list URL
     * and is posted as comment_id when sending a reply.
     */
    private String commentId;
    /**
     * Reply input dialog. showComment builds it on the first tap of et_say and reuses it after
     * that.
     */
    private Dialog mMPopupWindow;
    private TextView mTvCommonNum;
    private EditText mEtComment;
    private Button mSendComment;
    /**
     * Id of the loaded top comment, set by getData or getData2. It stays null until one of them
     * succeeds, and getZan, the top-comment like calls and the ZanActivity intent all use it.
     */
    private String dataId;
    private List<ZanBean.ListBean> zanList;
    /**
     * Parent item id from the intent. It is part of the digg and publish URLs and of the article
     * header URL.
     */
    private String id_;
    /**
     * 1 when the current user has liked the top comment. It selects the imgZan icon and is updated
     * from the like call's result code.
     */
    private int is_digg;
    private String type;
    /**
     * Session value that isLogin copies from SharedPreferences. An empty string means not logged
     * in, and a non-empty value becomes part of the share link.
     */
    private String sid;
    /**
     * Author of the top comment, set by the header load and used by follow.
     */
    private String member_id;


    /**
     * Views must be bound before immersiveStateBar and initView touch them. type must be read
     * before initView, because initView picks the adapter from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        commentId = getIntent().getStringExtra("commentId");
        id_ = getIntent().getStringExtra("id_");
        type = getIntent().getStringExtra("type");
        initView();
        // This branch must match the one in initView: the loaders write to list or list2 and
        // notify the adapter for the same mode.
        if (type.equals("small")) {
            getData();
            getComment(1);
        } else {
            getData2();
            getComment2(1);
        }

    }

    /**
     * Loads one page of article-mode replies. Page 1 replaces list2 and ends the refresh; later
     * pages append and end load-more. A null list ends both. A code other than "1", or a network
     * error, goes to failed so the counter rolls back. The page parameter hides the field of the
     * same name, so the callback always sees the page that was requested.
     */
    private void getComment2(int page) {
        OkGo.<CommentBean>get("https://android.api.sample.example/article/load/replyComment/comments/" + commentId + "/" + page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<CommentBean>(this) {
                    @Override
                    public void onSuccess(Response<CommentBean> response) {

                        CommentBean body = response.body();

                                if (body.getCode().equals("1")) {
                                    List<CommentBean.ListBean> bodyList = body.getList();
                                        if (bodyList != null) {
                                            if (page == 1) {
                                                list2.clear();
                                                list2.addAll(bodyList);
                                                smartLayout.finishRefresh();

                                            } else {
                                                list2.addAll(bodyList);
                                                smartLayout.finishLoadmore();
                                            }
                                        }else {
                                            smartLayout.finishRefresh();
                                            smartLayout.finishLoadmore();
                                        }

                                        adapter2.notifyDataSetChanged();
                                        // The listener is set again after each page and looks up
                                        // list2 by adapter position, so a tap on row 5 likes the
                                        // fifth reply currently loaded.
                                        adapter2.setOnItemClickLitener(new ArictChildAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                String id = list2.get(position).getId();
                                                like_child_comment2(id, position);
                                            }
                                        });
                                } else {
                                    failed(page);
                                }

                    }

                    @Override
                    public void onError(Response<CommentBean> response) {
                        super.onError(response);
                        failed(page);
                    }
                });
    }

    /**
     * Same flow as getComment2 for small mode, with two differences: an empty list is treated like
     * null, and that case ends only the load-more, not the refresh. An empty page 4 keeps page at
     * 4, so the next pull requests page 5.
     */
    private void getComment(int page) {
        OkGo.<SmallCommentBean>get("https://android.api.sample.example/user/ugc/load/replyComment/comments/" + commentId + "/" + page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<SmallCommentBean>(this) {
                    @Override
                    public void onSuccess(Response<SmallCommentBean> response) {

                        SmallCommentBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<SmallCommentBean.ListBean> bodyList = body.getList();
                            if (bodyList != null&&bodyList.size()>0) {
                                if (page == 1) {
                                    list.clear();
                                    list.addAll(bodyList);
                                    smartLayout.finishRefresh();

                                } else {
                                    list.addAll(bodyList);
                                    smartLayout.finishLoadmore();
                                }
                            }else {
                                smartLayout.finishLoadmore();
                            }

                            adapter.notifyDataSetChanged();

                            adapter.setOnItemClickLitener(new SmallChildAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    String id = list.get(position).getId();
                                    like_child_comment(id, position);
                                }

                            });

                        } else {
                            failed(page);
                        }
                    }

                    @Override
                    public void onError(Response<SmallCommentBean> response) {
                        super.onError(response);
                        failed(page);
                    }
                });
    }

    /**
     * Toggles the like on reply cid in article mode. Code "1" means the like was added: the count
     * goes up by one and is_digg becomes 1. Code "2" means it was removed: for example like_num 4
     * becomes 3 and is_digg 0. Any other code leaves the row unchanged. position is the row tapped
     * at click time.
     */
    private void like_child_comment2(String cid, final int position) {

        OkGo.<String>get("https://android.api.sample.example/article/comment/digg/" + id_ + "/" + cid)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            list2.get(position).setLike_num(list2.get(position).getLike_num() + 1);
                            list2.get(position).setIs_digg(1);
                        } else if (code.equals("2")) {
                            list2.get(position).setIs_digg(0);
                            list2.get(position).setLike_num(list2.get(position).getLike_num() - 1);
                        }

                        // The row is redrawn 300 ms after the response, through mHandler on the
                        // main thread, not right away.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter2.notifyDataSetChanged();
                            }
                        }, 300);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * Small-mode twin of like_child_comment2. It uses the user/ugc digg endpoint and updates list
     * and adapter under the same "1" and "2" code rules.
     */
    private void like_child_comment(String cid, final int position) {

        OkGo.<String>get("https://android.api.sample.example/user/ugc/comment/digg/" + id_ + "/" + cid)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            list.get(position).setLike_num(list.get(position).getLike_num() + 1);
                            list.get(position).setIs_digg(1);
                        } else if (code.equals("2")) {
                            list.get(position).setIs_digg(0);
                            list.get(position).setLike_num(list.get(position).getLike_num() - 1);
                        }

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 300);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }


    /**
     * Asks for page 1 of the users who liked the top comment. The endpoint follows type, and the
     * call needs dataId, so it runs only from the header loaders. Up to three avatars are drawn as
     * circles into img1, img2 and img3 in list order. With one liker only img1 is set and the
     * other two keep what they showed before; with no likers nothing is drawn.
     */
    private void getZan() {
        String url;

        if (type.equals("small")) {
            url = "https://android.api.sample.example/user/ugc/load/replyComment/likeMember/";
        } else {
            url = "https://android.api.sample.example/article/load/replyComment/likeMember/";
        }
        OkGo.<ZanBean>get(url + dataId + "/" + 1)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<ZanBean>() {
                    @Override
                    public void onSuccess(Response<ZanBean> response) {

                        ZanBean body = response.body();
                        // If the code is not "1", zanList keeps its earlier value and no avatar
                        // changes.
                        if (body.getCode().equals("1")) {
                            zanList = body.getList();
                            if (zanList != null) {
                                Log.i("dsdsfssss", "onSuccess: " + zanList);
                                if (zanList.size() == 1) {
                                    Glide.with(ReplyActivity.this)
                                            .load(zanList.get(0).getAvatar())
                                            .bitmapTransform(new CropCircleTransformation(Glide.get(ReplyActivity.this).getBitmapPool()))
                                            .into(img1);
                                } else if (zanList.size() == 2) {
                                    Glide.with(ReplyActivity.this)
                                            .load(zanList.get(0).getAvatar())
                                            .bitmapTransform(new CropCircleTransformation(Glide.get(ReplyActivity.this).getBitmapPool()))
                                            .into(img1);
                                    Glide.with(ReplyActivity.this)
                                            .load(zanList.get(1).getAvatar())
                                            .bitmapTransform(new CropCircleTransformation(Glide.get(ReplyActivity.this).getBitmapPool()))
                                            .into(img2);

                                } else if (zanList.size() >= 3) {
                                    Glide.with(ReplyActivity.this)
                                            .load(zanList.get(0).getAvatar())
                                            .bitmapTransform(new CropCircleTransformation(Glide.get(ReplyActivity.this).getBitmapPool()))
                                            .into(img1);
                                    Glide.with(ReplyActivity.this)
                                            .load(zanList.get(1).getAvatar())
                                            .bitmapTransform(new CropCircleTransformation(Glide.get(ReplyActivity.this).getBitmapPool()))
                                            .into(img2);
                                    Glide.with(ReplyActivity.this)
                                            .load(zanList.get(2).getAvatar())
                                            .bitmapTransform(new CropCircleTransformation(Glide.get(ReplyActivity.this).getBitmapPool()))
                                            .into(img3);
                                }
                            }
                        }


                    }

                    @Override
                    public void onError(Response<ZanBean> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * Toggles the like on the top comment (dataId) in article mode. Code "1" shows the red icon
     * and sets is_digg to 1, code "2" shows the plain icon and sets it to 0. txt_redNum keeps its
     * old count, because only the icon and is_digg change.
     */
    private void like_comment2() {
        OkGo.<String>get("https://android.api.sample.example/article/comment/digg/" + id_ + "/" + dataId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            imgZan.setImageResource(R.mipmap.icon_redzan2);
                            is_digg = 1;
                        } else if (code.equals("2")) {
                            imgZan.setImageResource(R.mipmap.icon_zan2);
                            is_digg = 0;
                        }

                        // The delayed notify redraws the reply list, not the header; the header
                        // icon was already set above.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter2.notifyDataSetChanged();
                            }
                        }, 300);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * Small-mode version of like_comment2. It uses the user/ugc digg endpoint and redraws adapter
     * instead of adapter2.
     */
    private void like_comment() {
        OkGo.<String>get("https://android.api.sample.example/user/ugc/comment/digg/" + id_ + "/" + dataId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            imgZan.setImageResource(R.mipmap.icon_redzan2);
                            is_digg = 1;
                        } else if (code.equals("2")) {
                            imgZan.setImageResource(R.mipmap.icon_zan2);
                            is_digg = 0;
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 300);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });


    }

    /**
     * Avatar URL of the top comment's author, used as the share image. The share click adds an
     * "https:" prefix when the value does not contain "https".
     */
    private String img_path;

    /**
     * ariId, ariTitle and sponsorNickname hold the top comment's id, text and author name. They
     * are passed to CommUtils.showSharePop, and ariId is the last segment of the share link.
     */
    private String ariId;
    private String ariTitle;
    private String sponsorNickname;
    /**
     * Rebuilt on every share click from sid, currentTimeMillis and ariId.
     */
    private String share_url;

    /**
     * Loads the top comment in small mode. Like getData2, it fills ariId, ariTitle, sponsorNickname
     * and img_path, which sharing uses.
     */
    private void getData() {

        Log.i("xxxxxx", "https://android.api.sample.example/user/ugc/load/replyComment/" + commentId);
        OkGo.<SmallReplyBean>get("https://android.api.sample.example/user/ugc/load/replyComment/" + commentId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<SmallReplyBean>(ReplyActivity.this) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<SmallReplyBean> response) {
                        SmallReplyBean body = response.body();

                        // Only code "1" changes the header. Any other code, or onError, leaves the
                        // views and fields as they were, with no message to the user.
                        if (body.getCode().equals("1")) {
                            SmallReplyBean.DataBean data = body.getData();
                            dataId = data.getId();

                            is_digg = data.getIs_digg();
                            ariId = data.getId();
                            sponsorNickname = data.getNickname();  //昵称
                            ariTitle = data.getContent();
                            img_path = data.getHeadimgurl();        //头像
                            member_id = data.getMember_id();
                            if (is_digg == 1) {
                                imgZan.setImageResource(R.mipmap.icon_redzan2);
                            } else {
                                imgZan.setImageResource(R.mipmap.icon_zan2);
                            }

                            ImageLoadUtils.loadCircleWithDefault(ReplyActivity.this, data.getHeadimgurl(), imgHeard);
                            txtName.setText(data.getNickname());
                            txtTime.setText(data.getCreatetime_str());
                            txtContent.setText(data.getContent());
                            // The like count is the number followed by a fixed suffix; the reply
                            // count goes inside the brackets of the second label.
                            txt_redNum.setText(data.getLike_num() + "人点赞");
                            txtAllpin.setText("全部评论(" + data.getChild_comment_num() + ")");

                            // getData is reached only from onCreate and sendComment in small mode,
                            // so on those paths this check always passes and getZan runs.
                            if(type.equals("small")){
                                getZan();

                            }
                        }
                    }

                    @Override
                    public void onError(Response<SmallReplyBean> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * Article-mode header load. The URL holds both id_ and commentId, and the same shared fields
     * are filled as in getData. getZan is called whenever the code is "1".
     */
    private void getData2() {
        Log.i("xxxxxx222", "https://android.api.sample.example/article/load/replyComment/" + id_ + "/" + commentId);

        OkGo.<ReplCommenBean>get("https://android.api.sample.example/article/load/replyComment/" + id_ + "/" + commentId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<ReplCommenBean>(ReplyActivity.this) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<ReplCommenBean> response) {
                        ReplCommenBean body = response.body();
                        if (body.getCode().equals("1")) {
                            ReplCommenBean.DataBean data = body.getData();
                            dataId = data.getId();
                            is_digg = data.getIs_digg();
                            member_id = data.getMemberid();
                            ariId = data.getId();
                            sponsorNickname = data.getNickname();
                            ariTitle = data.getContent();
                            img_path = data.getHeadimgurl();
                            if (is_digg == 1) {
                                imgZan.setImageResource(R.mipmap.icon_redzan2);
                            } else {
                                imgZan.setImageResource(R.mipmap.icon_zan2);
                            }
                            ImageLoadUtils.loadCircleWithDefault(ReplyActivity.this, data.getHeadimgurl(), imgHeard);
                            txtName.setText(data.getNickname());
                            txtTime.setText(data.getCreatetime_str());
                            txtContent.setText(data.getContent());
                            txt_redNum.setText(data.getLike_num() + "人点赞");
                            txtAllpin.setText("全部评论(" + data.getChild_comment_num() + ")");
                            getZan();
                        }
                    }

                    @Override
                    public void onError(Response<ReplCommenBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Turns off refresh so only load-more fires, then installs the vertical layout, the divider
     * and the adapter that matches type.
     */
    private void initView() {
        smartLayout.setEnableRefresh(false);
        smartLayout.setOnLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (type.equals("small")) {
            adapter = new SmallChildAdapter(this, list);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
            recyclerView.setAdapter(adapter);
        } else {
            adapter2 = new ArictChildAdapter(this, list2);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
            recyclerView.setAdapter(adapter2);
        }

    }


    /**
     * isLogin runs on every click, not just for share, because it also refreshes sid, which the
     * share link needs. Like, liker list, follow and share each use fields from the header load.
     */
    @OnClick({R.id.img_share, R.id.txt_follow, R.id.img_zan, R.id.img_back, R.id.et_say, R.id.ll_zan})
    public void onViewClicked(View view) {
        boolean login = isLogin();
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.et_say:
                showComment(this);
                break;
            case R.id.img_zan:

                if (type.equals("small")) {
                    like_comment();
                } else {
                    like_comment2();
                }

                break;

            case R.id.img_share:
                // The click time becomes part of the share link, so two shares of the same comment
                // produce different links.
                currentTimeMillis = System.currentTimeMillis();
                // A protocol-relative path starting with two slashes gets "https:" in front. Any
                // value that already contains "https" anywhere is left as is.
                if (img_path != null && !img_path.contains("https")) {

                    img_path = "https:" + img_path;

                }
                // When logged in, sid is an extra path segment before the timestamp; when not
                // logged in it is left out. The returned dialog is kept in mDialog, and share
                // results come back to mHandler.
                if (login) {
                    share_url = "https://m.sample.example/m/" + sid + "/" + currentTimeMillis + "/s/item/" + ariId;
                    mDialog = CommUtils.showSharePop(false, null, mHandler, ReplyActivity.this, sponsorNickname, ariTitle, img_path, share_url);

                } else {
                    share_url = "https://m.sample.example/m/" + currentTimeMillis + "/s/item/" + ariId;
                    mDialog = CommUtils.showSharePop(false, null, mHandler, ReplyActivity.this, sponsorNickname, ariTitle, img_path, share_url);

                }
                break;

            // ZanActivity gets dataId and type so it can list every liker from the matching
            // endpoint.
            case R.id.ll_zan:
                Intent intent = new Intent(ReplyActivity.this, ZanActivity.class);
                intent.putExtra("dataId", dataId);
                intent.putExtra("type", type);
                startActivity(intent);
                break;

            case R.id.txt_follow:


                follow();
                break;

        }
    }

    /**
     * Follows member_id using the user/ugc endpoint in both modes. Code "1" sets the followed
     * label; any other code resets the label to the unfollowed text. Network errors change
     * nothing, because onError is not overridden.
     */
    private void follow() {
        OkGo.<String>get("https://android.api.sample.example/user/ugc/followMember/" + member_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if ("1".equals(code)) {
                            txtFollow.setText("已关注");
                        } else {
                            txtFollow.setText("关注");
                        }

                    }
                });
    }

    /**
     * Reads sid from the private preferences file "id", defaulting to an empty string, and stores
     * it in the sid field as a side effect. It returns true only for a non-empty value.
     */
    private boolean isLogin() {
        sid = getSharedPreferences("id", Context.MODE_PRIVATE).getString("sid", "");
        return !sid.equals("");
    }

    /**
     * A failed page ends the load-more and puts the counter back, so the next pull asks for it
     * again.
     */
    private void failed(int page) {
        smartLayout.finishLoadmore();
        // Page 1 is the floor and is never rolled back. Example: the counter moves from 2 to 3,
        // page 3 fails, and the field goes back to 2, so the next pull asks for 3 again.
        if (page > 1) {
            this.page = page - 1;
        }
    }

    /**
     * The page number is advanced before the request and put back if that page fails.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page++;
        if(type.equals("small")){
            getComment(page);

        }else {
            getComment2(page);
        }


    }

    /**
     * Builds the bottom reply dialog on the first call; later calls only show it again. et_say is
     * hidden while the dialog is open and shown again by the dismiss listener. Two watchers sit on
     * the same EditText: one turns the send button on or off for non-blank text, the other caps
     * the input at 140 characters and updates the counter.
     */
    private void showComment(Context context) {
        if (mMPopupWindow == null) {
            View pop = View.inflate(context, R.layout.layout_comment, null);
            // These look up the same send_comment and et_comment views that mSendComment and
            // mEtComment fetch again below.
            Button mSend_comment = (Button) pop.findViewById(R.id.send_comment);
            EditText mSend = (EditText) pop.findViewById(R.id.et_comment);
            mMPopupWindow = new Dialog(context, R.style.ActionSheetDialogStyle);
            mMPopupWindow.setContentView(pop);

            Window dialogWindow = mMPopupWindow.getWindow();
            // Docks the dialog at the bottom at full width. ADJUST_RESIZE keeps the input above
            // the soft keyboard.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.photopopwindow_anim_style);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            mSend.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void afterTextChanged(Editable s) {

                    // Whitespace-only text counts as empty: the button gets the gray background
                    // and stops being clickable.
                    if (s.toString().trim().length() > 0) {


                        mSend_comment.setClickable(true);
                        mSend_comment.setBackground(getResources().getDrawable(R.drawable.bg_banding_blue_bt));

                    } else {

                        mSend_comment.setClickable(false);

                        mSend_comment.setBackground(getResources().getDrawable(R.drawable.bg_common_gray_bt));
                    }
                }
            });
            mMPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    et_say.setVisibility(View.VISIBLE);
                }
            });
            mEtComment = (EditText) pop.findViewById(R.id.et_comment);


            mTvCommonNum = (TextView) pop.findViewById(R.id.comment_num);


            mTvCommonNum.setText("0/140");
            mSendComment = (Button) pop.findViewById(R.id.send_comment);
            mSendComment.setText("评论");
            mSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The text is sent as typed, not trimmed. Only the emptiness check uses the
                    // trimmed value.
                    final String content = mEtComment.getText().toString();

                    if (mEtComment.getText().toString().trim().length() != 0) {
                        ReplyActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        // Posts to the endpoint for the current mode. The dialog closes only when
                        // the server answers "1".
                        if (type.equals("small")) {
                            sendComment(content);

                        } else {
                            sendComment2(content);
                        }


                    } else {
                        Toast.makeText(context, "请输入评论", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mEtComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // When input goes over 140, the text is cut to its first 140 characters and
                    // the cursor is clamped to the new end. Example: a paste that makes 150
                    // characters with the cursor at 150 leaves 140 characters with the cursor at
                    // 140. setText fires this watcher again at length 140, which takes the else
                    // branch.
                    int number = s.length();
                    if (number > 140) {
                        Toast.makeText(context, "输入字数不大于140字", Toast.LENGTH_SHORT).show();
                        int editStart = Selection.getSelectionEnd(s);
                        String sub = s.toString();
                        sub = sub.substring(0, 140);
                        mEtComment.setText(sub);
                        Editable editable = mEtComment.getText();
                        int len = editable.length();
                        if (editStart > len) {
                            editStart = editable.length();
                        }
                        Selection.setSelection(editable, editStart);


                        mTvCommonNum.setText(editable.length() + "/140");
                    } else if (number <= 140) {

                        mTvCommonNum.setText(s.length() + "/140");
                    }
                }
            });
        }
        // et_say is hidden only after the dialog is shown; the dismiss listener set above makes it
        // visible again.
        mMPopupWindow.show();


        et_say.setVisibility(View.GONE);


    }

    /**
     * Posts the reply text and commentId to the article publish endpoint under id_. On code "1" it
     * reloads page 1 of the replies, closes the dialog and shows a toast. The header is not
     * reloaded here, unlike in sendComment.
     */
    private void sendComment2(String content) {
        OkGo.<String>post("https://android.api.sample.example/article/commen/publish/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .params("comment_id", commentId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");

                        if (code.equals("1")) {

                            // The assignment resets the shared counter to 1 and also passes 1, so
                            // getComment2 replaces list2 and the next load-more asks for page 2.
                            getComment2(page = 1);
                            mMPopupWindow.dismiss();
                            Toast.makeText(ReplyActivity.this, "评论发送成功", Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Small-mode publish. On code "1" it closes the dialog and reloads both the header (through
     * getData, which also calls getZan) and page 1 of the replies. Other codes leave the dialog
     * open.
     */
    private void sendComment(String content) {
        OkGo.<String>post("https://android.api.sample.example/user/ugc/comment/publish/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .params("comment_id", commentId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {

                            mMPopupWindow.dismiss();
                            getData();
                            getComment(page = 1);
                            Toast.makeText(ReplyActivity.this, "评论发送成功", Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Share popup returned by CommUtils.showSharePop on each share click.
     */
    private Dialog mDialog;

    /**
     * Time of the last share click, in milliseconds; it is used only inside the share link.
     */
    private long currentTimeMillis;

    /**
     * Created on the activity's main thread, so delayed adapter refreshes and share results run on
     * the UI thread. The share popup sends the three Common codes here, each shown as a toast; any
     * other message code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Common.SHARE_CUOWU:

                    Toast.makeText(ReplyActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

                    break;
                case Common.SHARE_WANCHENG:
                    Toast.makeText(ReplyActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                    break;
                case Common.SHARE_QUXIAO:
                    Toast.makeText(ReplyActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


}
