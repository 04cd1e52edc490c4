/*
 * Shows one article, chosen by the id_ extra. It loads the article detail, its comments and a
 * related-articles list from the server, renders the cleaned HTML in a WebView, and handles
 * voting, favouriting, following, commenting and sharing. onCreate wires the views and then starts
 * three requests: getData fills the header, counters and WebView; getComment fills the comment
 * list; aboutMore pages the related list with a last-id cursor, and runs again each time the
 * SmartRefreshLayout footer asks for more. User actions flip local state and icons first and then
 * fire an OkGo request, and many of those requests read fields such as ariId, sponsor_id and sid
 * that only getData or isLogin set. Sharing goes through a bottom-sheet dialog, the Umeng share
 * SDK and mHandler, which reports each finished share back to the server.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.design.widget.AppBarLayout;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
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
import cn.org.telroria.cms.adapter.GvShareAdapter;
import cn.org.telroria.cms.adapter.NewsDetailAdapter;
import cn.org.telroria.cms.adapter.RecomAboutAdapter;
import cn.org.telroria.cms.adapter.TagAdapter;
import cn.org.telroria.cms.entity.AboutList;
import cn.org.telroria.cms.entity.CommentBean;
import cn.org.telroria.cms.entity.WapArticleDetail;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.DividerItemDecoration;
import cn.org.telroria.cms.utils.ImageLoadUtils;
import cn.org.telroria.cms.utils.SpaceItemDecoration;
import cn.org.telroria.cms.utils.StringUtils;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import q.rorbin.badgeview.QBadgeView;

/**
 * Implements OnLoadmoreListener so the SmartRefreshLayout footer can drive aboutMore. initView
 * switches pull-to-refresh off, so load-more gestures are the only ones that reach this activity.
 */
public class NewsDetailActivity extends BaseActivity implements OnLoadmoreListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_shares1)
    ImageView imgShare1;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.img_ad)
    ImageView imgAd;
    @BindView(R.id.txt_ding)
    TextView txtDing;
    @BindView(R.id.txt_cai)
    TextView txtCai;
    @BindView(R.id.recyclerView_tag)
    RecyclerView recyclerView_tag;
    @BindView(R.id.img_ding)
    ImageView imgDing;
    @BindView(R.id.img_cai)
    ImageView imgCai;
    @BindView(R.id.img_collect)
    ImageView imgCollect;
    @BindView(R.id.txt_look)
    TextView txt_look;
    @BindView(R.id.txt_allpinlun)
    TextView txt_allpinlun;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.et_say)
    TextView et_say;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.rl_looked)
    RelativeLayout rl_looked;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerView_remmend)
    RecyclerView recyclerViewRemmend;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.loading_pre)
    ImageView loadingPre;
    @BindView(R.id.txt_pinlun)
    TextView txt_pinlun;
    /**
     * Vote state from the article detail. 0 means no vote and 1 means a ding vote; getData shows
     * any other value as a cai vote, and the click handlers store -1 for that case.
     */
    private int is_like;
    /**
     * 1 means the article is favourited. The img_collect branch flips it locally before collect()
     * is sent.
     */
    private int is_collect;
    /**
     * 1 means the user follows the article's sponsor. It is flipped by the rl_looked branch and
     * also handed to UserActivity so that screen starts in the same state.
     */
    private int is_follow;
    private String ariTitle;
    private String sponsorNickname;
    private String ariDesc;
    /**
     * Built anew on each share tap, then reused as the UMWeb link and as the "link" parameter that
     * ShareResult posts later.
     */
    private String share_url;
    /**
     * Taken at the share tap. It is embedded in share_url and sent again as "times" by
     * ShareResult, so both carry the same value for one share.
     */
    private long currentTimeMillis;
    /**
     * Holds the comment dialog most recently opened by showComment. The success paths of
     * sendComment, sendComment2 and share_zixun dismiss whatever dialog this field holds at that
     * moment.
     */
    private Dialog mMPopupWindow;
    private Button mSendComment;
    private TextView mTvCommonNum;
    private EditText mEtComment;
    /**
     * Article id from the launching intent. It forms the path of the load, comment, related and
     * publish requests and is passed on to CommentActivity.
     */
    private String id_;
    /**
     * Refreshed by every isLogin call and empty when no one is logged in. The share branch of
     * onClick relies on isLogin having run at the top of that method.
     */
    private String sid;
    /**
     * Article id returned by the detail request, used by the vote, favourite, share and
     * comment-digg endpoints. It stays unset until getData succeeds.
     */
    private String ariId;
    private String sponsor_id;
    private WapArticleDetail.DataBean bodyData;
    /**
     * Set by onItem2Click just before showComment(…, 3) opens the reply dialog, and sent as
     * comment_id by sendComment2. That order ties a reply to the comment that was tapped.
     */
    private String commentId;
    /**
     * Backing list shared with NewsDetailAdapter. Item clicks mutate its entries in place, and
     * each successful getComment clears and refills it.
     */
    private List<CommentBean.ListBean> list = new ArrayList<>();
    private NewsDetailAdapter adapter;
    /**
     * Only ever holds its initial value of 1 in this class, so every getComment call, including
     * the reloads after posting, fetches the first page.
     */
    private int page = 1;
    private Dialog mDialog;
    private String img_path;
    private TagAdapter tag_adapter;
    private List<WapArticleDetail.DataBean.TagListBean> tag_list = new ArrayList<>();
    private String share_type;
    private RecomAboutAdapter adapter_re;
    private List<AboutList.ListBean> about_list = new ArrayList<>();
    /**
     * Paging cursor for the related list. The first request sends 0, and each successful response
     * replaces it with the response's data value.
     */
    private long globleLastId = 0;
    /**
     * Starts empty and is filled only once getData has loaded content. The photo browser receives
     * the whole array together with the tapped URL.
     */
    private String[] imageUrls = {};

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Common.SHARE_CUOWU:
                    Toast.makeText(NewsDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_WANCHENG:
                    String data = (String) msg.obj;
                    ShareResult(data);
                    Toast.makeText(NewsDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Last known position of the app bar. With it, onOffsetChanged changes the header views only
     * on a transition and not on every offset callback.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Starts as null, so the first offset callback always counts as a change of state.
     */
    private CollapsingToolbarLayoutState state;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;

    /**
     * Records a finished share with the server, with data being the channel name that mHandler
     * received. The parameters come from getData (title, sponsor nickname as desc, ariId) and from
     * the share tap (times, link, img_path). The record therefore only lines up with the real
     * share after both have run. The response body is not read.
     */
    private void ShareResult(String data) {
        OkGo.<String>post("https://android.api.newsportal.example/share/" + data)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("times", currentTimeMillis)
                .params("title", ariTitle)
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Binding must come after setContentView, because ButterKnife resolves the @BindView ids
        // against the inflated layout; in the other order the bound fields would stay null.
        ButterKnife.bind(this);
        // id_ is needed for every article request. img_path is the share thumbnail and is also
        // forwarded to CommentActivity.
        id_ = getIntent().getStringExtra("id_");
        share_type = getIntent().getStringExtra("share_type");
        img_path = getIntent().getStringExtra("img_path");
        // The loading image is hidden here when the page reaches 100 percent. getData hides it
        // itself on failure and on null content, because no page load happens in those cases.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    loadingPre.setVisibility(View.GONE);
                }
            }
        });
        // The script is injected after each page finishes loading, so the img elements that
        // loadDataWithBaseURL rendered exist when their click handlers are attached.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView wv, String s) {
                webView.getSettings().setJavaScriptEnabled(true);
                // Make every image in the page open the photo browser when tapped
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++) " +
                        "{ " +
                        "objs[i].onclick=function()  " +
                        "{   " +
                        "window.newsDetailActivity.startPhotoActivity(this.src);  " +
                        "} " +
                        "}" +
                        "})()");
            }
        });
        // The name "newsDetailActivity" must match the window.newsDetailActivity object that the
        // injected script calls. Renaming either side alone makes image taps do nothing.
        webView.addJavascriptInterface(new JavascriptInterface(), "newsDetailActivity");
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setHorizontalScrollBarEnabled(false);
        imgAd.setVisibility(View.GONE);
        // initView must run first: it creates adapter_re and the layout managers that the
        // responses to the three requests below rely on. For example, aboutMore's success path
        // calls adapter_re.notifyDataSetChanged.
        initView();
        // The three requests are sent without waiting on each other, so their callbacks can arrive
        // in any order. Each one fills its own views.
        getData();
        getComment(page);
        aboutMore();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Worked example with a total scroll range of 300: an offset of 0 marks EXPANDED;
                // an offset of -300 marks COLLAPSED, giving the header its bordered background and
                // showing the second share icon; an offset of -120 marks INTERNEDIATE.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        rlHead.setBackgroundResource(R.drawable.white_grey_border_b);
                        imgShare1.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    // Entering the middle state only undoes the collapsed styling when the
                    // previous state was COLLAPSED. When coming from EXPANDED there is nothing to
                    // undo.
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            rlHead.setBackgroundResource(R.drawable.white_white_border);
                            imgShare1.setVisibility(View.GONE);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });
    }

    /**
     * Loads one page of related articles using the last-id cursor. Example: the first call sends
     * last_id 0; if the response's data is 57, the next load-more sends last_id 57. Every branch,
     * the error path included, calls finishLoadmore so the footer stops its loading state.
     */
    private void aboutMore() {
        OkGo.<AboutList>get("https://android.api.newsportal.example/article/load/text/related")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("article_id", "" + id_)
                .params("last_id", "" + globleLastId)
                .execute(new JsonCallback<AboutList>() {
                    @Override
                    public void onError(Response<AboutList> response) {
                        super.onError(response);
                        smartLayout.finishLoadmore();
                    }

                    @Override
                    public void onSuccess(Response<AboutList> response) {
                        AboutList body = response.body();
                        String msg = body.getMsg();
                        // The code is compared as the string "1". Any other code shows the
                        // server's msg in a toast and keeps the list as it is.
                        if (body.getCode().equals("1")) {
                            // The cursor moves forward even when the page comes back empty.
                            globleLastId = body.getData();
                            List<AboutList.ListBean> list = body.getList();
                            // A null or empty page leaves about_list and the adapter untouched.
                            if (list != null && list.size() > 0) {
                                about_list.addAll(list);
                                adapter_re.notifyDataSetChanged();
                            }
                            smartLayout.finishLoadmore();
                        } else {
                            smartLayout.finishLoadmore();
                            Toast.makeText(NewsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * Fetches the article detail and fills every header view, the counters, the vote, favourite
     * and follow states, the comment badge and the WebView. It also stores the ids and texts that
     * later vote, follow and share requests read.
     */
    private void getData() {
        Log.i("zghhhh", "https://android.api.newsportal.example/article/load/" + id_);
        OkGo.<WapArticleDetail>get("https://android.api.newsportal.example/article/load/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<WapArticleDetail>(this) {
                    @Override
                    public void onError(Response<WapArticleDetail> response) {
                        loadingPre.setVisibility(View.GONE);
                        super.onError(response);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<WapArticleDetail> response) {
                        WapArticleDetail body = response.body();
                        // When the code is anything other than "1", only the loading image is
                        // hidden, and ariId, sponsor_id and the other fields stay unset.
                        if (body.getCode().equals("1")) {
                            bodyData = body.getData();
                            // The server's tag list replaces the field, and a new TagAdapter is
                            // attached to the horizontal tag RecyclerView that initView set up.
                            tag_list = bodyData.getTag_list();
                            tag_adapter = new TagAdapter(NewsDetailActivity.this, tag_list);
                            recyclerView_tag.setAdapter(tag_adapter);

                            ariId = bodyData.getId();
                            ariTitle = bodyData.getTitle();
                            ariDesc = bodyData.getDesc();
                            sponsorNickname = bodyData.getSponsor_nickname();
                            sponsor_id = bodyData.getSponsor_id();
                            txtTitle.setText(bodyData.getTitle());
                            txtName.setText(bodyData.getSponsor_nickname());
                            txtTime.setText(bodyData.getPublictime());
                            // Concatenating with "" turns the numeric counts into text for the two
                            // counters.
                            txtDing.setText("" + bodyData.getLikes());
                            txtCai.setText("" + bodyData.getSteps());

                            // Worked mapping: 0 resets both icons; 1 highlights only ding; any
                            // other value, such as -1, highlights only cai.
                            is_like = bodyData.getIs_like();
                            if (is_like == 0) {
                                imgDing.setImageResource(R.mipmap.ding);
                                imgCai.setImageResource(R.mipmap.cai);
                            } else if (is_like == 1) {
                                imgDing.setImageResource(R.mipmap.dinghover);
                            } else {
                                imgCai.setImageResource(R.mipmap.caihover);
                            }

                            is_collect = bodyData.getIs_collect();
                            if (is_collect == 1) {
                                imgCollect.setImageResource(R.mipmap.icon_yishoucang);
                            } else {
                                imgCollect.setImageResource(R.mipmap.icon_shoucang);
                            }

                            is_follow = bodyData.getIs_follow();
                            if (is_follow == 1) {
                                rl_looked.setBackgroundResource(R.drawable.gray_border2_empty);
                                txt_look.setText("已关注");
                            } else {
                                rl_looked.setBackgroundResource(R.drawable.gray_border_empty);
                                txt_look.setText("+ 关注");
                                txt_look.setTextColor(getApplicationContext().getResources().getColor(R.color.red));
                            }

                            // A new badge bound to ll_content is created on each successful load.
                            // It shows the comment count at the top-end corner in the given red.
                            QBadgeView qBadgeView = new QBadgeView(NewsDetailActivity.this);
                            qBadgeView.bindTarget(ll_content)
                                    .setBadgeNumber(bodyData.getComments())
                                    .setBadgePadding(0, true)
                                    .setBadgeTextSize(12, true)
                                    .setGravityOffset(80, 5, true)
                                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                                    .setBadgeBackgroundColor(Color.parseColor("#FFF52420"));

                            // The cleaned HTML is loaded with about:blank as the base URL. Its
                            // image URLs are then collected for the photo browser.
                            String content = bodyData.getContent();
                            if (content != null) {
                                String newContent = getNewContent(content);
                                webView.loadDataWithBaseURL("about:blank", newContent, "text/html", "utf-8", "");
                                // The URL list is read from the cleaned content, as the page hands it over.
                                imageUrls = StringUtils.returnImageUrlsFromHtml(newContent);
                            } else {
                                loadingPre.setVisibility(View.GONE);
                            }
                            // Draws the sponsor's avatar as a circle, using a default image.
                            ImageLoadUtils.loadCircleWithDefault(NewsDetailActivity.this, bodyData.getSponsor_headimg(), imgHeard);
                        } else {
                            loadingPre.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Rewrites article HTML for the WebView. Every img gets width 100% and height auto so it fits
     * the single-column layout, and its src receives a scheme where it lacks one. The body is then
     * passed through Jsoup's relaxed whitelist, with style and class also allowed on all elements,
     * so tags and attributes outside that list are dropped. Only the body's inner HTML is
     * returned.
     */
    public String getNewContent(String htmltext) {
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
            String src = element.attr("src");
            // Protocol-relative image sources get an https scheme
            if (src.indexOf("https:") != 0 && src.indexOf("http:") != 0) {
                src = "https:" + src;
            }
            element.attr("src", src);
        }
        Whitelist whitelist = Whitelist.relaxed().addAttributes(":all", "style", "class");
        return Jsoup.clean(doc.body().html(), whitelist);
    }

    /**
     * Loads one page of comments for id_ and rebuilds the comment list and its adapter.
     * sendComment and sendComment2 call it again after a successful post, so a new comment appears
     * without reopening the screen.
     */
    private void getComment(int page) {
        OkGo.<CommentBean>get("https://android.api.newsportal.example/article/load/commen/" + id_ + "/" + page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CommentBean>() {
                    @Override
                    public void onSuccess(Response<CommentBean> response) {
                        CommentBean body = response.body();
                        if (body.getCode().equals("1")) {

                            List<CommentBean.ListBean> commentList = body.getList();
                            // Clearing before adding keeps a reload after posting from duplicating
                            // the earlier comments.
                            list.clear();
                            // With no comments, the section label is switched to the empty-state
                            // text and the all-comments link is hidden. onClick's txt_pinlun
                            // branch checks for that same text.
                            if (commentList.size() > 0) {
                                txt_pinlun.setText("热门跟帖");
                                list.addAll(commentList);
                            } else {
                                txt_pinlun.setText("抢沙发");
                                txt_allpinlun.setVisibility(View.GONE);
                            }
                            // A new adapter is created over the shared list on each success, and
                            // its click callbacks below are attached to that new adapter.
                            adapter = new NewsDetailAdapter(NewsDetailActivity.this, list, 3);
                            recyclerView.addItemDecoration(new DividerItemDecoration(NewsDetailActivity.this, 0, 2, getResources().getColor(R.color.bg_pay_exchange_center)));
                            recyclerView.setAdapter(adapter);

                            adapter.setOnItemClickLitener(new NewsDetailAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Toggles the comment's like locally before any server call.
                                    // Example: like_num 4 with is_digg 0 becomes 5 with is_digg 1,
                                    // and a second tap returns it to 4 with 0. The adapter is
                                    // refreshed 300 ms later through mHandler.
                                    String commentId = list.get(position).getId();
                                    int is_digg = list.get(position).getIs_digg();
                                    if (is_digg == 0) {
                                        list.get(position).setLike_num((list.get(position).getLike_num()) + 1);
                                        list.get(position).setIs_digg(1);
                                    } else {
                                        list.get(position).setIs_digg(0);
                                        list.get(position).setLike_num((list.get(position).getLike_num()) - 1);
                                    }
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }, 300);
                                    // The digg request goes out only for a logged-in user;
                                    // otherwise the login screen opens.
                                    boolean login = isLogin();
                                    if (login) {
                                        like_comment(commentId, position);
                                    } else {
                                        startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
                                    }
                                }

                                @Override
                                public void onItem2Click(View view, int position) {
                                    boolean login = isLogin();
                                    // commentId is stored before the login check, so the reply
                                    // dialog opened with flag 3 sends the id of this row.
                                    commentId = list.get(position).getId();
                                    if (login) {
                                        showComment(NewsDetailActivity.this, 3);
                                    } else {
                                        startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
                                    }
                                }

                                @Override
                                public void onItem3Click(View view, int position) {
                                    // Opens the commenter's profile with flag "small", carrying
                                    // the article sponsor's id and follow state along with the
                                    // commenter's member id.
                                    String memberid = list.get(position).getMemberid();
                                    Intent intent = new Intent(NewsDetailActivity.this, UserActivity.class);
                                    intent.putExtra("is_follow", is_follow);
                                    intent.putExtra("member_id", memberid);
                                    intent.putExtra("sponsor_id", sponsor_id);
                                    intent.putExtra("flag", "small");
                                    startActivity(intent);
                                }

                                @Override
                                public void onItem4Click(View view, int position) {
                                    // Opens the reply thread for the tapped comment, using the
                                    // server article id rather than id_.
                                    Intent intent = new Intent(NewsDetailActivity.this, ReplyActivity.class);
                                    intent.putExtra("commentId", list.get(position).getId());
                                    intent.putExtra("id_", ariId);
                                    intent.putExtra("type", " article");
                                    startActivity(intent);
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
     * Posts a reply to the same publish endpoint as sendComment, adding comment_id from the
     * commentId field. On code "1" it reloads the comments and dismisses the current dialog; any
     * other code leaves the dialog open with no message.
     */
    private void sendComment2(String content) {
        OkGo.<String>post("https://android.api.newsportal.example/article/commen/publish/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .params("comment_id", commentId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String com_code = JSONObject.parseObject(body).getString("code");
                        if (com_code.equals("1")) {
                            getComment(page);
                            mMPopupWindow.dismiss();
                            Toast.makeText(NewsDetailActivity.this, "评论发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Treats a non-empty "sid" in the "id" preferences as logged in. As a side effect it caches
     * that value in sid for building share URLs.
     */
    private boolean isLogin() {
        SharedPreferences id = getSharedPreferences("id", Context.MODE_PRIVATE);
        sid = id.getString("sid", "");
        if (sid.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the comment digg for ariId and the given comment id. The caller has already flipped
     * the like state and count, and the response is parsed without changing any view.
     */
    private void like_comment(String comment_id, int position) {
        OkGo.<String>get("https://android.api.newsportal.example/article/comment/digg/" + ariId + "/" + comment_id)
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
     * Configures the WebView and the three RecyclerViews. The comment and related lists get
     * vertical layout managers, and nested scrolling is switched off so they do not run their own
     * nested scrolling inside the enclosing scrolling layout.
     */
    private void initView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK makes the WebView use cached resources, even expired ones,
        // whenever they exist, and go to the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewRemmend.setLayoutManager(linearLayoutManager);
        recyclerViewRemmend.setNestedScrollingEnabled(false);
        recyclerViewRemmend.addItemDecoration(new com.readystatesoftware.chuck.internal.support.DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter_re = new RecomAboutAdapter(this, about_list, "sy");
        recyclerViewRemmend.setAdapter(adapter_re);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager3);
        recyclerView.setNestedScrollingEnabled(false);

        // This activity is the load-more listener, and refresh is disabled, so the only gesture
        // the layout reports is load-more.
        smartLayout.setOnLoadmoreListener(this);
        smartLayout.setEnableRefresh(false);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Tags scroll horizontally, with SpaceItemDecoration(20) spacing the items.
        recyclerView_tag.setLayoutManager(linearLayoutManager2);
        recyclerView_tag.setNestedScrollingEnabled(false);
        recyclerView_tag.addItemDecoration(new SpaceItemDecoration(20));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API so it can deliver callbacks from the
        // share target apps to the listener set in share_xx.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("SetTextI18n")
    @OnClick({R.id.img_back, R.id.img_heard, R.id.img_shares1, R.id.txt_time, R.id.txt_name, R.id.img_share, R.id.img_ding, R.id.img_cai, R.id.img_collect, R.id.et_say, R.id.rl_looked, R.id.txt_pinlun, R.id.img_1, R.id.img_shares})
    public void onClick(View view) {
        // Login is read once for all branches. This call also refreshes sid, which the share
        // branch puts into share_url.
        boolean login = isLogin();
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_shares:
            case R.id.img_shares1:
            case R.id.img_share:
                // Trace for a logged-in tap with timestamp T: share_url becomes
                // …/m/<sid>/<T>/s/item/<ariId>; without a login the sid segment is left out. The
                // same T is later sent by ShareResult.
                currentTimeMillis = System.currentTimeMillis();
                if (img_path != null) {
                    if (!img_path.contains("https")) {
                        img_path = "https:" + img_path;
                    }
                }

                if (login) {
                    share_url = "https://m.newsportal.example/m/" + sid + "/" + currentTimeMillis + "/s/item/" + ariId;
                } else {
                    share_url = "https://m.newsportal.example/m/" + currentTimeMillis + "/s/item/" + ariId;
                }

                // Argument order matters: sponsorNickname becomes the share title, ariDesc the
                // description, img_path the thumbnail and share_url the link target.
                share(null, mHandler, NewsDetailActivity.this, sponsorNickname, ariDesc, img_path, share_url);
                break;
            case R.id.img_heard:
            case R.id.txt_time:
            case R.id.txt_name:
                // The avatar, name and time all open the sponsor's profile with flag "home" and
                // the current follow state.
                Intent intent = new Intent(NewsDetailActivity.this, UserActivity.class);
                intent.putExtra("is_follow", is_follow);
                intent.putExtra("sponsor_id", sponsor_id);
                intent.putExtra("flag", "home");
                startActivity(intent);
                break;
            case R.id.img_ding:
                if (login) {
                    // Transitions: 0 to 1 sends like(0); 1 to 0 sends cancelLike(0); -1 to 1 sends
                    // cancelLike(0) and then like(0) without waiting between them. Icons change at
                    // once, and the counters update when each reply arrives.
                    if (is_like == 0) {
                        imgDing.setImageResource(R.mipmap.dinghover);
                        imgCai.setImageResource(R.mipmap.cai);
                        like(0);
                        is_like = 1;
                    } else if (is_like == 1) {
                        imgDing.setImageResource(R.mipmap.ding);
                        imgCai.setImageResource(R.mipmap.cai);
                        cancelLike(0);
                        is_like = 0;
                    } else if (is_like == -1) {
                        imgDing.setImageResource(R.mipmap.dinghover);
                        imgCai.setImageResource(R.mipmap.cai);
                        cancelLike(0);
                        like(0);
                        is_like = 1;
                    }
                } else {
                    startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.img_cai:
                // Same login check and three-state switch as img_ding, mirrored for the step vote.
                if (!login) {
                    startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
                } else if (is_like == 0) {
                    imgCai.setImageResource(R.mipmap.caihover);
                    imgDing.setImageResource(R.mipmap.ding);
                    like(1);
                    is_like = -1;
                } else if (is_like == 1) {
                    imgCai.setImageResource(R.mipmap.caihover);
                    imgDing.setImageResource(R.mipmap.ding);
                    cancelLike(1);
                    like(1);
                    is_like = -1;
                } else if (is_like == -1) {
                    imgCai.setImageResource(R.mipmap.cai);
                    imgDing.setImageResource(R.mipmap.ding);
                    cancelLike(1);
                    is_like = 0;
                }
                break;
            case R.id.img_collect:
                // The favourite flag and icon flip locally first. collect() then sends the same
                // request whichever way the flag moved.
                if (login) {
                    if (is_collect == 1) {
                        imgCollect.setImageResource(R.mipmap.icon_shoucang);
                        is_collect = 0;
                    } else {
                        imgCollect.setImageResource(R.mipmap.icon_yishoucang);
                        is_collect = 1;
                    }
                    collect();
                } else {
                    startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.rl_looked:
                // Follow and unfollow flip the text, colour and background locally. look() then
                // sends the same request in both directions.
                if (login) {
                    if (is_follow == 1) {
                        txt_look.setText("+ 关注");
                        txt_look.setTextColor(getResources().getColor(R.color.red));
                        rl_looked.setBackgroundResource(R.drawable.gray_border_empty);
                        is_follow = 0;
                    } else {
                        txt_look.setText("已关注");
                        txt_look.setTextColor(getResources().getColor(R.color.text_grey));
                        rl_looked.setBackgroundResource(R.drawable.gray_border2_empty);
                        is_follow = 1;
                    }
                    look();
                } else {
                    startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.img_1:
                // Opens the full comment screen with the same extras as onViewClicked.
                Intent intent2 = new Intent(NewsDetailActivity.this, CommentActivity.class);
                intent2.putExtra("id_", id_);
                intent2.putExtra("bodyData", bodyData);
                intent2.putExtra("flag", "news");
                intent2.putExtra("img_path", img_path);
                startActivity(intent2);
                break;
            case R.id.et_say:
                if (login) {
                    showComment(NewsDetailActivity.this, 1);
                } else {
                    startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.txt_pinlun:
                // The tap only opens the comment dialog while the label shows the empty-state text
                // set in getComment; with comments present it does nothing.
                String com = txt_pinlun.getText().toString();
                if (com.equals("抢沙发")) {
                    if (login) {
                        showComment(NewsDetailActivity.this, 1);
                    } else {
                        startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
                    }
                }
                break;
        }
    }

    /**
     * Builds and shows a bottom-sheet dialog with five share targets. Positions 0 to 3 go through
     * share_xx under the channel names listed in the switch, and position 4 opens the comment
     * dialog with flag 2 for the in-app share. A new dialog is built on each share tap.
     */
    private void share(Bitmap bm, Handler handler, Activity activity, String title, String text, String imageurl,
                       String imagepath) {
        View view = View.inflate(this, R.layout.pop_share, null);
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        GridView gv_share = (GridView) view.findViewById(R.id.gv_share);
        // Five columns match the five entries. The name and icon lists must stay in this order,
        // because the tapped position alone picks the channel in the switch below.
        gv_share.setNumColumns(5);
        List<String> gv_name = new ArrayList<>();
        gv_name.add("新浪微博");
        gv_name.add("微信好友");
        gv_name.add("微信朋友圈");
        gv_name.add("QQ好友");
        gv_name.add("微资讯");
        List<Object> gv_img = new ArrayList<>();
        gv_img.add(R.mipmap.weibo);
        gv_img.add(R.mipmap.weixin);
        gv_img.add(R.mipmap.pengyouquan);
        gv_img.add(R.mipmap.qq);
        gv_img.add(R.mipmap.weizixun);
        GvShareAdapter gvHomeFunctionAdapter = new GvShareAdapter(this, gv_name, gv_img);
        gv_share.setAdapter(gvHomeFunctionAdapter);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String name = "";
                switch (i) {
                    case 0:
                        name = "weibo";
                        share_xx(bm, handler, activity, name, title, text, imageurl, imagepath);
                        break;
                    case 1:
                        name = "wx_AppMessage";
                        share_xx(bm, handler, activity, name, title, text, imageurl, imagepath);
                        break;
                    case 2:
                        name = "wx_Timeline";
                        share_xx(bm, handler, activity, name, title, text, imageurl, imagepath);
                        break;
                    case 3:
                        name = "qq";
                        share_xx(bm, handler, activity, name, title, text, imageurl, imagepath);
                        break;
                    case 4:
                        showComment(NewsDetailActivity.this, 2);
                        break;
                }
                // After any tap the grid stops taking clicks and the dialog closes; the chosen
                // share then continues on its own.
                gv_share.setClickable(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Builds a UMWeb card and starts a share on the platform that name selects. The names must
     * match the ones produced in share(); any other name builds the card but starts no share.
     */
    private void share_xx(Bitmap bm, Handler handler, Activity activity, String name, String title, String text, String
            imageurl, String imagepath) {
        UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.i("dhsjhdsjdhsj", "platform:2 ");
            }

            // A finished share posts SHARE_WANCHENG with the channel name, which makes mHandler
            // call ShareResult, and then logs an analytics event for the four known platforms.
            // Other platforms log nothing.
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.i("dhsjhdsjdhsj", "platform:1 ");
                Message msg = new Message();
                msg.what = Common.SHARE_WANCHENG;
                msg.obj = name;
                handler.sendMessageDelayed(msg, 0);
                switch (platform) {
                    case WEIXIN_CIRCLE:
                        MobclickAgent.onEvent(activity, "WeixinZone_Share");
                        break;
                    case QQ:
                        MobclickAgent.onEvent(activity, "QQ_Share");
                        break;
                    case SINA:
                        MobclickAgent.onEvent(activity, "Sina_Share");
                        break;
                    case WEIXIN:
                        MobclickAgent.onEvent(activity, "Weixin_Share");
                        break;
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // An error reaches mHandler as SHARE_CUOWU and shows the failure toast. A cancel
                // posts SHARE_QUXIAO, which mHandler's default branch ignores.
                handler.sendEmptyMessageDelayed(Common.SHARE_CUOWU, 0);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                handler.sendEmptyMessageDelayed(Common.SHARE_QUXIAO, 0);
            }
        };

        // imageurl, which is img_path here, becomes the thumbnail, and imagepath, which is
        // share_url, becomes the link the card opens.
        UMImage thumb = new UMImage(activity, imageurl);
        UMWeb web = new UMWeb(imagepath);
        web.setTitle(title);// 标题
        web.setThumb(thumb);// 缩略图
        web.setDescription(text);// 描述

        if (name.equals("weibo")) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();
        } else if (name.equals("qq")) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();
        } else if (name.equals("wx_AppMessage")) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();
        } else if (name.equals("wx_Timeline")) {
            new ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * Shares the article inside the app, with the user's text and an is_synchro value of 1 or 0
     * from showComment. On code "1" it posts SHARE_WANCHENG with "weizixun", so ShareResult
     * records it like an SDK share, and it dismisses the dialog. Any other code, or an error,
     * shows the failure toast.
     */
    private void share_zixun(String content, int isSynchro) {
        OkGo.<String>get("https://android.api.newsportal.example/article/share/" + ariId)
                .tag(this)
                .params("share_heart", content)
                .params("is_synchro", isSynchro)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<String>(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                        if (code.equals("1")) {
                            Message msg = new Message();
                            msg.what = Common.SHARE_WANCHENG;
                            msg.obj = "weizixun";
                            mHandler.sendMessageDelayed(msg, 0);
                            mMPopupWindow.dismiss();
                        } else {
                            Toast.makeText(NewsDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(NewsDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the follow request for the article's sponsor. The UI was already flipped by the
     * caller, and the parsed code does not change any view.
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
     * Withdraws the current vote. On code "1" it writes both counters from the returned data,
     * showing "0" for a missing value. The icons are reset only for a type other than 0 or 1, and
     * the click handlers here only pass 0 or 1.
     */
    private void cancelLike(int type) {
        OkGo.<String>get("https://android.api.newsportal.example/article/cancel/like/" + ariId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        if (code.equals("1")) {
                            String steps = dataJsonObject.getString("steps");
                            String diggs = dataJsonObject.getString("diggs");
                            if (type != 0 && type != 1) {
                                imgDing.setImageResource(R.mipmap.ding);
                                imgCai.setImageResource(R.mipmap.cai);
                            }
                            txtDing.setText(diggs == null ? "0" : diggs);
                            txtCai.setText(steps == null ? "0" : steps);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Casts a vote of the given type. On code "1", type 0 updates only the ding counter and type 1
     * only the cai counter from the returned data; any other type resets both icons instead.
     */
    private void like(int type) {
        OkGo.<String>get("https://android.api.newsportal.example/article/like/" + ariId + "/" + type)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        if (code.equals("1")) {
                            String steps = dataJsonObject.getString("steps");
                            String diggs = dataJsonObject.getString("diggs");
                            if (type == 0) {
                                txtDing.setText(diggs == null ? "0" : diggs);
                            } else if (type == 1) {
                                txtCai.setText(steps == null ? "0" : steps);
                            } else {
                                imgDing.setImageResource(R.mipmap.ding);
                                imgCai.setImageResource(R.mipmap.cai);
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Sends the favourite request for ariId. The caller has already flipped is_collect and its
     * icon, and the response does not change them.
     */
    private void collect() {
        OkGo.<String>get("https://android.api.newsportal.example/article/favourite/" + ariId)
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
     * Opens a bottom dialog for writing text. The flag picks what sending does: 1 posts a
     * top-level comment, 2 performs the in-app share, and any other value posts a reply to
     * commentId. The bottom et_say bar is hidden while the dialog is open and shown again on
     * dismiss.
     */
    @SuppressLint({"CutPasteId", "SetTextI18n"})
    private void showComment(Context context, int flag) {
        View pop = View.inflate(context, R.layout.layout_comment_share, null);
        // mSend and mEtComment look up the same et_comment view, and mSend_comment and
        // mSendComment the same button. Both text watchers therefore act on one field.
        Button mSend_comment = (Button) pop.findViewById(R.id.send_comment);
        EditText mSend = (EditText) pop.findViewById(R.id.et_comment);
        CheckBox checkBox = (CheckBox) pop.findViewById(R.id.sync_share);

        mMPopupWindow = new Dialog(context, R.style.ActionSheetDialogStyle);
        mMPopupWindow.setContentView(pop);
        Window dialogWindow = mMPopupWindow.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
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
                // The send button is clickable and blue only while the trimmed text is non-empty.
                if (s.toString().trim().length() > 0) {
                    mSend_comment.setClickable(true);
                    mSend_comment.setBackground(NewsDetailActivity.this.getResources().getDrawable(R.drawable.bg_banding_blue_bt));
                } else {
                    mSend_comment.setClickable(false);
                    mSend_comment.setBackground(NewsDetailActivity.this.getResources().getDrawable(R.drawable.bg_common_gray_bt));
                }
            }
        });

        // Restores the bar that the line after show() hides, whichever way the dialog closes.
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
            public void onClick(View view) {
                // Dispatch on flag: 1 sends the comment and, if the sync box is checked, also
                // shares with is_synchro 1. 2 only shares, with is_synchro 1 or 0 from the box.
                // Any other flag sends a reply.
                String content = mEtComment.getText().toString();
                if (mEtComment.getText().toString().trim().length() != 0) {
                    // Asks the activity window to keep the soft keyboard hidden once a non-blank
                    // comment is being sent.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    Log.i("djsksjsj", "onClick: " + flag);
                    if (flag == 1) {
                        sendComment(content);
                        if (checkBox.isChecked()) {
                            share_zixun(content, 1);
                        }
                    } else if (flag == 2) {
                        if (checkBox.isChecked()) {
                            share_zixun(content, 1);
                        } else {
                            share_zixun(content, 0);
                        }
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
                int num = s.length();
                // Trace: pasting 145 characters with the cursor at 145 shows the toast, keeps the
                // first 140, clamps the cursor to 140 and shows "140/140".
                if (num > 140) {
                    Toast.makeText(context, "输入字数不大于140字", Toast.LENGTH_SHORT).show();
                    int selEndIndex = Selection.getSelectionEnd(s);
                    String str = s.toString();
                    String newStr = str.substring(0, 140);
                    // setText runs this watcher again with 140 characters. That second pass takes
                    // the else branch and only updates the counter, so it does not repeat.
                    mEtComment.setText(newStr);
                    Editable newEditable = mEtComment.getText();
                    int len = newEditable.length();
                    if (selEndIndex > len) {
                        selEndIndex = newEditable.length();
                    }
                    Selection.setSelection(newEditable, selEndIndex);
                    mTvCommonNum.setText((newEditable.length()) + "/140");
                } else if (num <= 140) {
                    mTvCommonNum.setText(s.length() + "/140");
                }
            }
        });
        mMPopupWindow.show();
        // Hidden after show(); the dismiss listener above makes it visible again.
        et_say.setVisibility(View.GONE);
    }

    /**
     * Posts a top-level comment to the publish endpoint for id_. On code "1" it reloads the first
     * comment page, dismisses the current dialog and shows a toast; any other code keeps the
     * dialog open.
     */
    private void sendComment(String content) {
        OkGo.<String>post("https://android.api.newsportal.example/article/commen/publish/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String com_code = JSONObject.parseObject(body).getString("code");
                        if (com_code.equals("1")) {
                            getComment(page);
                            mMPopupWindow.dismiss();
                            Toast.makeText(NewsDetailActivity.this, "评论发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @OnClick(R.id.txt_allpinlun)
    public void onViewClicked() {
        // Opens the full comment screen with the article's id, its loaded detail and the share
        // thumbnail.
        Intent intent = new Intent(NewsDetailActivity.this, CommentActivity.class);
        intent.putExtra("id_", id_);
        intent.putExtra("bodyData", bodyData);
        intent.putExtra("flag", "news");
        intent.putExtra("img_path", img_path);
        startActivity(intent);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Each load-more gesture fetches the next related page from the current globleLastId
        // cursor.
        aboutMore();
    }

    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void startPhotoActivity(String imageUrl) {
            // Opens the photo browser with every image URL from the cleaned content and the one
            // that was tapped. imageUrls is empty if getData has not yet loaded any content.
            Intent intent = new Intent(NewsDetailActivity.this, PhotoBrowserActivity.class);
            intent.putExtra("imageUrls", imageUrls);
            intent.putExtra("curImageUrl", imageUrl);
            startActivity(intent);
        }
    }
}
