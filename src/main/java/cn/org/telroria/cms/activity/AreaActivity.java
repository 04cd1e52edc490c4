/*
 * Lists the areas under one province, fetched from the server, and hands the tapped area back to
 * the calling screen. initView reads province_id and the title from the starting Intent, and
 * getData needs that id, so initView must run first. Tapping a row stores the area name under
 * "area" in the "id" preferences and finishes with result code 489, so the caller reads the choice
 * from preferences rather than from a result Intent.
 */
package cn.org.telroria.cms.activity;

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

public class AreaActivity extends BaseActivity {
    @BindView(R.id.layout)
     LinearLayout layout;
    @BindView(R.id.txt_title)
     TextView txt_title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CityAdapter adapter;
    /**
     * Filled only by getData, which appends without clearing; it is loaded once, from onCreate.
     */
    private List<CityBean.ListBean> list = new ArrayList<>();
    private String province_id;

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
        OkGo.<CityBean>get("https://android.api.example/loadArea/" + province_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<CityBean>() {
                    @Override
                    public void onSuccess(Response<CityBean> response) {
                        CityBean body = response.body();
                         List<CityBean.ListBean> bodyList = body.getList();
                        list.addAll(bodyList);
                        adapter.notifyDataSetChanged();
                        adapter.setOnItemClickLitener(new CityAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                               // apply writes to disk in the background, but the in-memory
                               // preferences already hold the new area by the time the caller
                               // reads them.
                               getSharedPreferences("id",MODE_PRIVATE).edit()
                                        .putString("area",list.get(position).getAreaname()).apply();

                                setResult(489);
                                finish();
                            }
                        });
                    }
                });
    }

    private void initView() {
        // Must be read before getData builds the URL; otherwise the URL would end in the text
        // "null".
        province_id = getIntent().getStringExtra("province_id");
        String areaname = getIntent().getStringExtra("areaname");
        txt_title.setText(areaname);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CityAdapter(this,list);
        // Adds divider lines between the vertical rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
