/*
 * BaseAdapter that fills product rows with an image, title, price and sales line from a list of
 * product entries. It reuses the recycled row view when one is given.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.ShopListBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 商品列表的适配器（商城首页和分类商品列表）
 */
public class ShopHomeAdapter extends BaseAdapter {

    private Context context;
    private List<ShopListBean.ListBean> list;

    public ShopHomeAdapter(Context context, List<ShopListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is sized without a guard, so it must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is reused when present. Every field is rewritten below, so no value
        // from a previous product remains.
        if (view == null) {
            view = View.inflate(context, R.layout.item_shop_home, null);
        }
        ShopListBean.ListBean listBean = list.get(i);
        // Child views are looked up on every call because no holder is cached on the row. The
        // lines that follow show, for example, price 12.5 as ¥12.5, and sales 30 with 4 comments
        // as "月销30  4条评价".
        Glide.with(context).load(listBean.getThumb()).into((ImageView) view.findViewById(R.id.img));
        ((TextView) view.findViewById(R.id.txt_title)).setText(listBean.getTitle());
        ((TextView) view.findViewById(R.id.txt_price)).setText("\u00A5" + listBean.getPrice());
        ((TextView) view.findViewById(R.id.txt_sales)).setText("月销" + listBean.getSales() + "  " + listBean.getCommentTotal() + "条评价");
        return view;
    }
}
