/*
 * Shipping address form. In edit mode the passed address pre-fills the fields, and saving posts
 * every field to the shop address endpoint. The screen closes only when the server answers code
 * "1". Add and edit send the same request and differ only in whether an id is sent. The header
 * layout is padded below the translucent status bar.
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.UrlAddress;
import cn.org.telroria.cms.entity.AddressBean;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 新增或编辑收货地址。extra "flag" 为 "增"（新增）或 "改"（编辑，extra "list_" 为要编辑的地址）。
 */
public class AddAddressActivity extends BaseActivity {

    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_province)
    EditText etProvince;
    @BindView(R.id.et_city)
    EditText etCity;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.cb_default)
    CheckBox cbDefault;
    /**
     * Address being edited; it stays null in add mode, and save() relies on that to send a null
     * id.
     */
    private AddressBean.ListBean listBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind so that layout is already bound.
        immersiveStateBar(layout);
        // Any flag other than "改", including a missing one, falls through to add mode.
        if ("改".equals(getIntent().getStringExtra("flag"))) {
            // Precondition: when flag is "改", the caller must put a ListBean under "list_",
            // because the setters below read from it.
            listBean = (AddressBean.ListBean) getIntent().getSerializableExtra("list_");
            txtTitle.setText("编辑收货地址");
            etName.setText(listBean.getRealname());
            etPhone.setText(listBean.getMobile());
            etProvince.setText(listBean.getProvince());
            etCity.setText(listBean.getCity());
            etArea.setText(listBean.getArea());
            etAddress.setText(listBean.getAddress());
            // The server encodes the default address as 1; any other value leaves the box
            // unchecked.
            cbDefault.setChecked(listBean.getIsdefault() == 1);
        } else {
            txtTitle.setText("新增收货地址");
        }
    }

    /**
     * 保存：新增时不带 id，编辑时带原地址的 id
     */
    private void save() {
        // tag(this) ties the request to this activity so it can be cancelled by tag; NO_CACHE
        // makes each save go to the server.
        OkGo.<String>post(UrlAddress.SHOP_ADDRESS)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("id", listBean == null ? null : listBean.getId())
                .params("realname", etName.getText().toString())
                .params("mobile", etPhone.getText().toString())
                .params("province", etProvince.getText().toString())
                .params("city", etCity.getText().toString())
                .params("area", etArea.getText().toString())
                .params("address", etAddress.getText().toString())
                .params("isdefault", cbDefault.isChecked() ? "1" : "0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only code "1" counts as success; the body is parsed as JSON and must
                        // carry a code field.
                        if (JSONObject.parseObject(response.body()).getString("code").equals("1")) {
                            Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Any other code shows error_2 and keeps the form open for another
                            // try.
                            Toast.makeText(AddAddressActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure shows the generic error string; the typed values
                        // stay in the form.
                        Toast.makeText(AddAddressActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @OnClick({R.id.img_back, R.id.txt_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_save:
                save();
                break;
        }
    }
}
