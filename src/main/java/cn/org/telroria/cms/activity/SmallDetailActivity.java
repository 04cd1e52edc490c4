/*
 * Shows one user post with its comments and its follow, like, comment and share actions. onCreate
 * picks a layout from the intent's type and the size of the flag list, then commen binds the
 * shared views and initView wires them, so those two must run after setContentView. getData and
 * getComment(1) then start in parallel; getData fills the author, like, follow and share fields
 * that later clicks read. Follow, like and comment-digg taps change local state and the UI first
 * and then send a request. Comment, reply and share-with-text all go through one bottom dialog
 * held in mMPopupWindow. Share outcomes come back through mHandler.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import cn.jzvd.JZVideoPlayer;
import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.ImageAdapter;
import cn.org.telroria.cms.adapter.SmallCommentAdapter;
import cn.org.telroria.cms.entity.SmallCommentBean;
import cn.org.telroria.cms.entity.SmallDetaiBean;
import cn.org.telroria.cms.entity.SmallMsgBean;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.ImageLoadUtils;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;
import cn.org.telroria.cms.video.CustomView.MyJZVideoPlayerStandard;
import cn.org.telroria.cms.view.SimpleDividerItemDecoration;
import cn.org.telroria.cms.view.WrapHeigthGridView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class SmallDetailActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener {
    /**
     * Starts empty and is replaced by the comma-split resource_url in getData; showBigImage hands
     * the whole array to the photo browser.
     */
    private String[] imageUrls = new String[0];
    /**
     * Comes from the intent; its size picks the image layout for ordinary posts, and when it holds
     * four or more entries it also feeds the grid adapter in place of the server URLs.
     */
    private List<String> flag;
    private int size;
    TextView txt_content;
    ImageView img1,img2,img3;
    ImageView img_zan,img_share;
    /**
     * Intent extra with a default of 0: 3 picks the video layout, 4 picks the shared-article card,
     * and any other value picks a layout by image count.
     */
    private int type;
    /**
     * Post id from the intent, used in the load, comment-page and top-level comment URLs. id_ is
     * the id the server returns and only exists after getData succeeds.
     */
    private String ugc_id;
    /**
     * 1 means the author is followed; set from the server in getData and flipped locally on each
     * follow tap.
     */
    private int is_follow;
    RelativeLayout rl_look;
    TextView txt_name;
    TextView txt_time;
    TextView txt_all;
    TextView txt_read;
    TextView txt_allzan;
    /**
     * 1 means the post is liked; set in getData and flipped locally by the like button before the
     * request goes out.
     */
    private int is_like;
    /**
     * Post id from the server response, used by like, reply publishing, comment digg and
     * ReplyActivity; null until getData succeeds.
     */
    private String id_;
    /**
     * img_path is the share image, taken from resource_url or, if that is null or empty, the
     * author avatar; share_url is rebuilt on each share tap.
     */
    private  String member_id,img_path,share_url;
    ImageView img_heard,img_looked,img_back;
    /**
     * sponsorNickname and ariTitle become the share description and title; ariId keys the share
     * link and share_zixun; sid is refreshed by isLogin on every click.
     */
    private  String sponsorNickname,ariTitle,ariId,sid;
    MyJZVideoPlayerStandard jz_video;
    RecyclerView recyclerView;
    /**
     * Last comment page requested. onLoadmore moves it forward, a failed later page moves it back,
     * and a sent comment resets it to 1.
     */
    private  int page=1;
    /**
     * Comments collected so far, where page 1 replaces the list and later pages append to it.
     * Adapter click positions index straight into this list.
     */
    private  List<SmallCommentBean.ListBean> list=new ArrayList<>();
    private SmallCommentAdapter adapter;
    SmartRefreshLayout smartLayout;
    /**
     * Comment being replied to, set by onItem2Click just before the reply dialog opens and sent as
     * comment_id by send2Comment.
     */
    private  String commentId;
    private Dialog mDialog;
    TextView txt_looked;
    TextView et_say;
    LinearLayout ll_layout;
    WrapHeigthGridView gridView;

    /**
     * The one bottom comment dialog. Both showComment overloads assign it, and the send callbacks
     * dismiss it on success.
     */
    private Dialog mMPopupWindow;
    /**
     * True only when mMPopupWindow was built by the one-argument showComment, so that overload can
     * show it again with its text still in place. The two-argument overload clears it.
     */
    private boolean sayDialog;
    private EditText mEtComment;
    private TextView mTvCommonNum;
    private Button mSendComment;
    TextView shareTitle;
    TextView shareDesc;
    /**
     * Taken on each share tap and put into share_url; ShareResult sends it as "times", so the
     * reported link and the timestamp match.
     */
    private long currentTimeMillis;
    /**
     * Reports a finished share to the server, with share_type as the last path segment and the
     * same title, description, image and link that were given to the share popup. The response
     * body is not read.
     */
    private void ShareResult(String share_type) {
        OkGo.<String>post("https://api.app.example/share/" + share_type)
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
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Common.SHARE_CUOWU:
                    Toast.makeText(SmallDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_WANCHENG:
                    // Only the done message carries an object, and it must be a String naming the
                    // share channel; that name becomes the path segment in ShareResult.
                    String share_type = (String) msg.obj;
                    ShareResult(share_type);
                    Toast.makeText(SmallDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case Common.SHARE_QUXIAO:
                    Toast.makeText(SmallDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass a serializable "flag" list, because its size is read right away.
        flag= (List<String>) getIntent().getSerializableExtra("flag");
        size=flag.size();
        type=getIntent().getIntExtra("type",0);
        ugc_id=getIntent().getStringExtra("ugc_id");//文章的ID链接用
        // Every branch calls setContentView before commen, because commen looks its views up in
        // the current content view.
        if(type==3){
            setContentView(R.layout.activity_consultvideo);
            jz_video = (MyJZVideoPlayerStandard) findViewById(R.id.jz_video);
            commen();
        }else if (type==4){
            // Starts empty, so a missing bean leads to the no-image layout.
            String[] img=new String[0];
            SmallMsgBean.ListBean smallMsgBean = (SmallMsgBean.ListBean) getIntent().getSerializableExtra("smallMsgBean");
            String resource_url="";
            if (smallMsgBean!=null) {
                // A null resource_url is swapped for an empty string so split can run. For example
                // "a.jpg,b.jpg" gives two entries, and only the first is shown here.
                if(smallMsgBean.getResource_url()==null){
                    smallMsgBean.setResource_url(resource_url);
                }
                img = smallMsgBean.getResource_url().split(",");
            }
            if(img.length==0){
                setContentView(R.layout.activity_consultwutu);
                commen();
            }else {
                setContentView(R.layout.activity_consult_share_one);
                commen();
                img1 = (ImageView) findViewById(R.id.img1);
                shareTitle = (TextView) findViewById(R.id.share_title);
                shareDesc = (TextView) findViewById(R.id.share_desc);
                LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
                // The click-through is only wired when the bean exists. It opens the shared
                // article by share_article_id and puts an https: prefix on share_img.
                if (smallMsgBean != null) {
                    shareTitle.setText(smallMsgBean.getShare_title() == null ? "" : smallMsgBean.getShare_title());
                    shareDesc.setText(smallMsgBean.getShare_desc() == null ? "" : smallMsgBean.getShare_desc());
                    ll_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SmallDetailActivity.this, NewsDetailActivity.class);
                            intent.putExtra("id_", smallMsgBean.getShare_article_id() + "");
                            intent.putExtra("img_path", "https:" + smallMsgBean.getShare_img());
                            intent.putExtra("share_type","");
                            startActivity(intent);
                        }
                    });
                }
                // Shows the first image at once; getData loads img[0] into img1 again once the
                // post arrives.
                ImageLoadUtils.loadWithDefault(SmallDetailActivity.this, img[0], img1);
            }
        }
        else{
            // Counts 0 to 3 pick layouts with that many image views; four or more use the grid,
            // and the thumbnail views may then be absent.
            if(size==0){
                setContentView(R.layout.activity_consultwutu);
                commen();
            }else if(size==1){
                setContentView(R.layout.activity_consult1);
                commen();
                img1 = (ImageView) findViewById(R.id.img1);
            }else if(size==2){
                setContentView(R.layout.activity_consult2);
                commen();
                img1 = (ImageView) findViewById(R.id.img1);
                img2 = (ImageView) findViewById(R.id.img2);
            }else if(size==3){
                setContentView(R.layout.activity_consult3);
                commen();
                img1 = (ImageView) findViewById(R.id.img1);
                img2 = (ImageView) findViewById(R.id.img2);
                img3 = (ImageView) findViewById(R.id.img3);
            }else if (size>=4){
                setContentView(R.layout.activity_consult6);
                gridView=(WrapHeigthGridView) findViewById(R.id.gridViwe);
                commen();
            }
            // Only views that exist in the chosen layout get a listener, and each of them opens
            // the photo browser at the first image, whichever one was tapped.
            if(img1!=null){
                img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBigImage();
                    }
                });
            }
            if(img2!=null){
                img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBigImage();
                    }
                });
            }
            if(img3!=null){
                img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBigImage();
                    }
                });
            }
        }
        // Has to come after commen, which assigns ll_layout from R.id.layout.
        immersiveStateBar(ll_layout);
        // Registers listeners on the views that commen found, so it relies on the layout set
        // above.
        initView();
        // Both requests start together; the first comment page uses ugc_id from the intent and
        // does not wait for getData.
        getData();
        getComment(1);
    }

    private void getData() {
        // Loads the post. On success it fills the state that the follow, like, reply and share
        // actions read, and it draws the header and media.
        OkGo.<SmallDetaiBean>get("https://api.app.example/user/ugc/load/" + ugc_id)
              .tag(this)
              .cacheMode(CacheMode.NO_CACHE)
              .execute(new JsonDialogCallback<SmallDetaiBean>(this) {
                  @Override
                  public void onError(Response<SmallDetaiBean> response) {
                      super.onError(response);
                  }

                  @Override
                  public void onSuccess(Response<SmallDetaiBean> response) {
                      SmallDetaiBean body = response.body();
                      SmallDetaiBean.DataBean data = body.getData();
                      is_follow = data.getIs_follow();
                      member_id=data.getAuthor_member_id();
                      Log.i("fhdjshjhsf", "onSuccess: "+member_id);
                      sponsorNickname=data.getAuthor_name();
                      ariTitle =data.getContent();
                      ariId=data.getId();
                      is_like = data.getIs_like();
                      // The icon shows the server's like state; the like button later flips the
                      // same field.
                      if(is_like==1){
                          img_zan.setImageResource(R.mipmap.icon_redzan2);
                      }else {
                          img_zan.setImageResource(R.mipmap.icon_zan2);
                      }
                      // Falls back to the author avatar when the post has no resource, so sharing
                      // always has some image path.
                      img_path=data.getResource_url();
                      if(img_path==null||"".equals(img_path)){
                          img_path=data.getAuthor_img();
                      }
                      id_=data.getId();

                      // The follow control is hidden when the response's member id matches the
                      // author member id, and shown otherwise.
                      if(data.getMember_id().equals(member_id)){
                          rl_look.setVisibility(View.GONE);
                      }else {
                          rl_look.setVisibility(View.VISIBLE);
                      }
                      // Followed means gray border, check icon and gray label; not followed means
                      // red. onClick uses the same two styles when it flips the state.
                      if(is_follow==1){
                          rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                          img_looked.setImageResource(R.mipmap.yiguanzhu);
                          txt_looked.setText("已关注");
                          txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
                      }else {
                          rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                          img_looked.setImageResource(R.mipmap.guanzhu_red);
                          txt_looked.setText("关注");
                          txt_looked.setTextColor(getResources().getColor(R.color.red));
                      }

                      ImageLoadUtils.loadCircleWithDefault(SmallDetailActivity.this, data.getAuthor_img(), img_heard);
                      // Stays empty when resource_url is null, and imageUrls is only replaced when
                      // it is non-null.
                      String[] img=new String[0];
                      String resource_url=data.getResource_url();
                      if(resource_url!=null){
                           img = resource_url.split(",");
                          imageUrls=img;
                      }
                      showHeader(data);
                      // For video posts the first resource_url entry is the video source, and
                      // video_img gives the thumbnail. A shared-article card (type 4) has no grid.
                      if (type==3){
                          // The first resource entry is the playable source, shown in normal
                          // (non-fullscreen) window mode.
                          jz_video.setUp(img[0],JZVideoPlayer.SCREEN_WINDOW_NORMAL,"" );
                          ImageLoadUtils.loadWithDefault(SmallDetailActivity.this, data.getVideo_img()+"", jz_video.thumbImageView);

                      }else if(size<4||type==4) {
                          for (int i = 0; i <img.length; i++) {
                              if(i==0&&img1!=null){
                                  ImageLoadUtils.loadWithDefault(SmallDetailActivity.this, img[i], img1);
                              }else if(i==1&&img2!=null){
                                  ImageLoadUtils.loadWithDefault(SmallDetailActivity.this, img[i], img2);
                              }else if(i==2&&img3!=null){
                                  ImageLoadUtils.loadWithDefault(SmallDetailActivity.this, img[i], img3);
                              }
                          }
                      }else{
                          // The grid shows the intent's flag list, not the URLs the server
                          // returned.
                          gridView.setAdapter(new ImageAdapter(SmallDetailActivity.this,flag));
                      }
                  }
             });
    }

    /////////////////////////////////////////////////////////////////////////////////////数据处理（上半部头像,名字等）
    @SuppressLint("SetTextI18n")
    private void showHeader(SmallDetaiBean.DataBean data){
        // Fills the header texts from the same response getData used.
        ImageLoadUtils.loadCircleWithDefault(SmallDetailActivity.this, data.getAuthor_img(), img_heard);
        txt_name.setText(data.getAuthor_name());
        txt_time.setText(data.getCreatetime_str());
        txt_content.setText(data.getContent());
        // The read count is hidden when it is null or "0"; "12" shows as "12人阅读".
        if(data.getViews_str()!=null&&!data.getViews_str().equals("0")){
            txt_read.setText(data.getViews_str()+"人阅读");
        }else {
            txt_read.setText("");
        }
        txt_all.setText("全部评论("+data.getComments_str()+")");
        txt_allzan.setText("赞  "+data.getLikesum_str());
    }
///////////////////////////////////////////////////////////////////////////////////////评论数据处理
    private void getComment(int page) {
        // The page parameter shadows the field. The callbacks use this call's page number and
        // write the field back through SmallDetailActivity.this.page.
        OkGo.<SmallCommentBean>get("https://api.app.example/user/ugc/load/comment/" + ugc_id+"/"+page)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<SmallCommentBean>() {
                    @Override
                    public void onError(Response<SmallCommentBean> response) {
                        super.onError(response);
                        // A failed later page is asked for again on the next pull.
                        smartLayout.finishRefresh();
                        smartLayout.finishLoadmore();
                        // For example, load-more raises the field to 3 and page 3 fails, so the
                        // field goes back to 2 and the next pull asks for 3 again. Page 1 is never
                        // rolled back.
                        if (page > 1) {
                            SmallDetailActivity.this.page = page - 1;
                        }
                    }

                    @Override
                    public void onSuccess(Response<SmallCommentBean> response) {
                        SmallCommentBean body = response.body();
                        // Only code "1" carries data; any other code is handled in the else branch
                        // below like a failed request.
                        if(body.getCode().equals("1")){//code为1，取数据
                            List<SmallCommentBean.ListBean> bodyList = body.getList();
                            // A null or empty page leaves list as it is and only ends both the
                            // refresh and load-more indicators.
                            if(bodyList!=null&&bodyList.size()>0){
                                if(page==1){
                                    list.clear();
                                    list.addAll(bodyList);
                                    if (smartLayout != null) {
                                        smartLayout.finishRefresh();
                                    }
                                }else {
                                    list.addAll(bodyList);
                                    smartLayout.finishLoadmore();
                                }
                            }else{
                                smartLayout.finishRefresh();
                                smartLayout.finishLoadmore();
                            }
                        // Each successful response builds a new adapter over the same list, which
                        // is why click positions below can index list directly.
                        adapter=new SmallCommentAdapter(SmallDetailActivity.this,list);
                        Drawable drawable = ContextCompat.getDrawable(SmallDetailActivity.this, R.drawable.line_divider);
                        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(SmallDetailActivity.this, drawable, LinearLayoutManager.VERTICAL));
                        recyclerView.setAdapter(adapter);
                         adapter.setOnItemClickLitener(new SmallCommentAdapter.OnItemClickLitener() {
                             @Override
                             public void onItemClick(View view, int position) {
                                 // Optimistic toggle: like_num 5 with is_digg 0 becomes 6 with
                                 // is_digg 1, and tapping again restores 5 and 0. The server's
                                 // answer is never applied back.
                                 String commentid = list.get(position).getId();
                                 int is_digg = list.get(position).getIs_digg();
                                 if(is_digg == 0){
                                     list.get(position).setLike_num(list.get(position).getLike_num()+1);
                                     list.get(position).setIs_digg(1);
                                 }else{
                                     list.get(position).setIs_digg(0);
                                     list.get(position).setLike_num(list.get(position).getLike_num()-1);
                                 }
                                 // The redraw happens 300 ms later through mHandler on the main
                                 // thread.
                                 mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         adapter.notifyDataSetChanged();
                                     }
                                 },300);
                                 like_comment(commentid,position);

                             }

                             @Override
                             public void onItem2Click(View view, int position) {
                                 // Stores the reply target before the dialog opens; flag 3 sends
                                 // the text through send2Comment.
                                 commentId=list.get(position).getId();
                                 showComment(SmallDetailActivity.this,3);
                             }

                             @Override
                             public void onItem3Click(View view, int position) {
                                 // Opens the reply thread for this comment, passing the post id_
                                 // and the "small" type.
                                 Intent intent=new Intent(SmallDetailActivity.this,ReplyActivity.class);
                                 intent.putExtra("commentId",list.get(position).getId());
                                 intent.putExtra("id_",id_);
                                 intent.putExtra("type","small");
                                 startActivity(intent);
                             }
                         });

                } else {
                    // A code other than "1" gets the same indicator and page rollback as a failed
                    // request.
                    smartLayout.finishRefresh();
                    smartLayout.finishLoadmore();
                    if (page > 1) {
                        SmallDetailActivity.this.page = page - 1;
                    }
                }
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////评论回复
    private void send2Comment(String content) {
        // Publishes a reply under commentId on post id_.
        OkGo.<String>post("https://api.app.example/user/ugc/comment/publish/" + id_)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .params("comment_id",commentId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                        // On code "1" it closes the dialog, reloads the post so the comment count
                        // updates, and sets page to 1 so the first page replaces list.
                        if (code.equals("1")) {
                            mMPopupWindow.dismiss();
                            getData();
                            getComment(page = 1);
                            Toast.makeText(SmallDetailActivity.this,"评论发送成功",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
    //////////////////////////////////////////////////////////////////////////////////////点赞回复
    private void like_comment(String comment_id,int position) {
        // Sends the digg for one comment of post id_. The caller has already changed the local
        // count and flag.
        OkGo.<String>get("https://api.app.example/user/ugc/comment/digg/" + id_+"/"+comment_id)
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
     * Needs the views that commen bound. The adapter is attached later, by getComment.
     */
    private void initView() {
        img_back.setOnClickListener(this);
        rl_look.setOnClickListener(this);
        img_heard.setOnClickListener(this);
        et_say.setOnClickListener(this);
        img_zan.setOnClickListener(this);
        img_share.setOnClickListener(this);
        // Only load-more is wired here; no refresh listener is set.
        smartLayout.setOnLoadmoreListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(SmallDetailActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);//布局
    }

    /**
     * Looks up the views that every layout variant shares. img1 is null in layouts without that
     * id.
     */
    private void commen() {
        txt_content = (TextView) findViewById(R.id.txt_content);
        et_say = (TextView) findViewById(R.id.et_say);
        txt_looked = (TextView) findViewById(R.id.txt_looked);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartLayout = (SmartRefreshLayout) findViewById(R.id.smartLayout);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_all = (TextView) findViewById(R.id.txt_all);
        txt_time = (TextView) findViewById(R.id.txt_time);
        rl_look = (RelativeLayout) findViewById(R.id.rl_look);
        txt_read = (TextView) findViewById(R.id.txt_read);
        txt_allzan = (TextView) findViewById(R.id.txt_allzan);//赞的人数
        img_heard = (ImageView) findViewById(R.id.img_heard);
        img_looked = (ImageView) findViewById(R.id.img_looked);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_zan = (ImageView) findViewById(R.id.img_zan);
        img_share = (ImageView) findViewById(R.id.img_share);
        img1 = (ImageView) findViewById(R.id.img1);
        ll_layout = (LinearLayout) findViewById(R.id.layout);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The field advances before the request and is put back if that page fails.
        page++;
        getComment(page);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the same result code as the back arrow, finishes, and returns false without
        // calling super.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            setResult(745);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Runs on every click because it also refreshes sid, which the share link needs.
        boolean login=isLogin();
        switch (v.getId()){
            case R.id.img_back:
                setResult(745);
                finish();
                break;
            case R.id.rl_look:
                // Flips the follow state and its styling first, then sends the request. A failed
                // request does not undo the change.
                if(is_follow==1){//已关注，点击后取消关注
                    rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                    img_looked.setImageResource(R.mipmap.guanzhu_red);
                    txt_looked.setText("关注");
                    txt_looked.setTextColor(getResources().getColor(R.color.red));
                    is_follow=0;
                }else {//未关注，点击后关注
                    rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                    img_looked.setImageResource(R.mipmap.yiguanzhu);
                    txt_looked.setText("已关注");
                    txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
                    is_follow=1;
                }
                look();//提交到后台
                break;
            case R.id.img_heard:
                Intent intent=new Intent(SmallDetailActivity.this,UserActivity.class);
                // member_id is null until getData has succeeded.
                intent.putExtra("member_id",member_id);
                intent.putExtra("flag","small");
                startActivity(intent);
                break;
            case R.id.et_say:
                showComment(SmallDetailActivity.this);
                break;
            case R.id.img_zan:

                // Like works the same way: icon and field flip first, then the request goes out.
                if(is_like==1){
                    img_zan.setImageResource(R.mipmap.icon_zan2);
                    is_like=0;
                }else {
                    img_zan.setImageResource(R.mipmap.icon_redzan2);
                    is_like=1;
                }
                like();//提交到后台
                break;
            case R.id.img_share:
                // Registers the share-to-comment callback; onDestroy clears it again.
                CommUtils.setShareCallback(zhixunShareInterface);
                currentTimeMillis = System.currentTimeMillis();
                if (img_path !=null && !img_path.contains("https")){
                        img_path ="https:"+ img_path;
                }
                // A logged-in link has sid as a path segment before the timestamp and a logged-out
                // one leaves it out. Both use the timestamp later sent as "times".
                if (login){
                    share_url = "https://m.app.example/m/" + sid+"/"+currentTimeMillis+"/s/item/" + ariId;
                    mDialog = CommUtils.showSharePop(false, null , mHandler, SmallDetailActivity.this, sponsorNickname, ariTitle, img_path, share_url);
                }else {
                    share_url = "https://m.app.example/m/" +currentTimeMillis+ "/s/item/" + ariId;
                    mDialog = CommUtils.showSharePop(false, null , mHandler, SmallDetailActivity.this, sponsorNickname, ariTitle, img_path, share_url);
                }
                break;
        }
    }

    /////////////////////////////////////////////////分享回调（分享到评论）
    CommUtils.ZhixunShareInterface zhixunShareInterface = new CommUtils.ZhixunShareInterface() {
        // Opens the comment dialog with flag 2, so the typed text goes to share_zixun.
        @Override
        public void callback() {
            showComment(SmallDetailActivity.this, 2);
        }
    };

    /**
     * Builds a new dialog on every call and clears sayDialog, so the one-argument overload will
     * build its own next time. Flag 1 sends through sendComment, flag 3 through send2Comment, and
     * any other value through share_zixun.
     */
    private void showComment(Context context,int flag) {
        sayDialog = false;
        //获取view,初始化pop
        View pop = View.inflate(context, R.layout.layout_comment, null);
        final Button mSend_comment = (Button) pop.findViewById(R.id.send_comment);
        final EditText mSend = (EditText) pop.findViewById(R.id.et_comment);
        mMPopupWindow = new Dialog(context, R.style.ActionSheetDialogStyle);
        Window dialogWindow = mMPopupWindow.getWindow();
        mMPopupWindow.setContentView(pop);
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
                // The send button looks active only while the text has non-space characters; the
                // click handler checks blank text again.
                if (s.toString().trim().length() > 0) {
                    mSend_comment.setClickable(true);
                    mSend_comment.setBackground(context.getResources().getDrawable(R.drawable.bg_banding_blue_bt));
                } else {
                    mSend_comment.setClickable(false);
                    mSend_comment.setBackground(context.getResources().getDrawable(R.drawable.bg_common_gray_bt));
                }
            }
        });
        // Empty on purpose, unlike the one-argument overload: this variant never hides et_say, so
        // there is nothing to restore.
        mMPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        mEtComment = (EditText) pop.findViewById(R.id.et_comment);
        // 设置预设字符串
        mTvCommonNum = (TextView) pop.findViewById(R.id.comment_num);
        mTvCommonNum.setText("0/140");
        //提交评论
        mSendComment = (Button) pop.findViewById(R.id.send_comment);
        mSendComment.setText("评论");
        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = mEtComment.getText().toString();
                // Blank or all-space input only shows a toast and sends nothing.
                if (mEtComment.getText().toString().trim().length() != 0) {
                    // Hides the soft keyboard before the request goes out.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    Log.i("djsksjsj", "onClick: "+flag);
                    if(flag==1){
                        sendComment(content);
                    }else if (flag==3){
                        send2Comment(content);
                    }else{
                        share_zixun(content);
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
                int length = s.length();
                // For example, pasting 150 characters keeps the first 140, moves the cursor back
                // to 140 at most, and shows "140/140". The setText call fires this watcher again
                // with length 140, which only updates the counter.
                if (length > 140) {
                    Toast.makeText(context, "输入字数不大于140字", Toast.LENGTH_SHORT).show();
                    int selectionEnd = Selection.getSelectionEnd(s);
                    String str = s.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 140);
                    mEtComment.setText(newStr);
                    Editable editable = mEtComment.getText();
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selectionEnd > newLen) {
                        selectionEnd = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selectionEnd);
                    mTvCommonNum.setText(editable.length() + "/140");
                } else if (length <= 140) {
                    mTvCommonNum.setText(s.length() + "/140");
                }
            }
        });
        mMPopupWindow.show();
    }
    //前往分享功能
    private void share_zixun(String content) {
        // Sends the typed text as share_heart with is_synchro 0 for the post ariId.
        OkGo.<String>get("https://api.app.example/article/share/"+ariId)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("share_heart", content)
                .params("is_synchro", 0)
                .execute(new JsonDialogCallback<String>(SmallDetailActivity.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                        // On code "1" a done message naming "weizixun" is queued to mHandler. It
                        // runs after this callback, calls ShareResult and shows a second success
                        // toast.
                        if (code.equals("1")) {
                            Log.i("djshdhdds", "onSuccess: ");
                            Toast.makeText(SmallDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                            Message msg = new Message();
                            msg.what = Common.SHARE_WANCHENG;
                            msg.obj = "weizixun";
                            mHandler.sendMessageDelayed(msg,0);

                            mMPopupWindow.dismiss();
                        } else {
                            Toast.makeText(SmallDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.i("djshdhdds", "onSuccess: 2");
                        Toast.makeText(SmallDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }                    });
    }
    //判断是否登录
    private boolean isLogin() {
        // The sid key in the "id" preferences marks a login; a missing key reads as the empty
        // default and counts as logged out.
        SharedPreferences id = getSharedPreferences("id", Context.MODE_PRIVATE);
        sid = id.getString("sid", "");
        if (sid.equals("")){
            return false;
        }else {
            return true;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////关注
    private void look() {
        // The same request goes out for both follow and unfollow; the caller has already flipped
        // is_follow.
        OkGo.<String>get("https://api.app.example/user/ugc/followMember/" + member_id)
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
    /////////////////////////////////////////////////////////////////////////////////////////////点赞
    private void like() {
        // Used for both like and unlike on post id_; the caller has already flipped is_like and
        // the icon.
        OkGo.<String>get("https://api.app.example/user/ugc/like/" + id_)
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
     * Reuses the dialog it built itself; one built by the two-argument overload (reply or share
     * routing) is replaced.
     */
    private void showComment(Context context) {
        // Builds the dialog when none exists or when the current one came from the two-argument
        // overload. Otherwise it shows the old one again with its text.
        if (mMPopupWindow == null || !sayDialog) {
            sayDialog = true;
            //获取view,初始化pop
            View pop = View.inflate(context, R.layout.layout_comment, null);
            final Button mSend_comment = (Button) pop.findViewById(R.id.send_comment);
            final EditText mSend = (EditText) pop.findViewById(R.id.et_comment);
            mMPopupWindow = new Dialog(context, R.style.ActionSheetDialogStyle);
            Window dialogWindow = mMPopupWindow.getWindow();
            mMPopupWindow.setContentView(pop);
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
                    if (s.toString().trim().length() > 0) {
                        mSend_comment.setClickable(true);
                        mSend_comment.setBackground(getResources().getDrawable(R.drawable.bg_banding_blue_bt));
                    } else {
                        mSend_comment.setClickable(false);
                        mSend_comment.setBackground(getResources().getDrawable(R.drawable.bg_common_gray_bt));
                    }
                }
            });
            // Brings back the et_say prompt that show() hides below.
            mMPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    et_say.setVisibility(View.VISIBLE);
                }
            });
            mEtComment = (EditText) pop.findViewById(R.id.et_comment);
            // 设置预设字符串
            mTvCommonNum = (TextView) pop.findViewById(R.id.comment_num);
            mTvCommonNum.setText("0/140");
            //提交评论
            mSendComment = (Button) pop.findViewById(R.id.send_comment);
            mSendComment.setText("评论");
            // This variant always sends a top-level comment through sendComment.
            mSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String content = mEtComment.getText().toString();
                    if (mEtComment.getText().toString().trim().length() != 0) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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
                    int length = s.length();
                    // Same 140-character cap as the other overload: longer input is cut to 140 and
                    // the cursor is clamped to the new end.
                    if (length > 140) {
                        Toast.makeText(context, "输入字数不大于140字", Toast.LENGTH_SHORT).show();
                        int selectionEnd = Selection.getSelectionEnd(s);
                        String str = s.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 140);
                        mEtComment.setText(newStr);
                        Editable editable = mEtComment.getText();
                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selectionEnd > newLen) {
                            selectionEnd = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selectionEnd);
                        mTvCommonNum.setText(editable.length() + "/140");
                    } else if (length <= 140) {
                        mTvCommonNum.setText(s.length() + "/140");
                    }
                }
            });
        }
        mMPopupWindow.show();
        // Hides the et_say prompt while the dialog is open; the dismiss listener shows it again.
        et_say.setVisibility(View.GONE);
    }

    private void sendComment(String content) {
        // Publishes a top-level comment on ugc_id with no comment_id.
        OkGo.<String>post("https://api.app.example/user/ugc/comment/publish/" + ugc_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code = JSONObject.parseObject(body).getString("code");
                        // On code "1" it closes the dialog, reloads the post, and sets page to 1
                        // so the first page replaces list.
                        if (code.equals("1")) {
                            mMPopupWindow.dismiss();
                            getData();
                            getComment(page = 1);
                            Toast.makeText(SmallDetailActivity.this,"评论发送成功",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    ///////////大图展示：
    private void showBigImage(){
        // Passes every image URL and opens at the first one.
        Intent intent = new Intent(this, PhotoBrowserActivity.class);
        intent.putExtra("imageUrls", imageUrls);
        intent.putExtra("curImageUrl", imageUrls[0]);//默认显示第一张
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the share callback registered on share tap.
        CommUtils.setShareCallback(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI for share flows started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
