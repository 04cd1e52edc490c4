/*
 * Shows one picture article: it loads the article by the id passed in the intent, fills the author
 * header, the follow and favourite states and a pager of picture pages. It also handles share,
 * favourite, follow and comment actions from the bottom bar. getData's success callback sets
 * sponsor_id, ariId, title, desc, img_path, is_collect and is_follow, and the click handlers and
 * request methods read those fields afterwards. Favourite and follow update the icon and flag
 * locally first and then send their request. Comments go through a bottom dialog that is built on
 * first use and reused after that.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.PicDetialBean;
import cn.org.telroria.cms.fragment.PicFragment;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.ImageLoadUtils;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文详情
 */

public class PictureDetailActivity extends AppCompatActivity {

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.rl_looked)
    RelativeLayout rl_looked;
    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.et_say)
    TextView etSay;
    @BindView(R.id.img_looked)
    ImageView img_looked;
    @BindView(R.id.img_collect)
    ImageView img_collect;
    @BindView(R.id.txt_look)
    TextView txt_look;
    /**
     * Pager pages, shared with MyAdapter, which reads pages from this list by position and uses
     * its size as the page count.
     */
    private List<Fragment> list = new ArrayList<>();
    private String sponsor_id, article_id, ariId, title, desc, img_path;
    private Dialog mDialog;
    /**
     * 1 means collected or followed, and any other value means not. Both are set from the server
     * and then flipped locally on each tap.
     */
    private int is_collect, is_follow;
    /**
     * Comment dialog, created lazily by showComment and dismissed by sendComment after a
     * successful post.
     */
    private Dialog mMPopupWindow;
    private EditText mEtComment;
    private TextView mTvCommonNum;
    private Button mSendComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);
        ButterKnife.bind(this);
        article_id = getIntent().getStringExtra("id_");
        getData();
    }

    private void getData() {
        // Loads the article once per activity; the id comes only from the "id_" intent extra.
        OkGo.<PicDetialBean>get("https://api.app.example/article/load/" + article_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<PicDetialBean>(this) {
                    @Override
                    public void onSuccess(Response<PicDetialBean> response) {
                        PicDetialBean body = response.body();
                        // Only a body code of "1" fills the screen. For any other code the header
                        // stays empty and the pager gets no adapter.
                        if (body.getCode().equals("1")) {
                            PicDetialBean.DataBean data = body.getData();
                            String sponsor_nickname = data.getSponsor_nickname();
                            txtName.setText(sponsor_nickname);
                            sponsor_id = data.getSponsor_id();
                            ariId = data.getId();
                            title = data.getTitle();
                            desc = data.getDesc();
                            // The favourite icon and the follow button use the same 1/other rule
                            // that onClick later toggles, so the initial look and the toggled look
                            // match.
                            is_collect = data.getIs_collect();
                            if (is_collect == 1) {
                                img_collect.setImageResource(R.mipmap.icon_yishoucang);
                            } else {
                                img_collect.setImageResource(R.mipmap.icon_shouchang2);
                            }
                            is_follow = data.getIs_follow();
                            if (is_follow == 1) {
                                rl_looked.setBackgroundResource(R.drawable.gray_border3_empty);
                                img_looked.setImageResource(R.mipmap.yiguanzhu);
                                txt_look.setText("已关注");
                            } else {
                                rl_looked.setBackgroundResource(R.drawable.red_border3_empty);
                                img_looked.setImageResource(R.mipmap.guanzhu_red);
                                txt_look.setText("关注");
                                txt_look.setTextColor(getApplicationContext().getResources().getColor(R.color.red));
                            }
                            String sponsor_headimg = data.getSponsor_headimg();
                            ImageLoadUtils.loadWithDefault(PictureDetailActivity.this,
                                    R.mipmap.icon_touxiang3, sponsor_headimg, imgHeard);
                            String publictime = data.getPublictime();
                            txtTime.setText(publictime);
                            List<PicDetialBean.DataBean.ImgListBean> img_list = data.getImg_list();

                            Log.i("juhhhss", "onSuccess: " + img_list.size());
                            for (int i = 0; i < img_list.size(); i++) {
                                // img_path takes the first picture's URL, whatever the value of i,
                                // and the share dialog uses it as the preview image. Each page
                                // gets its own index i along with the whole list.
                                img_path = img_list.get(0).getImage_url();
                                list.add(PicFragment.newInstance(i, img_list));
                            }
                            // The adapter is attached only after every page is in list, so
                            // getCount already sees the final size when the pager first asks for
                            // it.
                            MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), PictureDetailActivity.this);
                            viewpager.setAdapter(adapter);
                            // Keeps one page on each side of the current page in memory.
                            viewpager.setOffscreenPageLimit(1);
                        }
                    }

                    @Override
                    public void onError(Response<PicDetialBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Counts as logged in when the "sid" string in the "id" preferences is non-empty. A missing
     * key falls back to "" and therefore returns false.
     */
    private boolean isLogin() {
        if (getSharedPreferences("id", MODE_PRIVATE).getString("sid", "").equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the follow request for the article's author, using sponsor_id from getData. The button
     * and is_follow have already been flipped in onClick before this call.
     */
    private void look() {
        //关注
        OkGo.<String>get("https://api.app.example/article/follow/" + sponsor_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Serves pages straight from the activity's list, so the pages are built in getData and not
     * here.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private Context context;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * The body is empty, so pages that the pager drops beyond the offscreen limit are not
         * detached through the base class.
         */
        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {


        }
    }

    @OnClick({R.id.img_bottom, R.id.rl_looked, R.id.et_say, R.id.img_close, R.id.img_collect, R.id.img_heard, R.id.img_share})
    public void onClick(View view) {
        // Login is checked once for every click, and only share, favourite, comment and follow act
        // on it. Close and avatar ignore it.
        boolean login = isLogin();
        switch (view.getId()) {
            case R.id.img_share://分享
                if (login) {
                    // The share link joins the stored sid, the current time in milliseconds and
                    // the article id. Because the time is included, each share produces a
                    // different URL. The handler receives the share result messages.
                    mDialog = CommUtils.showSharePop(false, null, mHandler,
                            this,
                            title,
                            desc,
                            img_path,
                            "https://m.app.example/m/" + getSharedPreferences("id", MODE_PRIVATE).getString("sid", "")
                                    + "/" + System.currentTimeMillis() + "/s/item/" + ariId
                    );
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.img_heard://头像
                Log.i("djsdjsksjkjdjd", "onClick: ");
                Intent intent = new Intent(PictureDetailActivity.this, UserActivity.class);
                // Passes the author id from the loaded article, so this click relies on getData
                // having already succeeded.
                intent.putExtra("sponsor_id", sponsor_id);
                intent.putExtra("flag", "home"); // 点击头像 来自首页
                startActivity(intent);
                break;
            case R.id.img_collect://收藏
                if (login) {
                    // Switches the icon to the opposite state before flipping is_collect and
                    // sending the request. The screen therefore changes at once, whatever the
                    // server replies.
                    if (is_collect == 1) {
                        img_collect.setImageResource(R.mipmap.icon_shouchang2);
                    } else {
                        img_collect.setImageResource(R.mipmap.icon_yishoucang);
                    }
                    is_collect = is_collect == 1 ? 0 : 1;
                    collect();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.et_say://评论
                if (login) {
                    showComment(this);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_looked:
                //关注
                if (login) {
                    // Mirrors the follow styling from getData with the states swapped. For
                    // example, is_follow 1 turns the button red with "关注" and sets is_follow to 0.
                    if (is_follow == 1) {
                        rl_looked.setBackgroundResource(R.drawable.red_border3_empty);
                        img_looked.setImageResource(R.mipmap.guanzhu_red);
                        txt_look.setText("关注");
                        txt_look.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        rl_looked.setBackgroundResource(R.drawable.gray_border3_empty);
                        img_looked.setImageResource(R.mipmap.yiguanzhu);
                        txt_look.setText("已关注");
                    }
                    is_follow = is_follow == 1 ? 0 : 1;
                    look();
                } else {
                    startActivity(new Intent(PictureDetailActivity.this, LoginActivity.class));
                }
                break;

        }
    }

    /**
     * Posts the text as the "content" parameter for article_id. Only a reply code of "1" closes
     * the dialog and shows the success toast.
     */
    private void sendComment(String content) {
        OkGo.<String>post("https://api.app.example/article/commen/publish/" + article_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (JSONObject.parseObject(response.body()).getString("code").equals("1")) {
                            mMPopupWindow.dismiss();
                            Toast.makeText(PictureDetailActivity.this, "评论发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the favourite request for ariId, the id taken from the loaded article rather than the
     * one in the intent extra.
     */
    private void collect() {
        //收藏
        OkGo.<String>get("https://api.app.example/article/favourite/" + ariId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Common.SHARE_WANCHENG:
                    Toast.makeText(PictureDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_CUOWU:
                    Toast.makeText(PictureDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_QUXIAO:
                    Toast.makeText(PictureDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void showComment(final Context context) {
        // The dialog, its views and its listeners are created only on the first call. Later calls
        // show the same dialog again, keeping any text left in it.
        if (mMPopupWindow == null) {
            View pop = View.inflate(context, R.layout.layout_comment, null);

            final Button mSend_comment = (Button) pop.findViewById(R.id.send_comment);
            final EditText mSend = (EditText) pop.findViewById(R.id.et_comment);
            //创建contentPopWindow自定义布局
            mMPopupWindow = new Dialog(context, R.style.ActionSheetDialogStyle);
            mMPopupWindow.setContentView(pop);

            Window dialogWindow = mMPopupWindow.getWindow();
            // Anchors the dialog to the bottom at full width. ADJUST_RESIZE makes the window
            // resize for the soft keyboard, so the input stays visible.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.photopopwindow_anim_style);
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
                    // Makes the send button clickable and blue only when the text has non-space
                    // characters. For example, "  " leaves it grey and not clickable.
                    if (editable.toString().trim().length() > 0) {
                        mSend_comment.setClickable(true);
                        mSend_comment.setBackground(getResources().getDrawable(R.drawable.bg_banding_blue_bt));
                    } else {
                        mSend_comment.setClickable(false);
                        mSend_comment.setBackground(getResources().getDrawable(R.drawable.bg_common_gray_bt));
                    }
                }
            });
            // The comment input in the bottom bar is hidden while the dialog is open and shown
            // again when it closes, whether by sending or by cancelling.
            mMPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    etSay.setVisibility(View.VISIBLE);
                }
            });

            // Finds the same et_comment and send_comment views that were looked up above, so both
            // text watchers run on one field and one button.
            mEtComment = (EditText) pop.findViewById(R.id.et_comment);
            mTvCommonNum = (TextView) pop.findViewById(R.id.comment_num);
            mTvCommonNum.setText("0/140");

            //用于toast提醒，避免空评论
            mSendComment = (Button) pop.findViewById(R.id.send_comment);
            mSendComment.setText("评论");
            mSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks again for blank text, so a tap that still reaches the button with
                    // only spaces shows a toast and sends nothing.
                    if (mEtComment.getText().toString().trim().length() != 0) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        sendComment(mEtComment.getText().toString());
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
                    int number = s.length();
                    // Input over 140 characters is cut back to its first 140. For example, a paste
                    // that reaches 150 characters with the caret at 150 becomes 140 characters
                    // with the caret clamped to 140.
                    if (number > 140) {
                        Toast.makeText(context, "输入字数不大于140字", Toast.LENGTH_SHORT).show();
                        int selEndIndex = Selection.getSelectionEnd(s);
                        String str = s.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 140);
                        // setText fires this watcher again with 140 characters, and that nested
                        // call takes the else branch.
                        mEtComment.setText(newStr);
                        Editable editable = mEtComment.getText();

                        //新字符串的长度
                        int len = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > len) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);

                        // Shows the count after trimming, so the counter never goes above
                        // "140/140".
                        mTvCommonNum.setText(editable.length() + "/140");
                    } else if (number <= 140) {
                        mTvCommonNum.setText(s.length() + "/140");
                    }
                }
            });
        }

        // Runs on every call, including the first, after the dialog has been built.
        mMPopupWindow.show();
        etSay.setVisibility(View.GONE);
    }


}
