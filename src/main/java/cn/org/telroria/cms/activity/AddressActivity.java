/*
 * Shows the user's saved shipping addresses in a vertical list loaded from the server, and lets
 * each row be set as default, deleted or opened for editing. onCreate binds the views, builds the
 * adapter over the list field and then loads the data. onResume reloads on every return after the
 * first, so changes made in AddAddressActivity show up here. The list field is the adapter's
 * backing data: getData refills it, delect removes from it, and each change is followed by
 * notifyDataSetChanged. The default and delete calls report their outcome through a toast.
 */
package cn.org.telroria.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.AddressAdapter;
import cn.org.telroria.cms.entity.AddressBean;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {

    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private AddressAdapter adapter;
    /**
     * Backing list handed to the adapter in initView; it is changed in place and never replaced,
     * so the adapter keeps seeing the same instance.
     */
    private List<AddressBean.ListBean> list = new ArrayList<>();
    /**
     * Cleared after the first onResume, so the resume that directly follows onCreate does not
     * fetch the addresses a second time.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        // 初始化 recycler view
        initView();
        // 加载数据
        getData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume because onCreate has just called getData; later resumes,
        // such as returning from the add or edit screen, reload the list.
        if (!isFirst) {
            getData();
        }
        isFirst = false;
    }

    /**
     * Fetches all addresses and replaces the list contents. A code of "1" counts as success; any
     * other code shows error_2, and a network failure shows the generic error string.
     */
    private void getData() {
        Log.i("pooiu", "getData: ");
        OkGo.<AddressBean>get("https://android.api.example//shop/order/load/address")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<AddressBean>(this) {
                    @Override
                    public void onSuccess(Response<AddressBean> response) {
                        AddressBean body = response.body();
                        if (body.getCode().equals("1")) {
                            List<AddressBean.ListBean> bodyList = body.getList();
                            // A null or empty result leaves the rows already on screen untouched
                            // instead of clearing them.
                            if (bodyList != null && bodyList.size() > 0) {
                                list.clear();
                                list.addAll(bodyList);
                                adapter.notifyDataSetChanged();
                            }

                            // The listener is set again after every successful load; it reads rows
                            // from the list field at click time, so positions match the latest
                            // data.
                            adapter.setOnItemClickLitener(new AddressAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemSelect(View view, int position) {
                                    // Passes the row's current default flag so select can flip it
                                    // locally before reloading.
                                    select(position, list.get(position).getId(), list.get(position).getIsdefault());
                                }

                                @Override
                                public void onItemDelet(View view, int position) {
                                    delect(position, list.get(position).getId());
                                }

                                @Override
                                public void onItemEdit(View view, int position) {
                                    AddressBean.ListBean listBean = list.get(position);
                                    Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                                    // The edit screen receives the whole row under "list_" and the
                                    // "改" flag, while the add button in onViewClicked sends "增"
                                    // and no row.
                                    intent.putExtra("list_",listBean);
                                    intent.putExtra("flag","改");
                                    startActivity(intent);
                                }
                            });
                        } else {
                            Toast.makeText(AddressActivity.this,getString(R.string.error_2),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<AddressBean> response) {
                        super.onError(response);
                        Toast.makeText(AddressActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Asks the server to make the given address the default. On a code of "1" the local flag is
     * toggled, so 1 becomes 0 and any other value becomes 1, and getData then reloads so every row
     * shows the server's current default.
     */
    private void select(final int position, String id, final int isDefult) {


        OkGo.<String>get("https://android.api.example//shop/order/default/address/" + id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        if (JSONObject.parseObject(body).getString("code").equals("1")) {
                            if (isDefult == 1) {
                                list.get(position).setIsdefault(0);
                            } else {
                                list.get(position).setIsdefault(1);
                            }
                            getData();
                            Toast.makeText(AddressActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddressActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(AddressActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Deletes the address on the server and, only on a code of "1", removes the row at the
     * position captured when it was clicked, without reloading from the server.
     */
    private void delect(final int position, String id) {


        OkGo.<String>get("https://android.api.example//shop/order/delete/address/" + id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        if (JSONObject.parseObject(body).getString("code").equals("1")) {
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(AddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddressActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(AddressActivity.this,getString(R.string.error),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Has to run before getData, because the load callbacks call methods on adapter.
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AddressAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Back closes the screen; the add text opens AddAddressActivity in add mode with no row
     * attached.
     */
    @OnClick({R.id.img_back, R.id.txt_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_add:
                startActivity(new Intent(this, AddAddressActivity.class).putExtra("flag", "增"));
                break;
            default:
                break;
        }
    }
}
