/*
 * Loads the shipping record for the order named by the "order_id" extra and shows the goods image,
 * the tracking number, the carrier and a timeline of steps. onCreate only starts the request. The
 * success callback fills logisticsDatas and then installs the timeline adapter, which reads that
 * list. A failed request or a code other than "1" shows a toast and leaves the timeline empty.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.NodeProgressAdapter;
import cn.org.telroria.cms.entity.LogisticsData;
import cn.org.telroria.cms.entity.WuLiuBean;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.view.NodeProgressView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class WuLiuActivity extends BaseActivity {

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.txt_smallTitle)
    TextView txtSmallTitle;
    @BindView(R.id.txt_smallTitle2)
    TextView txtSmallTitle2;
    @BindView(R.id.npv_NodeProgressView)
    NodeProgressView npvNodeProgressView;
    @BindView(R.id.layout)
    LinearLayout layout;

    private String order_id;

    /**
     * Timeline rows in the order the reply lists them; the node view's adapter reads this list
     * directly each time it asks.
     */
    List<LogisticsData> logisticsDatas = new ArrayList<>();
    @BindView(R.id.txt_title)
    TextView txtTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wu_liu);
        ButterKnife.bind(this);
        immersiveStateBar(layout);

        order_id = getIntent().getStringExtra("order_id");
        getData();
    }

    /**
     * Called from the success callback rather than onCreate, so the node view has no adapter until
     * data has arrived.
     */
    private void initView() {
        npvNodeProgressView.setNodeProgressAdapter(new NodeProgressAdapter() {
            @Override
            public int getCount() {
                return logisticsDatas.size();
            }

            @Override
            public List<LogisticsData> getData() {
                return logisticsDatas;
            }
        });
        // Asks the node view to measure and draw again now that its adapter reports the new row
        // count.
        npvNodeProgressView.requestLayout();
    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    private void getData() {
        OkGo.<WuLiuBean>get("https://android.api.example//shop/order/load/express/" + order_id).tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<WuLiuBean>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<WuLiuBean> response) {
                        WuLiuBean body = response.body();
                        // Any other code shows the error_2 toast and never installs the adapter.
                        if (body.getCode().equals("1")) {

                            WuLiuBean.DataBean data = body.getData();
                            Glide.with(WuLiuActivity.this).load(data.getGoods_img()).into(img);
                            // The carrier's tracking number and company name are shown with fixed
                            // label prefixes.
                            txtSmallTitle.setText("运单号：" + data.getExpresssn());
                            txtSmallTitle2.setText("信息来源：" + data.getExpresscom());

                            // The step list sits at the top level of the reply, beside data rather
                            // than inside it.
                            List<WuLiuBean.ListBean> list = body.getList();
                            if (list != null) {
                                if (list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        Log.i("sjkjj", "onSuccess: "+list.get(i).getTime()+"**"+list.get(i).getStep());
                                        // Each step becomes one node: its time, and its step text
                                        // as the node's context.
                                        logisticsDatas.add(new LogisticsData().setTime(list.get(i).getTime()).setContext(list.get(i).getStep()));

                                    }
                                }
                            }

                            // Runs even when the list is null or empty, which gives a timeline
                            // with no nodes.
                            initView();

                        }else {
                            Toast.makeText(WuLiuActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<WuLiuBean> response) {
                        super.onError(response);
                        Toast.makeText(WuLiuActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
