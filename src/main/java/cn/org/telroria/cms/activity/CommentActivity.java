/*
 * Shows the header of an article or picture post (author, time, avatar, collect and follow state)
 * above a paged list of its comments, loaded for the item id passed as "id_". onCreate reads the
 * extras, and flag picks which body type to read; initView copies that body into fields that the
 * click handlers, share code and request methods use later. getData fills the shared list page by
 * page and wires the item callbacks, which read that list by position. Collect, follow and comment
 * likes change the screen first and then send their request. Comments are written in a bottom
 * dialog limited to 140 characters, and a successful post reloads page 1; shares report back
 * through mHandler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.NewsDetailAdapter;
import cn.org.telroria.cms.entity.CommentBean;
import cn.org.telroria.cms.entity.PicDetialBean;
import cn.org.telroria.cms.entity.WapArticleDetail;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.ImageLoadUtils;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 评论详情
 */
public class CommentActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    @BindView(R.id.img_back2)
    ImageView imgBack2;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.img_collect)
    ImageView imgCollect;
    @BindView(R.id.txt_look)
    TextView txtLook;
    @BindView(R.id.img_looked)
    ImageView imgLooked;
    @BindView(R.id.rl_looked)
    RelativeLayout rlLooked;
    @BindView(R.id.et_say)
    TextView etSay;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Id for the comment list and comment publish requests; ariId, taken from the body data, is
     * used instead for likes, favourites, replies and share links.
     */
    private String id_;
    private NewsDetailAdapter adapter;
    private List<CommentBean.ListBean> list = new ArrayList<>();
    /**
     * Current comment page, starting at 1; onRefresh and sendComment reset it to 1, and onLoadmore
     * increments it before requesting.
     */
    private int page = 1;
    /**
     * Exactly "news" selects bodyData; any other value selects bodyData2, so only one of the two
     * body fields is ever set.
     */
    private String flag;
    private WapArticleDetail.DataBean bodyData;
    private PicDetialBean.DataBean bodyData2;
    /**
     * 1 means collected, and any other value shows as not collected; the click handler flips it
     * locally before sending the request.
     */
    private int is_collect;
    private int is_follow;
    private String sponsor_id;
    private String ariId;
    private String sponsorNickname;
    private String ariTitle;
    /**
     * Written by every isLogin() call, so the share branch, which runs right after onViewClicked
     * calls isLogin, builds its link from the current stored value.
     */
    private String sid;
    private String share_url;
    /**
     * Set on each share click and used both inside share_url and as the "times" param in
     * ShareResult, so the posted record carries the same time as the shared link.
     */
    private long currentTimeMillis;
    private Dialog mDialog;
    private String img_path;
    /**
     * Comment dialog, built lazily by the first showComment call and reused afterwards, so its
     * views and listeners are set up only once.
     */
    private Dialog mMPopupWindow;
    private EditText mEtComment;
    private TextView mTvCommonNum;
    private Button mSendComment;

    /**
     * Posts a record of a completed share, with the handler's message payload appended to the path
     * and the same title, author name, image path and link that were given to the share popup; the
     * reply body is not read.
     */
    private void ShareResult(String data) {

        OkGo.<String>post("https://api.cms-app.example/share/" + data)//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)//
                .params("times", currentTimeMillis)//
                .params("title", ariTitle)//
                .params("desc", sponsorNickname)//
                .params("imgUrl", img_path)//
                .params("link", share_url)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {


                    }

                });

    }

    /**
     * Created as a field during construction, so it is bound to the main looper and handleMessage
     * runs on the UI thread; it is handed to the share popup in onViewClicked.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure and cancel only show a toast; no request is sent.
                case Common.SHARE_CUOWU:
                    Toast.makeText(CommentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                // Only the success message carries a payload: msg.obj is cast to String and
                // becomes the path suffix for ShareResult.
                case Common.SHARE_WANCHENG: {
                    String data = (String) msg.obj;
                    ShareResult(data);
                    Toast.makeText(CommentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                }
                break;
                case Common.SHARE_QUXIAO:
                    Toast.makeText(CommentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        // The caller must supply "flag", because it is compared with equals here and in initView
        // without a null check.
        id_ = getIntent().getStringExtra("id_");
        flag = getIntent().getStringExtra("flag");
        img_path = getIntent().getStringExtra("img_path");
        // The same "bodyData" key holds a different serializable type depending on flag, so the
        // cast must match what the caller stored.
        if (flag.equals("news")) {
            bodyData = (WapArticleDetail.DataBean) getIntent().getSerializableExtra("bodyData");
        } else {
            bodyData2 = (PicDetialBean.DataBean) getIntent().getSerializableExtra("bodyData");
        }
        // initView must run before getData, because it creates the adapter that the response
        // callback notifies.
        initView();
        getData(page);
    }

    /**
     * Fills ariId, sponsor_id, sponsorNickname, ariTitle and the collect and follow flags from
     * whichever body was received, then draws the header and sets up the list and the refresh
     * listener.
     */
    private void initView() {
        if (flag.equals("news")) {
            ariId = bodyData.getId();
            sponsor_id = bodyData.getSponsor_id();
            sponsorNickname = bodyData.getSponsor_nickname();
            ariTitle = bodyData.getTitle();
            txtName.setText(bodyData.getSponsor_nickname());
            txtTime.setText(bodyData.getPublictime());
            ImageLoadUtils.loadCircleWithDefault(this, bodyData.getSponsor_headimg(), imgHeard);
            is_collect = bodyData.getIs_collect();
            is_follow = bodyData.getIs_follow();
        } else {
            ariId = bodyData2.getId();
            sponsor_id = bodyData2.getSponsor_id();
            sponsorNickname = bodyData2.getSponsor_nickname();
            ariTitle = bodyData2.getTitle();
            txtName.setText(bodyData2.getSponsor_nickname());
            txtTime.setText(bodyData2.getPublictime());
            ImageLoadUtils.loadCircleWithDefault(this, bodyData2.getSponsor_headimg(), imgHeard);
            is_collect = bodyData2.getIs_collect();
            is_follow = bodyData2.getIs_follow();
        }
        // Only the value 1 shows the collected icon.
        if (is_collect == 1) {
            imgCollect.setImageResource(R.mipmap.icon_yishoucang);
        } else {
            imgCollect.setImageResource(R.mipmap.icon_shoucang);
        }
        // The followed state uses a different border, icon and label; the not-followed state also
        // colours the label red.
        if (is_follow == 1) {
            rlLooked.setBackgroundResource(R.drawable.gray_border2_empty);
            imgLooked.setImageResource(R.mipmap.yiguanzhu);
            txtLook.setText("已关注");
        } else {
            rlLooked.setBackgroundResource(R.drawable.gray_border_empty);
            imgLooked.setImageResource(R.mipmap.guanzhu_red);
            txtLook.setText("关注");
            txtLook.setTextColor(getApplicationContext().getResources().getColor(R.color.red));
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        smartLayout.setOnRefreshLoadmoreListener(this);
        adapter = new NewsDetailAdapter(this, list, 1);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches one page of comments for id_. Only code "1" is processed: page 1 replaces the list
     * and ends the refresh animation, while later pages append and end load-more. An empty page
     * only shows the no-comments toast, and neither finish call runs on that path.
     */
    private void getData(int page) {
        OkGo.<CommentBean>get("https://api.cms-app.example/article/load/commen/" + id_ + "/" + page)//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)//
                .execute(new JsonCallback<CommentBean>() {
                    @Override
                    public void onSuccess(Response<CommentBean> response) {
                        CommentBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<CommentBean.ListBean> commentList = body.getList();
                            if (commentList != null && commentList.size() > 0) {
                                // This is the method parameter, which shadows the field and is
                                // captured by the callback, so the branch reflects the page that
                                // was requested even if the field has changed since.
                                if (page == 1) {
                                    list.clear();
                                    list.addAll(commentList);
                                    if (smartLayout != null) {
                                        smartLayout.finishRefresh();
                                    }
                                } else {
                                    list.addAll(commentList);
                                    smartLayout.finishLoadmore();
                                }
                                adapter.notifyDataSetChanged();
                            } else if (commentList != null && commentList.size() == 0) {
                                Toast.makeText(CommentActivity.this, "暂无评论", Toast.LENGTH_LONG).show();
                            }
                            //评论
                            adapter.setOnItemClickLitener(new NewsDetailAdapter.OnItemClickLitener() {
                                // Like toggle: flips is_digg and moves like_num by one, so 5 likes
                                // with is_digg 0 become 6 with is_digg 1, and the reverse on a
                                // second tap; the list is redrawn after 300 ms. The whole listener
                                // is set again on every successful page load.
                                @Override
                                public void onItemClick(View view, int position) {
                                    String commentId = list.get(position).getId();
                                    int is_digg = list.get(position).getIs_digg();
                                    if (is_digg == 0) {
                                        list.get(position).setLike_num(list.get(position).getLike_num() + 1);
                                        list.get(position).setIs_digg(1);
                                    } else {
                                        list.get(position).setIs_digg(0);
                                        list.get(position).setLike_num(list.get(position).getLike_num() - 1);
                                    }
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }, 300);

                                    // The local toggle happens first; logged-in users then send
                                    // the like request, and others are sent to the login screen.
                                    boolean isLogin = isLogin();
                                    if (isLogin) {
                                        like_comment(commentId, position);
                                    } else {
                                        startActivity(new Intent(CommentActivity.this, LoginActivity.class));
                                    }


                                }

                                //回复
                                @Override
                                public void onItem2Click(View view, int position) {
                                    // Replies open in ReplyActivity, keyed by this comment's id
                                    // and the article id ariId.
                                    Intent intent = new Intent(CommentActivity.this, ReplyActivity.class);
                                    intent.putExtra("commentId", list.get(position).getId());
                                    intent.putExtra("id_", ariId);
                                    intent.putExtra("type", " article");
                                    startActivity(intent);

                                }

                                //头像
                                @Override
                                public void onItem3Click(View view, int position) {
                                    // An avatar tap opens the commenter's profile and passes the
                                    // post author's sponsor_id along with the member id.
                                    String memberid = list.get(position).getMemberid();
                                    Intent intent = new Intent(CommentActivity.this, UserActivity.class);
                                    intent.putExtra("member_id", memberid);
                                    intent.putExtra("sponsor_id", sponsor_id);
                                    intent.putExtra("flag", "small");
                                    startActivity(intent);
                                }

                                @Override
                                public void onItem4Click(View view, int position) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<CommentBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Logged in means a non-empty "sid" in the "id" preferences; as a side effect the value is
     * stored in sid for building share links.
     */
    private boolean isLogin() {
        SharedPreferences id = getSharedPreferences("id", Context.MODE_PRIVATE);
        sid = id.getString("sid", "");
        return !sid.equals("");
    }

    /**
     * Sends the digg request for comment_id under ariId; the same request is sent for both liking
     * and unliking.
     */
    private void like_comment(String comment_id, int pos) {
        Log.i("hdsueeeeee", "like_comment: https://api.cms-app.example/user/ugc/comment/digg/" + ariId + "/" + comment_id);
        OkGo.<String>get("https://api.cms-app.example/article/comment/digg/" + ariId + "/" + comment_id)//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)//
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
     * Login state is read once per click and shared by the branches; opening the comment dialog
     * needs no login, while collect and follow need it and share builds a different link depending
     * on it.
     */
    @OnClick({R.id.et_say, R.id.img_share, R.id.img_collect, R.id.rl_looked, R.id.img_back2, R.id.txt_look})
    public void onViewClicked(View view) {
        boolean isLogin = isLogin();
        switch (view.getId()) {
            case R.id.et_say:
                showComment(this);
                break;
            case R.id.img_back2:
                finish();
                break;
            case R.id.img_collect:
                if (isLogin) {
                    // The icon and is_collect flip before collect() is sent, so the screen shows
                    // the new state without waiting for the reply.
                    if (is_collect == 1) {
                        imgCollect.setImageResource(R.mipmap.icon_shoucang);
                        is_collect = 0;
                    } else {
                        imgCollect.setImageResource(R.mipmap.icon_yishoucang);
                        is_collect = 1;
                    }
                    collect();
                } else {
                    startActivity(new Intent(CommentActivity.this, LoginActivity.class));
                }

                break;
            case R.id.img_share:
                currentTimeMillis = System.currentTimeMillis();
                if (img_path != null && !img_path.contains("https")) {
                    img_path = "https:" + img_path;
                }

                // The logged-in link also carries the user's sid; both forms embed the click time
                // and ariId.
                if (isLogin) {
                    share_url = "https://m.cms-app.example/m/" + sid + "/" + currentTimeMillis + "/s/item/" + ariId;
                    mDialog = CommUtils.showSharePop(false, null, mHandler, this,
                            sponsorNickname, ariTitle, img_path, share_url);

                } else {
                    share_url = "https://m.cms-app.example/m/" + currentTimeMillis + "/s/item/" + ariId;
                    mDialog = CommUtils.showSharePop(false, null, mHandler, this,
                            sponsorNickname, ariTitle, img_path, share_url);

                }
                break;
            case R.id.rl_looked:
                if (isLogin) {
                    // Mirrors the collect toggle: the label, icon, border and is_follow flip
                    // first, then look() sends the request for sponsor_id.
                    if (is_follow == 1) {
                        imgLooked.setImageResource(R.mipmap.guanzhu_red);
                        txtLook.setText("关注");
                        txtLook.setTextColor(getResources().getColor(R.color.red));
                        rlLooked.setBackgroundResource(R.drawable.gray_border_empty);
                        is_follow = 0;
                    } else {
                        imgLooked.setImageResource(R.mipmap.yiguanzhu);
                        txtLook.setText("已关注");
                        rlLooked.setBackgroundResource(R.drawable.gray_border2_empty);
                        is_follow = 1;
                    }
                    look();
                } else {
                    startActivity(new Intent(CommentActivity.this, LoginActivity.class));
                }


                break;


        }
    }

    //关注
    private void look() {
        // One endpoint serves both follow and unfollow and is keyed only by sponsor_id; the
        // reply's code is parsed but nothing else is done with it.
        OkGo.<String>get("https://api.cms-app.example/article/follow/" + sponsor_id)//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)//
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

    //收藏
    private void collect() {
        // One endpoint serves both adding and removing a favourite and is keyed by ariId; the
        // reply's code is parsed but nothing else is done with it.
        OkGo.<String>get("https://api.cms-app.example/article/favourite/" + ariId)//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)//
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

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh restarts at page 1, which makes getData replace the list instead of appending.
        page = 1;
        getData(page);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page advances before the request, so each load-more asks for the page after the last
        // one requested.
        page++;
        getData(page);
    }

    /**
     * Builds the bottom comment dialog on the first call and reuses it afterwards; each call shows
     * it and hides the inline prompt etSay, which the dismiss listener makes visible again.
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
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // 宽度
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.photopopwindow_anim_style); // 添加动画
            // ADJUST_RESIZE resizes the dialog window for the keyboard, so the bottom-aligned
            // input stays visible above it.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            mSend.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void afterTextChanged(Editable editable) {
                    // Text made only of whitespace counts as empty and gets the grey, unclickable
                    // button.
                    if (editable.toString().trim().length() > 0) {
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
                public void onDismiss(DialogInterface dialogInterface) {
                    etSay.setVisibility(View.VISIBLE);

                }
            });

            // These look up the same ids as mSend and mSend_comment above, so both text watchers
            // run on each edit of the one field.
            mEtComment = (EditText) pop.findViewById(R.id.et_comment);
            mTvCommonNum = (TextView) pop.findViewById(R.id.comment_num);
            mTvCommonNum.setText("0/140");
            mSendComment = (Button) pop.findViewById(R.id.send_comment);
            mSendComment.setText("评论");
            mSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The send button also rejects whitespace-only input with a toast; the
                    // untrimmed text is what gets posted.
                    if (mEtComment.getText().toString().trim().length() != 0) {
                        CommentActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  //软键盘不会自动弹出
                        sendComment(mEtComment.getText().toString());

                    } else {
                        Toast.makeText(context, "请输入评论", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            mEtComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    int len = editable.length();
                    // Above 140 characters, the text is cut to the first 140, and the cursor stays
                    // where it was unless that is now past the end; pasting up to 150 characters
                    // with the cursor at 150 leaves 140 characters and the cursor at 140.
                    if (len > 140) {
                        Toast.makeText(context, "输入字数不大于140字",
                                Toast.LENGTH_SHORT).show();
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 140);
                        // setText fires this watcher again, but with exactly 140 characters it
                        // takes the else branch and only updates the counter, so it does not loop.
                        mEtComment.setText(newStr);
                        editable = mEtComment.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                        mTvCommonNum.setText(editable.length() + "/140");

                    } else if (len <= 140) {
                        mTvCommonNum.setText(editable.length() + "/140");
                    }
                }
            });

        }

        // Runs on every call, including the first one, after setup.
        mMPopupWindow.show();
        etSay.setVisibility(View.GONE);

    }

    /**
     * Posts the comment against id_. On code "1", it reloads from page 1 and closes the
     * dialog, and onDismiss then restores the inline prompt. Other codes leave the dialog open.
     */
    private void sendComment(String s) {
        OkGo.<String>post("https://api.cms-app.example/article/commen/publish/" + id_)//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)//
                .params("content", s)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            // The assignment also resets the page field, so a later load-more
                            // continues from page 2.
                            getData(page = 1);
                            mMPopupWindow.dismiss();
                            Toast.makeText(CommentActivity.this, "评论发送成功", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI, as the UMeng share SDK expects of
        // activities that start shares.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
