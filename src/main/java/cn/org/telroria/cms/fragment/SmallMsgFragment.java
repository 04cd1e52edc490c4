/*
 * Shows one feed of user posts in a pull-to-refresh list, choosing the feed from the "tag"
 * argument, and handles each item's share, like, follow and comment actions. getData fetches a
 * page with OkGo and either replaces or extends the list that the ConsultAdapter also holds. The
 * id of the last item received serves as the cursor for the next page. Like and follow change the
 * item's state on screen first and then send their request. One lazily built bottom dialog
 * collects text both for commenting on a post (mode 1) and for share text on an article (mode 2,
 * opened through the callback registered with CommUtils). Share outcomes arrive at mHandler, which
 * reports a completed share to the server through ShareResult.
 */
package cn.org.telroria.cms.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import butterknife.Unbinder;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.ConsultAdapter;
import cn.org.telroria.cms.entity.SmallMsgBean;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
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

/**
 * The fragment is its own refresh and load-more listener; initView registers it on smartLayout,
 * which then calls onRefresh and onLoadmore.
 */
public class SmallMsgFragment extends Fragment implements OnRefreshLoadmoreListener {

    @BindView(R.id.reclerView)
    RecyclerView reclerView;
    /**
     * Set in onCreateView; setUserVisibleHint treats a non-null value as the sign that the views
     * are bound.
     */
    Unbinder unbinder;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;

    private ConsultAdapter adapter;
    /**
     * Path segment appended to the feed URL; onCreateView replaces this initial value from the tag
     * argument before any fetch can run.
     */
    private String flag = "follow/";
    /**
     * The adapter holds this same list instance, so it is only changed in place with clear and
     * addAll and then notifyDataSetChanged; reassigning it would detach it from the adapter.
     */
    private List<SmallMsgBean.ListBean> list = new ArrayList<>();
    private List<SmallMsgBean.ListBean> bodyList;
    /**
     * Load-more counter: onRefresh resets it to 1 and onLoadmore increments it before fetching, so
     * the first load-more after a refresh requests page 2.
     */
    private int page = 1;
    /**
     * Id of the last item in the latest non-empty response, appended to the URL by any getData
     * call with a nonzero page.
     */
    private String last_id;
    /**
     * Comment dialog, created on the first showComment call and reused by every later one.
     */
    private Dialog mMPopupWindow;
    private EditText mEtComment;
    private TextView mTvCommonNum;
    private Button mSendComment;
    private String ugcId;
    /**
     * 1 sends the dialog text as a comment on ugcId, and any other value sends it as share text
     * for ariId; it is read when Send is pressed, not when the dialog opens.
     */
    private int commentMode;

    /**
     * Stores the feed selector under "tag", which onCreateView reads back through getArguments().
     */
    public static SmallMsgFragment newInstance(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag",tag);
        SmallMsgFragment fragment = new SmallMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Read in initView from the "id" preferences, empty if absent, and built into share_url.
     */
    private String sid;
    private Dialog mDialog;
    private String img_path;
    private String share_url;
    /**
     * Taken once per share click, so share_url and the "times" parameter sent by ShareResult carry
     * the same value.
     */
    private long currentTimeMillis;
    /**
     * Written by both onShareClick and like, so share_zixun and ShareResult use the id of
     * whichever item was last shared or liked.
     */
    private String ariId;
    private String sponsorNickname;
    private String ariTitle;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Common.SHARE_CUOWU:
                    Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_WANCHENG:
                    String att = (String) msg.obj;
                    ShareResult(att);
                    Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_QUXIAO:
                    Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Posts the title, author, image, link and id saved by the last share click, plus its
     * timestamp; nothing is done with the response.
     */
    private void ShareResult(String att) {
        OkGo.<String>post( "https://android.api.portal.example/share/" + att)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("times", currentTimeMillis)
                .params("title",ariTitle)
                .params("desc", sponsorNickname)
                .params("imgUrl", img_path)
                .params("link", share_url)
                .params("share_id", ariId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
    }

    /**
     * 0 selects the "all" feed, 1 "follow", and any other value "nearby"; onStart refetches only
     * for 1.
     */
    private int tag;
    private boolean isFirst = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("rururr", "onActivityResult:9 ");
            if(unbinder != null){
                getData();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which has just fetched, so only later resumes
        // refetch.
        if(!isFirst){
            getData();
        }
        isFirst = false;
        Log.i("rururr", "onActivityResult:8 ");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result reloads with page 1. The request then carries the last_id cursor,
        // but the response still replaces the whole list because page is 1.
        getData(1);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Maps tag to the feed path: 0 gives "all", 1 "follow", anything else "nearby".
        tag = getArguments().getInt("tag");
        if (tag == 0) {
            flag = "all";
        }else if(tag == 1){
            flag = "follow";
        }else {
            flag = "nearby";
        }
        // initView has to run before getData, because the response handler uses adapter and
        // smartLayout.
        initView();
        getData();
        return view;
    }

    private void initView() {
        // sid stays the empty string when the preference was never written.
        SharedPreferences id = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
        sid = id.getString("sid", "");
        smartLayout.setOnRefreshLoadmoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this list reference, which is why getData never assigns a new list.
        adapter = new ConsultAdapter(getActivity(), list);
        reclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        reclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new ConsultAdapter.OnItemClickLitener() {
            @Override
            public void onShareClick(View view,int position) {
                // The first non-empty comma-separated entry of resource_url becomes the share
                // image. For example, ",p,q" yields "p", which becomes "https:p" because it lacks
                // "https"; with no non-empty entry the image is null.
                String[] split = list.get(position).getResource_url().split(",");
                List<String> tempList = new ArrayList<>(); //定义一个临时集合
                for (String str : split) {//for循环遍历当前数组
                    if (!str.equals("")) {//判断元素是否是空,如果不是空,则存储在临时集合里
                        tempList.add(str);
                    }
                }
                if (tempList.size() > 0) {
                    img_path = tempList.get(0);
                    if (img_path != null && !img_path.contains("https")) {
                        img_path = "https:" + img_path;
                    }
                } else {
                    img_path = null;
                }

                // These fields carry the clicked item's data to the popup, to ShareResult and,
                // through ariId, to share_zixun.
                ariId = list.get(position).getId();
                sponsorNickname = list.get(position).getAuthor_name();
                ariTitle = list.get(position).getContent();
                currentTimeMillis = System.currentTimeMillis();
                // Registers the callback that lets CommUtils open the dialog in share-text mode 2;
                // onDestroyView unregisters it.
                CommUtils.setShareCallback(zhixunShareInterface);
                share_url = "https://m.portal.example/m/" + sid +"/"+ currentTimeMillis + "/s/item/" + ariId;
                // The popup receives mHandler, through which the share outcome comes back to this
                // fragment.
                mDialog = CommUtils.showSharePop(false, null, mHandler,getActivity(),
                        sponsorNickname,ariTitle,img_path,share_url);
            }

            @Override
            public void onZanClick(View view, int position, ImageView img, TextView txt) {
                // The like state and count change on screen and in the item before the request and
                // are not restored if it fails. For example, is_like 1 with likesum 5 becomes
                // is_like 0 with likesum 4.
                int is_like = list.get(position).getIs_like();
                int likesum = list.get(position).getLikesum();
                if (is_like == 1) {
                    img.setImageResource(R.mipmap.icon_zan2);
                    likesum -= 1;
                    list.get(position).setLikesum(likesum);
                    txt.setText(likesum + "");
                    list.get(position).setIs_like(0);
                } else {
                    img.setImageResource(R.mipmap.icon_redzan2);
                    likesum += 1;
                    list.get(position).setLikesum(likesum);
                    txt.setText(likesum + "");
                    list.get(position).setIs_like(1);
                }
                like(position);
            }

            @Override
            public void onFollowClick(View view, int position, RelativeLayout layout, TextView txt) {
                // The button look and the item's is_follow flip first; look then sends the follow
                // request for the item's author.
                int is_follow = list.get(position).getIs_follow();//0未关注，1已关注
                if (is_follow == 1) {
                    layout.setBackgroundResource(R.drawable.gray_border_empty);
                    txt.setText("+ 关注");
                    txt.setTextColor(getActivity().getResources().getColor(R.color.red));
                    list.get(position).setIs_follow(0);
                } else {
                    layout.setBackgroundResource(R.drawable.gray_border2_empty);
                    txt.setText("已关注");
                    txt.setTextColor(Color.parseColor("#a1a1a1"));
                    list.get(position).setIs_follow(1);
                }
                look(position);
            }

            @Override
            public void onPinglunClick(View view, int position) {
                // Remembers which post the comment is for; sendComment reads ugcId when Send is
                // pressed.
                ugcId = list.get(position).getId();
                showComment(getContext(),1);
            }
        });
    }

    /**
     * Sends the follow request for the author of the item at position; onFollowClick has already
     * updated the button.
     */
    private void look(int position) {
        String member_id = list.get(position).getAuthor_member_id();
        OkGo.<String>get("https://android.api.portal.example/user/ugc/followMember/" + member_id)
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
     * Also overwrites ariId, the id share_zixun and ShareResult use. A failure shows only a toast
     * and leaves the flipped like state in place.
     */
    private void like(int position){
        ariId = list.get(position).getId();
        Log.i("hsdudhdhd", "like: " + "https://android.api.portal.example/user/ugc/like/" + ariId);
        OkGo.<String>get("https://android.api.portal.example/user/ugc/like/" + ariId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                    }
                });
    }

    /**
     * 显示评论界面
     */
    private void showComment(Context context,int mode) {
        // The dialog and all its listeners are built only on the first call. Later calls just show
        // the same dialog, in the mode of this call.
        commentMode = mode;
        if (mMPopupWindow == null) {
            View pop = View.inflate(context, R.layout.layout_comment, null);
            Button mSend_comment = (Button) pop.findViewById(R.id.send_comment);
            EditText etComment = (EditText) pop.findViewById(R.id.et_comment);
            // The dialog is anchored to the bottom at full width, and ADJUST_RESIZE makes the
            // keyboard resize the window instead of covering the input.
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
            // The Send button looks active only while the trimmed text is non-empty, so
            // whitespace-only text counts as empty.
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void afterTextChanged(Editable editable) {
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
                public void onDismiss(DialogInterface anInterface) {

                }
            });
            // These lookups find the same et_comment and send_comment views again, so etComment
            // and mEtComment are one EditText and both watchers fire on every change.
            mEtComment = (EditText) pop.findViewById(R.id.et_comment);
            mTvCommonNum = (TextView) pop.findViewById(R.id.comment_num);
            mTvCommonNum.setText("0/140");
            mSendComment = (Button) pop.findViewById(R.id.send_comment);
            mSendComment.setText("评论");
            // commentMode is read at click time, so the mode of the latest showComment call
            // decides where the text goes.
            mSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String content = mEtComment.getText().toString();
                    // Blank text is rejected here as well, whatever the button looks like.
                    if (mEtComment.getText().toString().trim().length()==0) {
                        Toast.makeText( context,"请输入评论", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if(commentMode == 1){
                        sendComment(content);
                    }else {
                        share_zixun(content);
                    }
                }
            });

            // Caps the text at 140 characters. Pasting up to 150 with the cursor at 150 keeps the
            // first 140, moves the cursor to 140 and shows "140/140". The setText call re-enters
            // both watchers with 140 characters, and that pass takes the else branch.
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
                    if (len > 140) {
                        Toast.makeText( context,"输入字数不大于140字", Toast.LENGTH_SHORT).show();
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        String newStr = str.substring(0, 140);
                        mEtComment.setText(newStr);
                        editable = mEtComment.getText();
                        int newLen = editable.length();
                        // The cursor stays where it was unless the shorter text now ends before
                        // it.
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                        mTvCommonNum.setText(editable.length() + "/140");
                    } else if (len <= 140) {

                        mTvCommonNum.setText(editable.length() + "/140");
                    }
                }
            });
        }
        mMPopupWindow.show();
    }

    /**
     * Sends the text as share text for article ariId with is_synchro 0. On code "1" it posts
     * SHARE_WANCHENG with a fixed obj string, so mHandler also runs ShareResult, and then it
     * closes the dialog.
     */
    private void share_zixun(String content) {
        OkGo.<String>get( "https://android.api.portal.example/article/share/" + ariId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("share_heart", content)
                .params("is_synchro", 0)
                .execute(new JsonDialogCallback<String>(getActivity()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                        if (code.equals("1")) {
                            Log.i("djshdhdds", "onSuccess: ");
                            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                            Message msg = new Message();
                            msg.what = Common.SHARE_WANCHENG;
                            msg.obj = "weizixun";
                            // A zero delay still queues the message, so ShareResult runs only
                            // after this callback has returned.
                            mHandler.sendMessageDelayed(msg, 0);
                            mMPopupWindow.dismiss();
                        } else {
                            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.i("djshdhdds", "onSuccess: 2");
                        Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Publishes the text as a comment on ugcId; the dialog closes only when the server answers
     * with code "1".
     */
    private void sendComment(String content){
        OkGo.<String>post( "https://android.api.portal.example/user/ugc/comment/publish/" + ugcId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                        if(code.equals("1")){
                            mMPopupWindow.dismiss();
                            Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    public void onStart() {
        super.onStart();
        // The follow feed is fetched again on every start, so on its first showing both
        // onCreateView and onStart fetch it.
        if(tag == 1){
            getData();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so the requests still running are cancelled with them.
        unbinder.unbind();
        // Every request in this fragment is tagged with this, so all still pending are cancelled
        // here.
        OkGo.getInstance().cancelTag(this);
        // Drops the share callback registered by onShareClick.
        CommUtils.setShareCallback(null);
    }

    private void getData() {
        // Page 0 fetches the first page without a cursor.
        getData(0);
    }

    /**
     * The parameter hides the page field. A page of 0 or 1 replaces the list and larger values
     * append, and any nonzero page adds "/" + last_id to the URL. For example, the first load-more
     * after a refresh passes 2 and asks for the items after the last one shown.
     */
    private void getData(int page) {
        String url = "https://android.api.portal.example/user/ugc/" + flag;
        if (page != 0) {
            url = url + "/" + last_id;
        }
        OkGo.<SmallMsgBean>get(url)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<SmallMsgBean>(getActivity()) {
                    @Override
                    public void onError(Response<SmallMsgBean> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        // The views may already be unbound when a response arrives, hence the null
                        // check.
                        if (smartLayout != null) {
                            smartLayout.finishRefresh();
                            smartLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onSuccess(Response<SmallMsgBean> response) {
                        SmallMsgBean body = response.body();
                        if (body.getCode().equals("1")) {
                            bodyList = body.getList();
                            if (bodyList != null) {
                                if (bodyList != null && bodyList.size() > 0) {
                                    // The cursor advances for replacing and appending fetches
                                    // alike, but only when the page has items.
                                    last_id = bodyList.get(bodyList.size() - 1).getId();
                                }
                                if (page == 1 || page == 0) {
                                    list.clear();
                                    list.addAll(bodyList);
                                    if (smartLayout != null) {
                                        smartLayout.finishRefresh();
                                    }
                                } else {
                                    // An empty later page leaves the list unchanged and only stops
                                    // the load-more spinner.
                                    if (bodyList.size() > 0) {
                                        list.addAll(bodyList);
                                        smartLayout.finishLoadmore();
                                    } else {
                                        smartLayout.finishLoadmore();
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // A null list clears the feed and stops both spinners.
                                list.clear();
                                adapter.notifyDataSetChanged();
                                smartLayout.finishLoadmore();
                                smartLayout.finishRefresh();
                            }

                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                            if (smartLayout != null) {
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                        }
                    }
                });
    }

    /**
     * Scrolls to the top and starts the refresh animation, which calls onRefresh; it does nothing
     * before the views are bound or after unbind.
     */
    public void refresh() {
        if (smartLayout != null) {
            reclerView.scrollToPosition(0);
            smartLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page field grows with each load-more. For example, after a refresh it goes from 1 to
        // 2 and getData(2) appends the items after last_id.
        page++;
        getData(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets the counter so the next load-more sends 2; this fetch itself uses page 0, with no
        // cursor.
        page = 1;
        getData();
    }
    /**
     * CommUtils calls this to open the dialog in share-text mode 2, which sends the text for the
     * current ariId.
     */
    CommUtils.ZhixunShareInterface zhixunShareInterface = new CommUtils.ZhixunShareInterface() {
        @Override
        public void callback() {
            showComment(getContext(),2);
        }
    };

}
