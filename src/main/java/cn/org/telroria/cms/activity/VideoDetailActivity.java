/*
 * Shows one video article: it loads the article's details and starts playback, lists the article's
 * comments page by page in a pull-to-refresh list, and lets the user share, collect, follow the
 * sponsor, like comments and post new ones. onCreate reads the article id from the Intent and
 * starts the detail request and the first comment request. Their callbacks fill fields such as
 * dataId, ariId, sponsor_id, title and desc, which the click handlers and later requests read, so
 * those actions depend on the detail response having arrived. Collect, follow and like change the
 * local state and icons at once, then send a GET to the server. The page field is shared by
 * onRefresh, onLoadmore, sendComment and getComment's failure paths. Login is judged by a
 * non-empty "sid" in the "id" shared preferences, and it is read again on each click.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.NewsDetailAdapter;
import cn.org.telroria.cms.entity.CommentBean;
import cn.org.telroria.cms.entity.WapArticleDetail;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.ImageLoadUtils;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;
import cn.org.telroria.cms.video.CustomView.MyJZVideoPlayerStandard;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends AppCompatActivity implements OnRefreshLoadmoreListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.jz_video)
    MyJZVideoPlayerStandard jzVideo;
    @BindView(R.id.img_looked)
    ImageView imgLooked;
    @BindView(R.id.txt_looked)
    TextView txtLooked;
    @BindView(R.id.img_collect)
    ImageView img_collect;
    @BindView(R.id.rl_look)
    RelativeLayout rlLook;
    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.et_say)
    TextView etSay;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    /**
     * Filled from the detail response. It is given to the player as its source and to Glide, which
     * draws the thumbnail.
     */
    private String video_url;
    /**
     * A value of 1 means collected or followed. onClick flips these values and the icons before
     * collect() or look() is sent, so the screen shows the new state before the server answers.
     */
    private int is_collect, is_follow;
    private String sponsor_id, sponsor_headimg;
    String sponsor_nickname;
    /**
     * sid is written as a side effect of isLogin(). dataId is the loaded article's id and forms
     * the like and reply routes, so those routes stay null until getData succeeds.
     */
    private String sid, dataId;
    String desc;
    /**
     * The article id taken from the Intent. It keys the detail, comment-page, favourite and
     * publish requests.
     */
    private String id_;
    /**
     * The 1-based number of the last comment page requested. getComment steps it back by one when
     * a later page fails.
     */
    private int page = 1;
    private NewsDetailAdapter adapter;
    /**
     * The comment input dialog. showComment builds it once and reuses it afterwards, so typed text
     * survives between openings until it is sent or changed.
     */
    private Dialog mMPopupWindow;
    private Button mSendComment;
    private EditText mEtComment;
    private TextView mTvCommonNum;
    /**
     * Rebuilt on every share click. ShareResult then reports the same link that was handed to the
     * share dialog.
     */
    private String share_url;
    private String share_type;
    /**
     * Comes from the Intent. The share click prefixes it with "https:" when the string does not
     * already contain "https".
     */
    private String img_path;
    String title;
    private Dialog mDialog;
    /**
     * The whole detail payload. It is kept so it can be passed unchanged to CommentActivity.
     */
    private WapArticleDetail.DataBean bodyData;
    /**
     * Holds the same id as dataId and is used as the last segment of the share link.
     */
    private String ariId;
    /**
     * The collect flag as the server reported it at load time. is_collect starts from this value.
     */
    private int is_collect1;
    /**
     * Stamped when share is clicked. It appears both in the share link and in the "times"
     * parameter of ShareResult, so the report matches the link that was shared.
     */
    private long currentTimeMillis;

    // Receives the share outcome posted by CommUtils.showSharePop
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Common.SHARE_WANCHENG:
                    // For a completed share, msg.obj must be a String. It is appended to the share
                    // report route.
                    final String data = (String) msg.obj;
                    ShareResult(data);
                    Toast.makeText(VideoDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_CUOWU:
                    Toast.makeText(VideoDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_QUXIAO:
                    Toast.makeText(VideoDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Posts a record of a completed share. Every parameter is read from fields set by the last
     * share click or by the detail load, and the "desc" parameter carries the sponsor's nickname.
     * The response body is not read.
     */
    private void ShareResult(String data) {
        OkGo.<String>post("https://android.api.newsportal.example/share/" + data)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("times", currentTimeMillis)
                .params("title", title)
                .params("desc", sponsor_nickname)
                .params("imgUrl", img_path)
                .params("link", share_url)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                });
    }

    /**
     * The list behind the adapter. getComment clears and appends to this same instance, so the
     * adapter only needs to be notified and never rebound.
     */
    private List<CommentBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Views must be bound before any callback touches them.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        id_ = intent.getStringExtra("id_");
        share_type = intent.getStringExtra("share_type");
        img_path = intent.getStringExtra("img_path");

        // Both requests answer asynchronously after onCreate returns. By then initView has created
        // the adapter that getComment's callback notifies.
        getData();
        getComment(page);

        initView();
    }

    /**
     * Toggles the favourite for id_ on the server. onClick has already flipped is_collect and the
     * icon before this call.
     */
    private void collect() {
        OkGo.<String>get("https://android.api.newsportal.example/article/favourite/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                });
    }

    /**
     * Returns false only when the stored sid is the empty default. Either way it leaves the
     * current value in sid, which the share link uses.
     */
    private boolean isLogin() {
        SharedPreferences sp = getSharedPreferences("id", MODE_PRIVATE);
        sid = sp.getString("sid", "");
        if (sid.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * The request route needs dataId, so a like only reaches the right article after getData has
     * succeeded.
     */
    private void like_comment(final String comment_id, final int position) {
        Log.i("hdsueeeeee", "like_comment: " + "https://android.api.newsportal.example/user/ugc/comment/digg/" + dataId + "/" + comment_id);
        OkGo.<String>get("https://android.api.newsportal.example/article/comment/digg/" + dataId + "/" + comment_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                });
    }

    /**
     * Toggles the follow on sponsor_id, which is only known after the detail response.
     */
    private void look() {
        OkGo.<String>get("https://android.api.newsportal.example/article/follow/" + sponsor_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                });
    }

    /**
     * Nothing on screen changes unless the response code is "1". On success every article-level
     * field is filled, the follow and collect widgets are drawn from the server flags, and
     * playback starts.
     */
    private void getData() {
        Log.i("shgdhdhh", "getData: " + "https://android.api.newsportal.example/article/load/" + id_);
        OkGo.<WapArticleDetail>get("https://android.api.newsportal.example/article/load/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<WapArticleDetail>(this) {
                    @Override
                    public void onSuccess(Response<WapArticleDetail> response) {
                        WapArticleDetail body = response.body();
                        String code = body.getCode();
                        if (code.equals("1")) {
                            bodyData = body.getData();
                            dataId = bodyData.getId();
                            title = bodyData.getTitle();
                            desc = bodyData.getDesc();
                            sponsor_headimg = bodyData.getSponsor_headimg();
                            sponsor_nickname = bodyData.getSponsor_nickname();
                            sponsor_id = bodyData.getSponsor_id();
                            is_collect1 = bodyData.getIs_collect();
                            is_collect = is_collect1;
                            is_follow = bodyData.getIs_follow();
                            ariId = bodyData.getId();

                            // Only the not-followed look sets the label colour explicitly. The
                            // followed look keeps whatever colour the label already has.
                            if (is_follow == 1) {
                                rlLook.setBackgroundResource(R.drawable.gray_border2_empty);
                                imgLooked.setImageResource(R.mipmap.yiguanzhu);
                                txtLooked.setText("已关注");
                            } else {
                                rlLook.setBackgroundResource(R.drawable.gray_border_empty);
                                imgLooked.setImageResource(R.mipmap.guanzhu_red);
                                txtLooked.setText("关注");
                                txtLooked.setTextColor(getApplicationContext().getResources().getColor
                                        (R.color.red));

                            }

                            if (is_collect == 1) {
                                img_collect.setImageResource(R.mipmap.icon_yishoucang);
                            } else {
                                img_collect.setImageResource(R.mipmap.icon_shoucang);
                            }

                            txtName.setText(bodyData.getSponsor_nickname());
                            txtTime.setText(bodyData.getPublictime());
                            ImageLoadUtils.loadWithDefault(VideoDetailActivity.this, R.mipmap.icon_touxiang3, bodyData.getSponsor_headimg(), imgHeard);
                            video_url = bodyData.getVideo_url();
                            // The player is given the URL in normal window mode with an empty
                            // title. The same URL loads the thumbnail, and startVideo begins
                            // playback without a tap.
                            jzVideo.setUp(video_url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
                            Glide.with(VideoDetailActivity.this).load(video_url).into(jzVideo.thumbImageView);
                            jzVideo.startVideo();
                        }

                    }

                    @Override
                    public void onError(Response<WapArticleDetail> response) {
                        super.onError(response);
                        Log.i("shgdhdhh", "getData: " + response.getException());
                    }

                });
    }

    /**
     * On success the comments are reloaded from page 1 and the input dialog is
     * dismissed. On any failure the dialog stays open with its text.
     */
    private void sendComment(String content) {
        // The route ends with id_, the id from the Intent, and not with dataId.
        OkGo.<String>post("https://android.api.newsportal.example/article/commen/publish/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            // The assignment resets the shared page to 1 and also passes 1, so
                            // getComment replaces the whole list instead of appending.
                            getComment(page = 1);
                            mMPopupWindow.dismiss();
                            Toast.makeText(VideoDetailActivity.this, "评论发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VideoDetailActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(VideoDetailActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * The parameter shadows the field. The field is only written through
     * VideoDetailActivity.this.page, and only when a page after the first fails.
     */
    private void getComment(final int page) {
        OkGo.<CommentBean>get("https://android.api.newsportal.example/article/load/commen/" + id_ + "/" + page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommentBean>() {
                    @Override
                    public void onSuccess(Response<CommentBean> response) {
                        CommentBean body = response.body();
                        String code = body.getCode();
                        if (code.equals("1")) {
                            List<CommentBean.ListBean> commentList = body.getList();
                            // Page 1 replaces the list and ends the refresh. Later pages append
                            // and end the load-more. An empty later page just ends the load-more,
                            // and page keeps its advanced value.
                            if (page == 1) {
                                list.clear();
                                list.addAll(commentList);
                                smartLayout.finishRefresh();
                            } else {
                                if (commentList.size() > 0) {
                                    list.addAll(commentList);
                                    smartLayout.finishLoadmore();
                                } else {
                                    smartLayout.finishLoadmore();
                                }

                            }
                            adapter.notifyDataSetChanged();
                            // The click listener is set again after every successful load, and
                            // each one replaces the one before. All of them read the shared list
                            // by position.
                            adapter.setOnItemClickLitener(new NewsDetailAdapter.OnItemClickLitener() {

                                @Override
                                public void onItemClick(View view, int position) {
                                    String comment_id = list.get(position).getId();
                                    int is_digg = list.get(position).getIs_digg();
                                    // The like count is toggled locally before the server call.
                                    // For example, like_num 4 with is_digg 0 becomes 5 with
                                    // is_digg 1, and a second tap returns it to 4 with is_digg 0.
                                    if (is_digg == 0) {
                                        list.get(position).setLike_num(list.get(position).getLike_num() + 1);
                                        list.get(position).setIs_digg(1);


                                    } else {
                                        list.get(position).setIs_digg(0);
                                        list.get(position).setLike_num(list.get(position).getLike_num() - 1);


                                    }
                                    // The redraw runs 300 ms later through mHandler, not at once.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();

                                        }
                                    }, 300);

                                    like_comment(comment_id, position);
                                }

                                @Override
                                public void onItem2Click(View view, int position) {

                                    // Opens the replies of the tapped comment. The article is
                                    // identified by dataId, and the type string is passed as it
                                    // stands.
                                    Intent intent = new Intent(VideoDetailActivity.this, ReplyActivity.class);
                                    intent.putExtra("commentId", list.get(position).getId());
                                    intent.putExtra("id_", dataId);
                                    intent.putExtra("type", " article");
                                    startActivity(intent);
                                }

                                @Override
                                public void onItem3Click(View view, int position) {
                                    // Opens the profile of the comment's author. The article
                                    // sponsor's id is passed along with it.
                                    String memberid = list.get(position).getMemberid();
                                    Intent intent = new Intent(VideoDetailActivity.this, UserActivity.class);
                                    intent.putExtra("member_id", memberid);
                                    intent.putExtra("sponsor_id", sponsor_id);
                                    intent.putExtra("flag", "home");
                                    startActivity(intent);
                                }

                                @Override
                                public void onItem4Click(View view, int position) {

                                }
                            });
                        } else {
                            // A response code other than "1" ends both spinners and rolls the page
                            // back. For example, if load-more asked for page 3 and it failed, page
                            // returns to 2, so the next pull asks for page 3 again.
                            Toast.makeText(VideoDetailActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                            if (page > 1) {
                                VideoDetailActivity.this.page = page - 1;
                            }
                        }

                    }

                    @Override
                    public void onError(Response<CommentBean> response) {
                        super.onError(response);
                        Toast.makeText(VideoDetailActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        // A failed later page is asked for again on the next pull.
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadmore();
                        if (page > 1) {
                            VideoDetailActivity.this.page = page - 1;
                        }
                    }

                });
    }

    /**
     * Wires the pull gestures to this activity and shows the shared comment list vertically with
     * dividers. The adapter is created here and never replaced.
     */
    private void initView() {
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NewsDetailAdapter(this, list, 1);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases the player whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.img_back2, R.id.img_share, R.id.img_collect, R.id.img_1, R.id.img_heard, R.id.et_say,
            R.id.rl_look})
    public void onClick(View v) {
        // Login is read once per click. Back, the comments screen and the sponsor profile ignore
        // it.
        boolean login = isLogin();
        switch (v.getId()) {
            case R.id.img_back2:
                finish();
                break;
            case R.id.img_share:
                // The timestamp is taken before either link is built, so both branches and
                // ShareResult share one value.
                currentTimeMillis = System.currentTimeMillis();
                if (img_path != null) {
                    // A path that lacks a scheme gains "https:". Because the field itself is
                    // changed, later clicks find "https" in it and leave it alone.
                    if (!img_path.contains("https")) {
                        img_path = "https:" + img_path;
                    }
                }
                if (login) {
                    // A logged-in user's link carries sid as an extra segment. The anonymous link
                    // below omits it, and everything else is the same.
                    share_url = "https://m.newsportal.example/m/" + sid + "/" + currentTimeMillis + "/s/item/" + ariId;
                    mDialog = CommUtils.showSharePop(false, null, mHandler, VideoDetailActivity.this, sponsor_nickname, desc, img_path, share_url);
                } else {
                    share_url = "https://m.newsportal.example/m/" + currentTimeMillis + "/s/item/" + ariId;
                    mDialog = CommUtils.showSharePop(false, null, mHandler, VideoDetailActivity.this, sponsor_nickname, desc, img_path, share_url);
                }
                break;
            case R.id.img_collect:
                // The toggle is local first: collected goes to 0 with the plain icon, otherwise to
                // 1 with the filled icon, and then the server is told.
                if (login) {
                    if (is_collect == 1) {
                        img_collect.setImageResource(R.mipmap.icon_shoucang);
                        is_collect = 0;
                    } else {
                        img_collect.setImageResource(R.mipmap.icon_yishoucang);
                        is_collect = 1;
                    }
                    collect();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.img_1:
                // The comments screen receives both the id from the Intent and the loaded detail
                // payload. If the detail has not loaded yet, bodyData is still null.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("id_", id_);
                intent.putExtra("bodyData", bodyData);
                intent.putExtra("flag", "news");
                startActivity(intent);
                break;
            case R.id.img_heard:
                Intent intent1 = new Intent(this, UserActivity.class);
                intent1.putExtra("sponsor_id", sponsor_id);
                intent1.putExtra("flag", "home");
                startActivity(intent1);
                break;
            case R.id.et_say:
                // Only logged-in users get the input dialog. Everyone else is sent to
                // LoginActivity.
                if (login) {
                    showComment(VideoDetailActivity.this);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_look:
                if (login) {
                    // This mirrors the follow drawing in getData. It flips is_follow and the
                    // widget before look() is sent.
                    if (is_follow == 1) {
                        rlLook.setBackgroundResource(R.drawable.gray_border_empty);
                        imgLooked.setImageResource(R.mipmap.guanzhu_red);
                        txtLooked.setText("关注");
                        txtLooked.setTextColor(getApplicationContext().getResources().getColor(R
                                .color.red));
                        is_follow = 0;
                    } else {
                        rlLook.setBackgroundResource(R.drawable.gray_border2_empty);
                        imgLooked.setImageResource(R.mipmap.yiguanzhu);
                        txtLooked.setText("已关注");
                        is_follow = 1;
                    }
                    look();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share SDK can finish the flow it started from
        // the share dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the bottom-anchored, full-width input dialog on the first call only and shows it on
     * every call. mSend and mEtComment both point at the same et_comment field, so it has two
     * watchers: one toggles the send button and the other limits length and updates the counter.
     * The dialog hides etSay while it is open, and its dismiss listener shows etSay again.
     */
    private void showComment(final Context context) {
        if (mMPopupWindow == null) {
            View pop = View.inflate(context, R.layout.layout_comment, null);
            final Button mSend_comment = (Button) pop.findViewById(R.id.send_comment);
            final EditText mSend = (EditText) pop.findViewById(R.id.et_comment);
            mMPopupWindow = new Dialog(context, R.style.ActionSheetDialogStyle);
            mMPopupWindow.setContentView(pop);
            Window dialogWindow = mMPopupWindow.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.photopopwindow_anim_style);
            // With adjust-resize, the dialog's window shrinks to sit above the keyboard.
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
                    // The send button becomes clickable with the blue background only when the
                    // trimmed text is non-empty, so whitespace alone keeps it gray.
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
                    etSay.setVisibility(View.VISIBLE);
                }
            });

            mEtComment = pop.findViewById(R.id.et_comment);
            mTvCommonNum = pop.findViewById(R.id.comment_num);
            // The counter starts at "0/140", matching the empty field on first build.
            mTvCommonNum.setText("0/140");
            mSendComment = pop.findViewById(R.id.send_comment);
            mSendComment.setText("评论");
            mSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The untrimmed text is sent, but the empty check uses the trimmed text.
                    String content = mEtComment.getText().toString();
                    if (mEtComment.getText().toString().trim().length() != 0) {
                        // The keyboard is hidden for the activity's window before the request goes
                        // out.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        sendComment(content);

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
                    int len = s.length();
                    // Text over 140 characters is cut back. For example, a paste that reaches 150
                    // characters shows a toast, keeps the first 140, places the cursor at the
                    // smaller of its old end and 140, and sets the counter to "140/140". setText
                    // fires this watcher again with length 140, and that pass only updates the
                    // counter.
                    if (len > 140) {
                        Toast.makeText(context, "输入字数不大于140字", Toast.LENGTH_SHORT).show();
                        int selEndIndex = Selection.getSelectionEnd(s);
                        String str = s.toString();
                        String newStr = str.substring(0, 140);
                        mEtComment.setText(newStr);
                        Editable editable = mEtComment.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();

                        }
                        Selection.setSelection(editable, selEndIndex);
                        mTvCommonNum.setText(editable.length() + "/140");
                    } else if (len <= 140) {
                        mTvCommonNum.setText(s.length() + "/140");
                    }

                }
            });

        }
        // Showing the dialog hides the inline prompt until the dismiss listener restores it.
        mMPopupWindow.show();

        etSay.setVisibility(View.GONE);

    }

    /**
     * This runs on a pull-up. For example, with page 2 loaded, page becomes 3 and page 3 is
     * requested.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request and put back if that page fails.
        page++;
        getComment(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes getComment clear the list and reload it from the first page.
        page = 1;
        getComment(page);
    }
}
