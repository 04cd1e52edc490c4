/*
 * Shows the list of provinces and municipalities loaded from the server. Tapping a row saves the
 * chosen name in the "id" preferences under "province" and opens CityActivity for that province's
 * id. The adapter is built in initView around the same list that getData later fills, so onCreate
 * must call initView before getData. A 487 result from the child is passed back to the caller.
 */
package cn.org.telroria.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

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
 * 省和直辖市页面
 */

public class ProvinceActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout)
    LinearLayout layout;
    private CityAdapter adapter;
    /**
     * Shared with CityAdapter. Rows appear only through addAll on this instance followed by
     * notifyDataSetChanged.
     */
    private List<CityBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        initView();
        getData();
    }

    private void getData() {
        OkGo.<CityBean>get("https://api.app.example/loadProvince/")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CityBean>() {
                    @Override
                    public void onSuccess(Response<CityBean> response) {
                        CityBean body = response.body();

                        List<CityBean.ListBean> bodyList = body.getList();
                        // Appends to the list rather than replacing it. It is loaded once in
                        // onCreate, so the list starts empty.
                        list.addAll(bodyList);
                        adapter.notifyDataSetChanged();
                        // The row click listener is installed only after data arrives, so rows
                        // cannot be tapped before the first successful response.
                        adapter.setOnItemClickLitener(new CityAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                               Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                                // Both the id and the name come from the tapped row, and the name
                                // is also saved to preferences, so CityActivity and later screens
                                // can read the chosen province.
                                intent.putExtra("province_id", list.get(position).getId());
                                intent.putExtra("areaname", list.get(position).getAreaname());
                                // Request code 10. onActivityResult only checks the result code.
                                startActivityForResult(intent, 10);
                                getSharedPreferences("id", MODE_PRIVATE).edit().putString("province", list.get(position).getAreaname()).apply();

                            }

                        });
                    }
                });
    }

    private void initView() {
       LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CityAdapter(this, list);
        // Uses the Chuck library's DividerItemDecoration to draw dividers between the vertical
        // rows.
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
        // Result 487 from any child closes this page too, whatever the request code, and is passed
        // on to the screen that opened the picker. Other results leave it open.
        if (resultCode == 487) {
            setResult(487);
            finish();
        }
    }
}
