/*
 * Shop home screen: a list of goods whose header holds a category grid and an image banner, inside
 * a pull-to-refresh layout. onCreate builds the header and an empty adapter in initView, then
 * getData loads ads, categories and the first goods in one request; the banner is filled 500 ms
 * later through the handler. Pull-to-refresh resets page to 1 and repeats getData, while load-more
 * raises page and getList appends that page, stepping page back when it fails. Grid taps open
 * orders, category lists or the classify screen by position, and row taps open the good's detail.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.GvHomeFunctionAdapter;
import cn.org.telroria.cms.adapter.ShopHomeAdapter;
import cn.org.telroria.cms.entity.ShopHomeBean;
import cn.org.telroria.cms.entity.ShopListBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;
import cn.org.telroria.cms.view.WrapHeigthGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    @BindView(R.id.mLv)
    ListView mLv;
    @BindView(R.id.smartLayout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.layout)
    LinearLayout layout;
    private String category_id;
    private List<ShopHomeBean.DataBean.CategoryChildListBean> categoryChildList;
    /**
     * The list every adapter here shows: getData replaces its contents, and getList appends to it;
     * because of the header, list row n maps to index n - 1.
     */
    private List<ShopListBean.ListBean> listShop  = new ArrayList<>();
    private ShopHomeAdapter adapter;
    /**
     * banner and gvShop come from the header view that initView inflates, not from the activity
     * layout.
     */
    private Banner banner;
    private List<String> mList_imageUri=new ArrayList<>();
    private GvHomeFunctionAdapter mGvHomeFunctionAdapter;
    private WrapHeigthGridView gvShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        // initView must run before getData, because the callback sets gvShop's adapter and the
        // handler touches banner.
        initView();
        getData();
    }

    private void getData() {
        // JsonDialogCallback parses the body into ShopHomeBean; code "1" means success.
        GetRequest<ShopHomeBean> request = OkGo.get("https://api.host.example//shop/load/index/");
        request.tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<ShopHomeBean>(ShopActivity.this) {
                    @Override
                    public void onSuccess(Response<ShopHomeBean> response) {
                        ShopHomeBean body = response.body();
                        if (body.getCode().equals("1")) {
                            ShopHomeBean.DataBean data = body.getData();
                            advList = data.getAdvList();
                            // advList is assigned before message 100 is posted, so the handler
                            // reads the new ads 500 ms later.
                            handler.sendEmptyMessageDelayed(100,500);
                            categoryList = data.getCategoryList();
                            // The grid's click listener reads the categoryList field as well, so
                            // positions in the grid and in the list stay matched.
                            mGvHomeFunctionAdapter = new GvHomeFunctionAdapter(ShopActivity.this, categoryList);
                            gvShop.setAdapter(mGvHomeFunctionAdapter);
                            // Index goods are copied field by field into ShopListBean.ListBean,
                            // the type that getList pages add, so both can share listShop.
                            listShop.clear();
                            List<ShopHomeBean.DataBean.GoodListBean> goodListBeans = data.getGoodList();
                            for (ShopHomeBean.DataBean.GoodListBean goodListBean : goodListBeans) {
                                ShopListBean.ListBean good = new ShopListBean.ListBean();
                                good.setId(goodListBean.getId());
                                good.setCommentTotal(goodListBean.getCommentTotal());
                                good.setPrice(goodListBean.getPrice());
                                good.setSales(goodListBean.getSales());
                                good.setThumb(goodListBean.getThumb());
                                good.setTitle(goodListBean.getTitle());
                                listShop.add(good);
                            }
                            // This replaces the adapter made in initView; later getList calls
                            // notify the field, which now refers to this one.
                            adapter = new ShopHomeAdapter(ShopActivity.this,listShop);
                            mLv.setAdapter(adapter);
                            smartLayout.finishRefresh();
                        }else {
                            //提示信息
                            Toast.makeText(ShopActivity.this,getString(R.string.error_2),Toast.LENGTH_SHORT).show();
                            if (smartLayout!=null){
                                smartLayout.finishRefresh();
                            }
                        }
                    }
                    @Override
                    public void onError(Response<ShopHomeBean> response) {
                        super.onError(response);
                        Toast.makeText(ShopActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
                        if (smartLayout!=null){
                            smartLayout.finishRefresh();
                        }
                    }
                });
    }
    private int page = 1;
    /**
     * The parameter page hides the field; the callback writes the field back through
     * ShopActivity.this.page. Page 1 replaces the list and ends the refresh, any other page
     * appends and ends load-more.
     */
    private void getList(final int page){
        GetRequest<ShopListBean> request = OkGo.get("https://api.host.example//shop/load/index/goods/" + page);
        request.tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<ShopListBean>(ShopActivity.this) {
                    @Override
                    public void onSuccess(Response<ShopListBean> response) {
                        ShopListBean body = response.body();
                        if (body.getCode().equals("1")) {

                            List<ShopListBean.ListBean> goodList = body.getList();

                            if (page == 1) {
                                listShop.clear();
                                if (goodList != null) {
                                    listShop.addAll(goodList);
                                }
                                if (smartLayout!=null){
                                    smartLayout.finishRefresh();
                                }

                            }else {
                                // A null page adds nothing but still ends the load-more animation,
                                // and the adapter is refreshed as usual.
                                if (goodList != null) {
                                    listShop.addAll(goodList);
                                    smartLayout.finishLoadmore();
                                } else {
                                    smartLayout.finishLoadmore();
                                }
                            }
                            // adapter is created in initView, so it is there even when getData failed.
                            adapter.notifyDataSetChanged();
                        }else {
                            //提示信息
                            Toast.makeText(ShopActivity.this,getString(R.string.error_2),Toast.LENGTH_SHORT).show();
                            if (smartLayout!=null){
                                smartLayout.finishLoadmore();
                            }
                            // The failed page is asked again by the next load-more.
                            ShopActivity.this.page = page - 1;
                        }
                    }
                    @Override
                    public void onError(Response<ShopListBean> response) {
                        super.onError(response);
                        Toast.makeText(ShopActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
                        if (smartLayout!=null){
                            smartLayout.finishLoadmore();
                        }
                        // e.g. if page 3 fails, the field becomes 2, so the next load-more asks
                        // for page 3 again.
                        ShopActivity.this.page = page - 1;
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // No ads hides the whole banner; otherwise the image list is rebuilt from each
                    // ad's thumb and the banner is set up and started again.
                    if (advList == null || advList.size() == 0){
                        banner.setVisibility(View.GONE);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                        // Cleared first, so a refresh does not add the same thumbs twice.
                        mList_imageUri.clear();
                        for (int i = 0; i < advList.size(); i++) {
                            mList_imageUri.add(advList.get(i).getThumb());
                        }
                        //设置banner样式
                        banner.setBannerStyle(1);
                        //设置图片加载器
                        banner.setImageLoader(new ImageLoader() {
                            @Override
                            public void displayImage(Context context, Object path, ImageView imageView) {
                                // The banner image stands in while loading and on failure;
                                // DiskCacheStrategy.ALL caches both the source and the resized
                                // image.
                                Glide.with(context).load(path).error(R.mipmap.banner).placeholder(R.mipmap.banner)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                            }
                        });
                        //设置图片网址或地址的集合
                        banner.setImages(mList_imageUri);
                        //设置轮播间隔时间
                        banner.isAutoPlay(true);
                        // 3500 ms between slides while autoplay is on.
                        banner.setDelayTime(3500);
                        //设置点击事件
                        banner.setOnBannerClickListener(new OnBannerClickListener() {
                            @Override
                            public void OnBannerClick(int position) {
                            }
                        });
                        //设置点指示点位置
                        banner.setIndicatorGravity(6);
                        banner.start();
                        banner.setEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * Both lists start empty and are replaced by the lists from getData's response.
     */
    private List<ShopHomeBean.DataBean.CategoryListBean> categoryList = new ArrayList<>();
    private List<ShopHomeBean.DataBean.AdvListBean> advList = new ArrayList<>();

    private void initView(){
        smartLayout.setOnRefreshLoadmoreListener(this);
        mLv = findViewById(R.id.mLv);
        View header = View.inflate(this, R.layout.header, null);
        gvShop = header.findViewById(R.id.gv_shop);
        banner = header.findViewById(R.id.banner);

        // The header is added before setAdapter, the order that ListView requires on API levels
        // below 19.
        mLv.addHeaderView(header);
        adapter = new ShopHomeAdapter(this, listShop);
        mLv.setAdapter(adapter);

        gvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent intent = new Intent();
                // id and name are read for every tapped position, including the ones whose case
                // below does not use them.
                String id = categoryList.get(position).getId();
                String name = categoryList.get(position).getName();
                Log.i("ttttt", name+"---" + id);

                // Position 0 opens orders, positions 2 to 6 open ShopListActivity with that
                // category's id and name, and 7 opens ClassifyActivity with the whole category
                // list; 1 and any other position open nothing.
                switch (position){
                    case  0:
                        intent.setClass(ShopActivity.this,MyOrderActivity.class);
                        startActivity(intent);
                        break;
                    case  2:
                        intent.setClass(ShopActivity.this,ShopListActivity.class);
                        intent.putExtra("category_id", id);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(ShopActivity.this,ShopListActivity.class);
                        intent.putExtra("category_id", id);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(ShopActivity.this,ShopListActivity.class);
                        intent.putExtra("category_id", id);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(ShopActivity.this,ShopListActivity.class);
                        intent.putExtra("category_id", id);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        break;
                    case 6:
                        intent.setClass(ShopActivity.this,ShopListActivity.class);
                        intent.putExtra("category_id", id);
                        intent.putExtra("name", name);
                        startActivity(intent);
                        break;
                    case 7:
                        intent.setClass(ShopActivity.this,ClassifyActivity.class);
                        intent.putExtra("categoryList",(Serializable) categoryList);
                        startActivity(intent);
                        break;
                }
            }
        });

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent  =new Intent(ShopActivity.this,ShopDetalActivity.class);
                // Tapping the header (position 0) opens nothing.
                if (position>0){
                    // position minus one skips the header, e.g. tapping list position 3 opens the
                    // good at listShop index 2.
                    String good_id = listShop.get(position - 1).getId();
                    intent.putExtra("good_id",good_id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page is raised before the request, so the first load-more after a refresh asks for page
        // 2.
        page++;
        getList(page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // page goes back to 1 and getData reloads the index, so the goods list restarts from the
        // index response.
        page=1;
        getData();
    }
}
