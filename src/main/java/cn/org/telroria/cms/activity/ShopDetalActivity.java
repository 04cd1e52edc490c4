/*
 * Shows one goods item, picked by the "good_id" extra, and handles the actions on it. onCreate
 * starts three separate requests: the detail fills the header, the HTML description and the first
 * comment; the parameter list feeds a popup; the spec list feeds a tag dialog. Clicks then toggle
 * the favorite, open the popup or the spec dialog, or check the address count. The requests share
 * state through fields. isFavorite is set by the detail and flipped by collect. can_list is
 * refilled in place under the popup's adapter. listTwo is built by the spec response and read by
 * guige. initPop runs before getCanshu, so the adapter exists when the parameter response arrives.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.CanShuAdapter;
import cn.org.telroria.cms.entity.CanshuBean;
import cn.org.telroria.cms.entity.GuiGeBean;
import cn.org.telroria.cms.entity.ShopDetaBean;
import cn.org.telroria.cms.tabGround.ShopTagDiglog;
import cn.org.telroria.cms.tabGround.TagBean;
import cn.org.telroria.cms.tabGround.TagContainerLayout;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ShopDetalActivity extends BaseActivity {
    @BindView(R.id.img_collect)
    ImageView img_collect;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Read once in onCreate and appended to the detail, parameter, spec and favorite request
     * paths.
     */
    private String good_id;
    /**
     * popupWindow1 is built once in initPop and then shown again on each tap of the parameter
     * text.
     */
    private PopupWindow popupWindow1, popupWindow2;
    @BindView(R.id.lay)
    LinearLayout lay;
    @BindView(R.id.img_big)
    ImageView imgBig;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.txt_yuexiao)
    TextView txtYuexiao;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.txt_pingjia)
    TextView txtPingjia;
    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_lookAll)
    TextView txtLookAll;
    @BindView(R.id.txt_content)
    TextView txtContent;
    @BindView(R.id.txt_kuaidi)
    TextView txtKuaidi;
    @BindView(R.id.txt_change)
    TextView txtChange;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.txt_addCar)
    TextView txtAddCar;
    @BindView(R.id.txt_buy)
    TextView txtBuy;
    @BindView(R.id.txt_canshu)
    TextView txtCanshu;
    /**
     * 1 means the item is favorited, and any other value shows the plain icon; getData sets it and
     * every successful collect call flips it.
     */
    private int isFavorite;//收藏状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detal);
        ButterKnife.bind(this);
        good_id = getIntent().getStringExtra("good_id");
        immersiveStateBar(layout);
        initView();
        getData();
        initPop();
        getCanshu();
        getGuiGe();
    }

    /**
     * Fetches the parameter rows for good_id and copies them into can_list, which the popup's
     * RecyclerView adapter already holds. No response code is checked here.
     */
    private void getCanshu() {
        OkGo.<CanshuBean>get("https://android.api.example//shop/goods/load/param/" + good_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CanshuBean>() {

                    @Override
                    public void onSuccess(Response<CanshuBean> response) {
                        CanshuBean body = response.body();
                        // 适配器持有 can_list 的引用，需就地更新
                        List<CanshuBean.ListBean> list = body.getList();
                        // Clearing first means a repeated fetch replaces the rows instead of
                        // doubling them. A null list leaves the popup empty.
                        can_list.clear();
                        if (list != null) {
                            can_list.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        if (can_list!=null){
                            Log.i("hdsuh", "initPop:2 "+can_list.size());
                        }

                    }

                    @Override
                    public void onError(Response<CanshuBean> response) {
                        super.onError(response);

                    }
                });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        // JavaScript lets scripts inside the HTML description run. LOAD_CACHE_ELSE_NETWORK uses a
        // cached copy whenever one exists, even a stale one. UTF-8 is the default encoding when
        // the HTML names none.
        WebSettings webSettings = webView.getSettings();
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);

        //优先使用缓存，设置编码，可以访问文件
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
    }

    /**
     * Parses the HTML with Jsoup and gives every img width="100%" and height="auto", so pictures
     * fit the WebView width and keep their aspect ratio. The whole document is returned, so a
     * fragment comes back wrapped in html, head and body. For example, <p><img src="a"></p>
     * becomes a full document whose body holds <p><img src="a" width="100%" height="auto"></p>.
     */
    public String getNewContent(String htmltext) {
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    private void getData() {
        // Loads the goods detail with a dialog callback. Code "1" fills the page, any other code
        // shows error_2, and a transport failure shows error.
        OkGo.<ShopDetaBean>get("https://android.api.example//shop/goods/load/" + good_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<ShopDetaBean>(this) {


                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<ShopDetaBean> response) {
                        ShopDetaBean body = response.body();
                        if (body.getCode().equals("1")) {
                            ShopDetaBean.DataBean data = body.getData();
                            Glide.with(ShopDetalActivity.this)
                                    .load(data.getThumb())
                                    .into(imgBig);
                            // Appending "" turns the value into text, so setText never reads a
                            // number as a string resource id; the same holds for the sales and
                            // shipping fields.
                            txtPrice.setText(data.getMarketprice()+"");
                            txtYuexiao.setText(data.getMonthly_sales() + "");
                            txtTitle.setText(data.getTitle());
                            txtPingjia.setText("商品评价（" + data.getCommentTotal() + ")");
                            txtKuaidi.setText(data.getDispatchprice()+"");
                            isFavorite = data.getIsFavorite();//判断是否收藏
                            // Only a value of exactly 1 picks the favorited icon; 0 or any other
                            // number shows the plain one.
                            img_collect.setImageResource(isFavorite == 1 ? R.mipmap.icon_yishoucang : R.mipmap.icon_wujiao);

                            String content = data.getContent();
                            if (content != null) {
                                // about:blank as the base means relative links in the description
                                // have nothing to resolve against. The empty history URL keeps
                                // nothing in back navigation. A null content leaves the WebView as
                                // it was.
                                webView.loadDataWithBaseURL("about:blank", getNewContent(content), "text/html", "utf-8", "");
                            }

                            List<ShopDetaBean.DataBean.CommentListBean> commentList = data.getCommentList();
                            // Only the first comment is shown. The look-all link appears when
                            // there is at least one comment and is removed from the layout when
                            // there are none.
                            if (commentList.size() > 0) {
                                txtLookAll.setVisibility(View.VISIBLE);
                                txtName.setText(commentList.get(0).getNickname());
                                txtContent.setText(commentList.get(0).getContent());
                                Glide.with(ShopDetalActivity.this)
                                        .load(commentList.get(0).getHeadimgurl())
                                        .into(imgHeard);
                            } else {
                                txtLookAll.setVisibility(View.GONE);
                            }


                        } else {
                            Toast.makeText(ShopDetalActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<ShopDetaBean> response) {
                        super.onError(response);
                        Toast.makeText(ShopDetalActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Calls the favorite endpoint for good_id. On code "1" the local flag and icon flip without
     * fetching the detail again, so the icon tracks the value from getData plus each successful
     * call. Example: starting at 1, one success sets the flag to 0 and the plain icon, and a
     * second success sets it back to 1.
     */
    private void collect() {
        OkGo.<String>get("https://android.api.example//shop/goods/favorite/" + good_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // The body is parsed as a raw fastjson object because this endpoint is
                        // read with a String callback, not a typed bean.
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        if (jsonObject.getString("code").equals("1")) {
                            if (isFavorite == 1) {
                                img_collect.setImageResource(R.mipmap.icon_wujiao);
                                isFavorite = 0;
                            } else {
                                img_collect.setImageResource(R.mipmap.icon_yishoucang);
                                isFavorite = 1;
                            }
                        } else {
                            Toast.makeText(ShopDetalActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(ShopDetalActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * One handler for all bound clickable views, dispatched by view id.
     */
    @OnClick({R.id.img_back, R.id.txt_lookAll, R.id.ll_collect, R.id.txt_canshu, R.id.txt_addCar, R.id.txt_buy, R.id.txt_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_lookAll:
                break;
            case R.id.ll_collect://收藏
                collect();
                break;
            case R.id.txt_canshu: //参数
                // Opens the parameter popup. Its rows are whatever getCanshu has copied into
                // can_list by then.
                showPop();
                break;
            case R.id.txt_addCar:
                // Checks the user's address count and may open the address screen.
                getSize();
                break;

            case R.id.txt_change:

                // Opens the spec dialog over listTwo.
                guige();
                break;
        }
    }

    /**
     * Builds listTwo from the spec response, but only when the code is "1". With exactly two spec
     * groups, the first group's items become color tags and the second group's items become size
     * tags. Each color then gets a list of every size, and each size is set to price 10.0 and
     * amount 100. The same size objects sit in every color's list. Example: colors [A, B] and
     * sizes [S, M] give listTwo = [A{S,M}, B{S,M}]. With any other group count, each data row
     * becomes a TagBean of title, market price and stock, added to listTwo directly.
     */
    private void getGuiGe() { //得到商品规格
        OkGo.<GuiGeBean>get("https://android.api.example//shop/goods/load/spec/" + good_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<GuiGeBean>() {
                    @Override
                    public void onSuccess(Response<GuiGeBean> response) {
                        GuiGeBean body = response.body();
                        if (body.getCode().equals("1")){
                            List<GuiGeBean.ListBean> list = body.getList();
                            List<GuiGeBean.DataBean> data = body.getData();

                            // A fresh list on each successful response, so a later guige call sees
                            // only the newest specs.
                            listTwo = new ArrayList<>();
                            List<TagBean> colorList=new ArrayList<>();
                            List<TagBean> sizeList=new ArrayList<>();
                            if (list.size()==2){
                                for (GuiGeBean.ListBean.SpecItemListBean colorBean:list.get(0).getSpecItemList()){
                                    TagBean tb = new TagBean();
                                    tb.setTitle(colorBean.getTitle());
                                    colorList.add(tb);
                                }

                                for (GuiGeBean.ListBean.SpecItemListBean sizeBean:list.get(1).getSpecItemList()){
                                    TagBean tb = new TagBean();
                                    tb.setTitle(sizeBean.getTitle());
                                    sizeList.add(tb);
                                }

                                for (TagBean tbc:colorList){
                                    List<TagBean> temp=new ArrayList<>();
                                    for (TagBean tbs:sizeList){
                                        tbs.setPrice(10.0);
                                        tbs.setAmount(100);
                                        temp.add(tbs);
                                    }
                                    tbc.setTagBean(temp);
                                    listTwo.add(tbc);
                                }
                            }else {
                                List<TagBean> tagBeans=new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    tagBeans.add(new  TagBean(data.get(i).getTitle(),data.get(i).getMarketprice(),data.get(i).getStock()));
                                }

                                TagBean tagBean1 = new TagBean();
                                tagBean1.setTitle("规格");
                                tagBean1.setTagBean(tagBeans);
                                listTwo.addAll(tagBeans);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<GuiGeBean> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Builds and shows the spec dialog with banned, default and clicked tag colors, passing
     * listTwo. listTwo stays null until getGuiGe has succeeded with code "1".
     */
    private void guige(){

        ShopTagDiglog.Builder builder = new ShopTagDiglog.Builder(this);
        builder.setBanViewColor(new TagContainerLayout.ViewColor())
                .setDefaultViewColor(new TagContainerLayout.ViewColor(ContextCompat.getColor(this, R.color.backGroundColor), 0, ContextCompat.getColor(this, R.color.textColor)))
                .setClickViewColor(new TagContainerLayout.ViewColor(Color.parseColor("#F6A623"), Color.parseColor("#F20942"), ContextCompat.getColor(this, R.color.clickTextColor)))
                .setTagBean(listTwo)
                .create()
                .show();
    }

    private List<TagBean> listTwo;


    /**
     * Sets the whole window's alpha. showPop uses 0.5 to dim the page behind the popup, and the
     * dismiss listener restores 1.0.
     */
    private void setBackgroundAlph(float alph) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alph;
        getWindow().setAttributes(lp);
    }

    /**
     * The adapter holds this exact list, so it is changed in place and never reassigned.
     */
    private List<CanshuBean.ListBean> can_list = new ArrayList<>();
    private CanShuAdapter adapter;

    /**
     * Builds the parameter popup at full width and content height. It gets a non-null background
     * drawable, even though that drawable wraps a null bitmap. It is also made focusable and
     * outside-touchable, so a tap outside or the back key can dismiss it.
     */
    private void initPop() {
        View v = View.inflate(this, R.layout.popwindow_can, null);
        popupWindow1 = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
        RecyclerView lv_pop = v.findViewById(R.id.lv_pop);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_pop.setLayoutManager(linearLayoutManager);
        lv_pop.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        Log.i("hdsuh", "initPop: "+can_list.size());
        adapter = new CanShuAdapter(this, can_list);
        lv_pop.setAdapter(adapter);

        // Every dismissal path runs through here, so the window alpha is always restored to 1.0
        // after the popup closes.
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlph(1.0f);
                popupWindow1.dismiss();
            }
        });
    }

    private void showPop() {
        // The popup is anchored at the bottom of lay, and the window is dimmed only after it is
        // shown.
        popupWindow1.showAtLocation(lay, Gravity.BOTTOM, 0, 0);
        setBackgroundAlph(0.5f);
    }

    /**
     * Asks the server how many addresses the user has. On code "1" with a count above 1,
     * AddAddressActivity opens with the "flag" extra. Example: 2 opens the screen, while 0 or 1
     * does nothing further. Any other code shows error_2.
     */
    private void getSize() {
        OkGo.<String>get("https://android.api.example//shop/order/get/address/count")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();

                        JSONObject jsonObject = JSONObject.parseObject(body);
                        if (jsonObject.getString("code").equals("1")) {
                            Integer data = jsonObject.getInteger("data");
                            if (data > 1) {
                                Intent intent = new Intent(ShopDetalActivity.this, AddAddressActivity.class);
                                intent.putExtra("flag", "增");
                                startActivity(intent);
                            }


                        } else {
                            Toast.makeText(ShopDetalActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(ShopDetalActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
