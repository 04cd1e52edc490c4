/*
 * Shows an article's pictures in a swipeable pager, with the author's header, a follow button, a
 * collect icon, a comment entry and a share action. onCreate reads article_id, share_type and
 * img_path from the intent and binds the views; getData then loads the article. When the response
 * code is "1", getData fills the header fields and builds picArray and descs, and only after that
 * does initParams attach the adapter and page listener that index into those arrays. Follow,
 * collect, comment and share each send an OkGo request tagged with this activity and set the views
 * and the is_follow or is_collect fields from the returned code. The share panel and the reusable
 * comment dialog report back through mHandler and zhixunShareInterface, and commentFlag decides
 * what the dialog's send button does.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.PicDetialBean;
import cn.org.telroria.cms.photoview.HackyViewPager;
import cn.org.telroria.cms.photoview.PhotoView;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.ImageLoadUtils;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class NewsViewPagerActivity extends AppCompatActivity {
    /**
     * picArray and descs are parallel arrays: index i holds the i-th image URL and its caption.
     * Both stay null until getData succeeds, so initParams and the adapter can only run after
     * that.
     */
    private String[] picArray;
    private String[] descs;
    private List<Fragment> list=new ArrayList<>();
    private HackyViewPager mViewPager;
    private TextView picture_iv_index;
    private ImageView img_close;
    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_look)
    TextView txt_look;
    @BindView(R.id.rl_looked)
    RelativeLayout rl_looked;
    @BindView(R.id.txt_looked)
    TextView txtLooked;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    @BindView(R.id.et_say)
    TextView etSay;
    @BindView(R.id.img_pinlun)
    ImageView imgPinlun;
    @BindView(R.id.img_collect)
    ImageView img_collect;
    /**
     * article_id comes from the intent and is used to load the article and to publish comments.
     * ariId, set from the loaded data, is used for favourite, share and the share link.
     */
    private String article_id;
    private PicDetialBean.DataBean bodyData;
    private String url;
    private Dialog mDialog;
    /**
     * Comes from the intent. On a share click it gets "https:" prepended when it does not contain
     * "https", and it is then sent as imgUrl by ShareResult.
     */
    private String img_path ;
    private String sponsor_id;
    /**
     * getData sets this from the server, and 1 selects the collected icon; collect() then stores 1
     * or 2 from the response code. is_follow below follows the same pattern through look().
     */
    private int is_collect;
    private int is_follow;
    private String sponsor_headimg;
    private String sponsor_nickname;
    private String share_url;
    private String sid;
    private String share_type;
    private String title;
    private String desc;
    private String ariId;
    /**
     * Captured at each share click and reused both inside share_url and as the "times" parameter
     * in ShareResult, so the two values match for one share.
     */
    private long currentTimeMillis;


    /**
     * Receives share outcomes from the panel opened by CommUtils.showSharePop and from
     * share_zixun. Only SHARE_WANCHENG triggers ShareResult, with msg.obj appended to the request
     * path; the other two codes only show a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Common.SHARE_WANCHENG:
                    String data = (String) msg.obj;
                    ShareResult(data);
                    Toast.makeText(NewsViewPagerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_CUOWU:
                    Toast.makeText(NewsViewPagerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_QUXIAO:
                    Toast.makeText(NewsViewPagerActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Posts a share record using the values captured at share time: times, share_url and img_path
     * from the click, and title from getData. The desc parameter carries sponsor_nickname. The
     * response body is ignored.
     */
    private void ShareResult(String data) {
        OkGo.<String>post("https://api.news-cms.example/share/"+data)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("times",currentTimeMillis)
                .params("title",title)
                .params("desc",sponsor_nickname)
                .params("imgUrl",img_path)
                .params("link",share_url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                });
    }

    /**
     * 自定义分享面板显示回调
     */
    CommUtils.ZhixunShareInterface zhixunShareInterface = new CommUtils.ZhixunShareInterface() {
        @Override
        public void callback() {
            // Registered through CommUtils.setShareCallback on each share click. It opens the
            // shared dialog in mode 2, where send shares the article with the typed text instead
            // of publishing a comment; no login check is made on this path.
            showComment(NewsViewPagerActivity.this, 2);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view_pager);
        // ButterKnife must bind after setContentView, because the @BindView fields are looked up
        // in the inflated layout and stay null until this call.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        article_id = intent.getStringExtra("article_id");
        share_type = intent.getStringExtra("share_type");
        img_path = intent.getStringExtra("img_path");
        // initView only finds the pager, close button and index label; the pager gets its adapter
        // later, in initParams, once getData has filled the arrays.
        initView();
        getData();
    }
    /**
     * Sets the label for the first page by hand, e.g. 3 images with first caption "A" give "1/3
     * A", and "0/0" when there are none. The check on descs.length is equivalent to checking
     * picArray because getData sizes both arrays alike.
     */
    private void initParams() {
        if (descs.length>0){
            picture_iv_index.setText("1/"+picArray.length+" "+descs[0]);
        }else {
            picture_iv_index.setText("0/0");

        }

        mViewPager.setAdapter(new ViewPagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        mViewPager.setCurrentItem(0);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * These three views are found with findViewById rather than ButterKnife; they must exist
     * before initParams runs.
     */
    private void initView() {
        mViewPager= (HackyViewPager) findViewById(R.id.photo_vp);
        img_close = (ImageView)findViewById(R.id.img_close);
        picture_iv_index = (TextView)findViewById(R.id.picture_iv_index);

    }

    /**
     * The response is parsed into PicDetialBean through JsonDialogCallback. Only code "1" is
     * handled; any other code leaves the header unfilled and the pager without an adapter.
     */
    private void getData() {
        Log.i("shgdhdhh", "https://api.news-cms.example/article/load/" + article_id);
        OkGo.<PicDetialBean>get("https://api.news-cms.example/article/load/" + article_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<PicDetialBean>(this) {
                    @Override
                    public void onSuccess(Response<PicDetialBean> response) {
                        PicDetialBean picDetialBean = response.body();
                        String code = picDetialBean.getCode();
                        if (code.equals("1")) {
                            bodyData = picDetialBean.getData();
                            sponsor_nickname = bodyData.getSponsor_nickname();
                            txtName.setText(sponsor_nickname);
                            sponsor_id = bodyData.getSponsor_id();
                            ariId = bodyData.getId();
                            title = bodyData.getTitle();
                            desc = bodyData.getDesc();

                            // Any value other than 1 shows the not-collected icon.
                            is_collect = bodyData.getIs_collect();
                            if (is_collect ==1){
                                img_collect.setImageResource(R.mipmap.icon_yishoucang);
                            }else {
                                img_collect.setImageResource(R.mipmap.icon_shouchang2);
                            }
                            is_follow = bodyData.getIs_follow();
                            // 1 shows the followed state (grey border, extra text hidden, label
                            // "已关注"); any other value shows the follow state with white text.
                            if (is_follow ==1){
                                rl_looked.setBackgroundResource(R.drawable.grey_border_empty);
                                txtLooked.setVisibility(View.GONE);
                                txt_look.setText("已关注");

                            }else {
                                rl_looked.setBackgroundResource(R.drawable.white_border3_empty);
                                txtLooked.setVisibility(View.VISIBLE);
                                txt_look.setText("关注");
                                txt_look.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                            }
                            // Attaches a badge with the comment count to ll_content, anchored
                            // top-end with fixed offsets. A new QBadgeView is created on each
                            // successful load.
                            new QBadgeView(NewsViewPagerActivity.this).bindTarget(ll_content)
                                    .setBadgeNumber(bodyData.getComments()).setBadgePadding(0,true)
                                    .setBadgeTextSize(12,true)
                                    .setGravityOffset(105,5,true)
                                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                                    .setBadgeBackgroundColor(Color.parseColor("#FFF52420"));

                            sponsor_headimg = bodyData.getSponsor_headimg();
                            ImageLoadUtils.loadWithDefault(NewsViewPagerActivity.this,R.mipmap.icon_touxiang3,sponsor_headimg,imgHeard);
                            String publictime = bodyData.getPublictime();
                            txtTime.setText(publictime);

                            // A null list yields empty arrays, so the loop below runs zero times
                            // and img_list is never dereferenced.
                            List<PicDetialBean.DataBean.ImgListBean> img_list = bodyData.getImg_list();
                            if (img_list != null) {
                                picArray = new String[img_list.size()];
                                descs = new String[img_list.size()];
                            } else {
                                picArray = new String[0];
                                descs = new String[0];
                            }
                            Log.i("juhhhss", "onSuccess: " + picArray.length);
                            for (int i = 0; i < picArray.length; i++) {
                                String image_url = img_list.get(i).getImage_url();
                                if (image_url.indexOf("https:") < 0) {
                                    image_url = "https:" + image_url;
                                }
                                picArray[i] = image_url;
                                descs[i] = img_list.get(i).getImagedesc();
                            }

                            // Called only after both arrays are filled, since the adapter and the
                            // index label read them.
                            initParams();
                        }
                    }

                    @Override
                    public void onError(Response<PicDetialBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Reads "sid" from the private prefs file "id"; an absent or empty value counts as logged out.
     * As a side effect it stores sid in the field that the share link uses.
     */
    private boolean isLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        sid = sharedPreferences.getString("sid", "");
        return !sid.equals("");
    }
    /**
     * Asks the server to toggle follow for sponsor_id. Code "1" sets the followed look and
     * is_follow = 1, and code "2" sets the unfollowed look and is_follow = 2. Any other code
     * leaves the look that onClick set beforehand.
     */
    private void look() {
        OkGo.<String>get("https://api.news-cms.example/article/follow/" + sponsor_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            is_follow = 1;
                            rl_looked.setBackgroundResource(R.drawable.grey_border_empty);
                            txtLooked.setVisibility(View.GONE);
                            txt_look.setText("已关注");
                            txt_look.setTextColor(getResources().getColor(R.color.white));
                        } else if (code.equals("2")) {
                            is_follow = 2;
                            rl_looked.setBackgroundResource(R.drawable.white_border3_empty);
                            txtLooked.setVisibility(View.VISIBLE);
                            txt_look.setText("关注");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * login is evaluated on every click, which also refreshes sid before a share link is built.
     * The header, comment list and close actions do not need a login.
     */
    @OnClick({R.id.img_heard, R.id.et_say,R.id.img_collect,R.id.img_pinlun, R.id.rl_looked,R.id.img_close,R.id.img_share})
    public void onClick(View v) {
        boolean login = isLogin();
        switch (v.getId()) {
            case R.id.img_heard:
                Intent intentUser = new Intent(this, UserActivity.class);
                intentUser.putExtra("sponsor_id", sponsor_id);
                intentUser.putExtra("flag","home");
                startActivity(intentUser);
                break;
            case R.id.et_say:
                if (login) {
                    showComment(this, 1);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.img_collect:
                if (login) {
                    collect();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_pinlun:
                // Passes the intent's article_id and the loaded bodyData, which is still null if
                // getData has not succeeded.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("id_", article_id);
                intent.putExtra("bodyData",bodyData);
                intent.putExtra("flag","pic");
                startActivity(intent);
                break;
            case R.id.rl_looked:
                if (login) {
                    // Flips the button's look at once from the current is_follow, before the
                    // server answers; is_follow itself is changed only by look() from the
                    // response.
                    if (is_follow == 1) {
                        rl_looked.setBackgroundResource(R.drawable.white_border3_empty);
                        txtLooked.setVisibility(View.VISIBLE);
                        txt_look.setText("关注");
                        txt_look.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        rl_looked.setBackgroundResource(R.drawable.grey_border_empty);
                        txtLooked.setVisibility(View.GONE);
                        txt_look.setText("已关注");
                    }
                    look();

                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.img_share:
                CommUtils.setShareCallback(zhixunShareInterface);
                // One timestamp feeds both the share link and the later ShareResult request.
                currentTimeMillis = System.currentTimeMillis();
                if (img_path!=null&&!img_path.contains("https")){
                    img_path = "https:" + img_path;
                }
                if (login) {
                    // A logged-in link embeds sid between the base and the timestamp; the guest
                    // link below omits it.
                    share_url = "https://m.news-cms.example/m/" + sid + "/" + currentTimeMillis + "/s/item/" + ariId;
                    // The panel opens only for share_type "sy" or "zl", and both branches pass
                    // identical arguments; any other value, including null, opens nothing and
                    // leaves mDialog unchanged.
                    if ("sy".equals(share_type)) {
                        mDialog = CommUtils.showSharePop(false, null, mHandler,this, sponsor_nickname, desc, img_path, share_url);
                    } else if ("zl".equals(share_type)) {
                        mDialog = CommUtils.showSharePop(false, null, mHandler,this, sponsor_nickname, desc, img_path, share_url);
                    }
                } else {
                    share_url = "https://m.news-cms.example/m/" + currentTimeMillis + "/s/item/" + ariId;
                    if ("sy".equals(share_type)) {
                        mDialog = CommUtils.showSharePop(false, null, mHandler,this, sponsor_nickname, desc, img_path, share_url);
                    } else if ("zl".equals(share_type)) {
                        mDialog = CommUtils.showSharePop(false, null, mHandler,this, sponsor_nickname, desc, img_path, share_url);

                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback registered on share clicks, so CommUtils no longer holds this
        // activity's interface after it is destroyed.
        CommUtils.setShareCallback(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, which needs them to finish share flows that leave the
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);

    }

    /**
     * Toggles favourite for ariId. Code "1" shows the collected icon and sets is_collect = 1, code
     * "2" the uncollected icon and 2; other codes change nothing.
     */
    private void collect() {
        OkGo.<String>get("https://api.news-cms.example/article/favourite/" + ariId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            img_collect.setImageResource(R.mipmap.icon_yishoucang);
                            is_collect = 1;
                        } else if (code.equals("2")) {
                            img_collect.setImageResource(R.mipmap.icon_shouchang2);
                            is_collect = 2;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 评论弹窗
     */
    private Dialog mMPopupWindow;
    /**
     * mEtComment and mSendComment look up the same views as the locals mSend and mSend_comment
     * inside showComment, so the same field and button each get two sets of listeners.
     */
    private EditText mEtComment;
    private TextView mTvCommonNum;
    private Button mSendComment;
    /**
     * Set on every showComment call because the send listener, built once, reads this field rather
     * than the flag parameter captured at first build.
     */
    private int commentFlag;

    /**
     * 评论弹窗：flag 为 1 时发表评论，为 2 时分享资讯
     */
    private void showComment(final Context context, final int flag) {
        // The dialog is built only on the first call; later calls just update commentFlag and show
        // it, so the context captured by its listeners is the one from the first call.
        commentFlag = flag;
        if (mMPopupWindow == null) {
            View pop = View.inflate(context, R.layout.layout_comment_share, null);
            final Button mSend_comment = (Button) pop.findViewById(R.id.send_comment);
            final EditText mSend = (EditText) pop.findViewById(R.id.et_comment);
            final CheckBox checkBox = (CheckBox)pop.findViewById(R.id.sync_share);

            // A bottom sheet: full width, wrap-content height, bottom gravity and adjust-resize
            // input mode, so the keyboard pushes the field up instead of covering it.
            mMPopupWindow = new Dialog(context, R.style.ActionSheetDialogStyle);
            mMPopupWindow.setContentView(pop);
            Window dialogWindow = mMPopupWindow.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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

                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void afterTextChanged(Editable s) {
                    // Text made only of whitespace counts as empty: the button becomes unclickable
                    // and grey, and non-blank text makes it clickable and blue.
                    if (s.toString().trim().length() > 0) {
                        mSend_comment.setClickable(true);
                        mSend_comment.setBackground(getResources().getDrawable(R.drawable.bg_banding_blue_bt));
                    } else {
                        mSend_comment.setClickable(false);
                        mSend_comment.setBackground(getResources().getDrawable(R.drawable.bg_common_gray_bt));
                    }
                }
            });
            // Restores the inline entry field that showComment hides while the dialog is shown.
            mMPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    etSay.setVisibility(View.VISIBLE);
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
                    String content = mEtComment.getText().toString();

                    // Blank input only shows a toast and sends nothing.
                    if (mEtComment.getText().toString().trim().length() == 0) {
                        Toast.makeText(context, "请输入评论", Toast.LENGTH_SHORT).show();
                    } else {
                        // Changes the soft input mode of the activity's window, not of the
                        // dialog's window.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Mode 1 publishes the comment and, if the box is checked, also shares
                        // with is_synchro 1. Mode 2 always shares, with is_synchro 1 when checked
                        // and 0 otherwise.
                        if (commentFlag == 1) {
                            sendComment(content);
                            if (checkBox.isChecked()){
                                share_zixun(content,1);
                            }
                        } else if (commentFlag == 2) {
                            if (checkBox.isChecked()){
                                share_zixun(content,1);
                            }else {
                                share_zixun(content,0);
                            }
                        }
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
                    int length = s.length();
                    // Caps input at 140 characters: pasting 150 keeps the first 140, moves the
                    // cursor to the smaller of its old end and 140, and the label reads "140/140".
                    // setText fires this watcher again with length 140, which takes the else
                    // branch.
                    if (length > 140) {
                        Toast.makeText(context, "输入字数不大于140字", Toast.LENGTH_SHORT).show();
                        int editEnd = 0;
                        editEnd = Selection.getSelectionEnd(s);
                        String str = s.toString();
                        String newStr = str.substring(0, 140);
                        mEtComment.setText(newStr);
                        Editable newSb = mEtComment.getText();
                        int newLeng = newSb.length();
                        if (editEnd > newLeng) {
                            editEnd = newSb.length();
                        }
                        Selection.setSelection(newSb, editEnd);
                        mTvCommonNum.setText(newSb.length() + "/140");
                    } else if (length <= 140) {
                        mTvCommonNum.setText(s.length() + "/140");
                    }
                }
            });
        }
        // Shows the dialog, then hides etSay until the dismiss listener restores it.
        mMPopupWindow.show();
        etSay.setVisibility(View.GONE);
    }

    /**
     * Sends the typed text as share_heart along with the sync flag for ariId. On code "1" it
     * toasts, posts SHARE_WANCHENG with a fixed string to mHandler, and dismisses the dialog;
     * mHandler then runs ShareResult and shows a second success toast. Any failure keeps the
     * dialog open.
     */
    private void share_zixun(String content, int share) {
        OkGo.<String>get("https://api.news-cms.example/article/share/"+ariId)
                .tag(this)
                .params("share_heart", content)
                .params("is_synchro",share)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<String>(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            Log.i("djshdhdds", "onSuccess: ");
                            Toast.makeText(NewsViewPagerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                            Message msg = new Message();
                            msg.what = Common.SHARE_WANCHENG;
                            msg.obj = "weizixun";
                            mHandler.sendMessageDelayed(msg, 0);
                            mMPopupWindow.dismiss();
                        } else {
                            Toast.makeText(NewsViewPagerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.i("djshdhdds", "onSuccess: 2");
                        Toast.makeText(NewsViewPagerActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Publishes under the intent's article_id, not ariId. Only code "1" dismisses the dialog; any
     * other result keeps it open with the text in place.
     */
    private void sendComment(String content) {
        OkGo.<String>post("https://api.news-cms.example/article/commen/publish/" + article_id)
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
                            mMPopupWindow.dismiss();
                            Toast.makeText(NewsViewPagerActivity.this, "评论发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Each page is a fresh view holding a PhotoView. The page count is picArray.length, so this
     * adapter must not be set before getData fills the array.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated with no parent and added at once; the picture fills in when it arrives.
            final View view = getLayoutInflater().inflate(R.layout.news_picture_item, null);
            // PhotoView comes from the layout and is filled asynchronously, so a page can show
            // empty until Glide delivers the bitmap.
            final PhotoView picture_iv_item = (PhotoView) view.findViewById(R.id.picture_iv_item);
            container.addView(view);
            // Loads the scheme-fixed URL from picArray for this position.
            Glide.with(NewsViewPagerActivity.this).load(picArray[position]).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            picture_iv_item.setImageBitmap(resource);
                        }
                    });
            // Returns the view itself as the page key, which isViewFromObject and destroyItem rely
            // on.
            return view;

        }

        @Override
        public int getCount() {

            return picArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check suffices because instantiateItem returns the same view it added to
            // the container.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the view that instantiateItem added; the pager keeps no other reference to
            // it.
            container.removeView(view);
        }
    }


    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Shows the 1-based position, the total and the caption, e.g. position 1 of 4 images
            // gives "2/4 " followed by descs[1].
            picture_iv_index.setText((position + 1) + "/" + picArray.length+" "+descs[position]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
