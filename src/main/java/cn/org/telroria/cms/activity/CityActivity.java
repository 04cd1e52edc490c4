/*
 * Lists the cities of the province passed in by the intent ("province_id", "areaname") and loads
 * them from the loadCity endpoint. Tapping a city saves its name as "city" in the "id"
 * preferences. For four named provinces the screen then closes with result 487; otherwise it opens
 * AreaActivity for the tapped city. When AreaActivity reports result 489, this screen also closes
 * with 487, so both close together.
 */
package cn.org.telroria.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.CityAdapter;
import cn.org.telroria.cms.entity.CityBean;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class CityActivity extends BaseActivity {

    private CityAdapter adapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.layout)
    LinearLayout layout;

    private String province_id;
    private String areaname;

    /**
     * Shared with the adapter, which is built on this same list. Filling it and notifying
     * refreshes the screen.
     */
    private List<CityBean.ListBean> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        // initView must run first: it reads province_id, which getData puts in the URL, and it
        // creates the adapter that getData notifies.
        initView();
        getData();
    }

    private void getData() {
        OkGo.<CityBean>get("https://android.api.news.example/loadCity/" + province_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CityBean>() {
                    @Override
                    public void onSuccess(Response<CityBean> response) {
                        CityBean body = response.body();
                        List<CityBean.ListBean> bodyList = body.getList();
                        // Rows are appended, not replaced.
                        list.addAll(bodyList);
                        adapter.notifyDataSetChanged();
                        // The tap listener is attached only after the cities have arrived.
                        adapter.setOnItemClickLitener(new CityAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                getSharedPreferences("id", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("city", list.get(position).getAreaname())
                                        .apply();


                                // The test uses the province name from the intent, not the tapped
                                // city. For these four every tap saves the city and closes with
                                // 487.
                                if (areaname.equals("北京") || areaname.equals("台湾") || areaname.equals("澳门特别行政区") || areaname.equals("香港特别行政区")) {
                                    setResult(487);
                                    finish();
                                } else {
                                    Intent intent = new Intent(CityActivity.this, AreaActivity.class);
                                    // The city's id is passed under the key "province_id",
                                    // together with the city's name as "areaname".
                                    intent.putExtra("province_id", list.get(position).getId());
                                    intent.putExtra("areaname", list.get(position).getAreaname());
                                    startActivityForResult(intent, 89);
                                }


                            }
                        });


                    }
                });
    }


    private void initView() {

        province_id = getIntent().getStringExtra("province_id");
        areaname = getIntent().getStringExtra("areaname");
        txt_title.setText(areaname);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CityAdapter(this, list);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code counts. Result 489 from the next screen closes this one with 487 as
        // well.
        if (resultCode == 489) {
            setResult(487);
            finish();
        }
    }
}
