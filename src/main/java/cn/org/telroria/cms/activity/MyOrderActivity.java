/*
 * Tabbed order screen. The base class builds the pager from this layout and these titles, and
 * newPage supplies the fragment for each position.
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.fragment.MyOrderFragment;

/**
 * 我的订单：按状态分五个标签，每个标签一个 MyOrderFragment（0 全部，1..4 各状态）
 */
public class MyOrderActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpTabs(R.layout.activity_my_order, new String[]{"全部", "待付款", "待发货", "待收货", "已完成"});
    }

    @Override
    protected Fragment newPage(int position) {
        // Positions 0 to 4 pass through unchanged, so each title index matches the fragment
        // position.
        return MyOrderFragment.newInstance(position);
    }
}
