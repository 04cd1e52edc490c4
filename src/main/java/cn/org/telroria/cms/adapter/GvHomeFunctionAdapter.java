/*
 * Feeds the shop home grid with a fixed set of eight cells. The first seven show the thumbnail and
 * name of categoryList entries 0 to 6, and the eighth is a fixed 更多 cell with a bundled icon.
 * Glide loads every icon with full disk caching.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.ShopHomeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 商城首页的九宫格的适配器
 *
 */
public class GvHomeFunctionAdapter extends BaseAdapter {

    private Context context;
    private List<ShopHomeBean.DataBean.CategoryListBean> categoryList;


    public GvHomeFunctionAdapter(Context context, List<ShopHomeBean.DataBean.CategoryListBean> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        // Always eight cells whatever the list size, so categoryList needs at least seven entries.
        // With fewer, get(i) throws IndexOutOfBoundsException for each missing entry.
        return 8;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = View.inflate(context, R.layout.item_home_gridview, null);
        ImageView imgFunction = (ImageView) v.findViewById(R.id.img_home_gridview);
        TextView tvFunctionText = (TextView) v.findViewById(R.id.tv_home_gridview);
        // Cells 0 to 6 map one-to-one onto list entries, and cell 7 is the fixed one.
        if (i < 7) {
            Glide.with(context)
                    .load(categoryList.get(i).getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgFunction);
            tvFunctionText.setText(categoryList.get(i).getName());
        } else {
            Glide.with(context)
                    .load(R.mipmap.icon_dingdan)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgFunction);
            tvFunctionText.setText("更多");
        }
        return v;

    }
}
