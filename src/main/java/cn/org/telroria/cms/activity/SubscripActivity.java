/*
 * Shows a vertical list with dividers, filled with 15 empty strings through SubscripAdapter, and
 * closes when the back image is tapped.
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
import cn.org.telroria.cms.adapter.SubscripAdapter;

import com.readystatesoftware.chuck.internal.support.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SubscripActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout)
    LinearLayout layout;
    private SubscripAdapter adapter;
    /**
     * Passed to the adapter, so it is filled in initView before the adapter is created.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrip);
        ButterKnife.bind(this);
        initView();
        // Runs after ButterKnife.bind, so the layout field is already bound when passed in.
        immersiveStateBar(layout);
    }

    private void initView() {
        for (int i = 0; i < 15; i++) {
            // Inserting at i while the size equals i appends each entry in turn. This leaves 15
            // blank placeholders at indices 0–14.
            list.add(i, "");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SubscripAdapter(this, list);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
