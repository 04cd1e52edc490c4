/*
 * Shows a vertical list of category entries that the launching screen passes in under the
 * "categoryList" extra, with a divider between rows; the back image closes the screen.
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.ClassAdapter;
import cn.org.telroria.cms.entity.ShopHomeBean;

import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity {


    private List<ShopHomeBean.DataBean.CategoryListBean> categoryList=new ArrayList<>();
    private ClassAdapter adapter;

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.layout)
    LinearLayout layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        // Replaces the empty initial list with the one from the intent, so it must run before
        // initView builds the adapter; if the extra is absent, getSerializableExtra returns null
        // and the adapter receives null.
        categoryList = (List<ShopHomeBean.DataBean.CategoryListBean>) getIntent().getSerializableExtra("categoryList");
        initView();
    }


    private void initView() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new ClassAdapter(this, categoryList);

        // The divider orientation matches the manager's vertical orientation, so separators fall
        // between stacked rows.
        recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
    }

    @OnClick(R.id.img_back2)
    public void onViewClicked() {
        finish();
    }
}
