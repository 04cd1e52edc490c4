/*
 * Shows category cards, each with a thumbnail loaded by Glide and a name. A tap becomes an Intent
 * that opens ShopListActivity, carrying the category id and name as the extras category_id and
 * name.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.ShopListActivity;
import cn.org.telroria.cms.entity.ShopHomeBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 全部分类的适配器：点击一个分类打开它的商品列表
 */
public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.MyViewHolder> {

    private Context context;
    private List<ShopHomeBean.DataBean.CategoryListBean> list;

    public ClassAdapter(Context context, List<ShopHomeBean.DataBean.CategoryListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(context, R.layout.item_class, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below can capture this row's bean. The listener is replaced
        // on each bind, so a recycled view opens the category it currently shows.
        final ShopHomeBean.DataBean.CategoryListBean bean = list.get(position);
        Glide.with(context).load(bean.getThumb()).into(holder.img);
        holder.txtName.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopListActivity.class);
                // The id is put with whatever type getId returns, so the receiving screen must
                // read it with the matching getter.
                intent.putExtra("category_id", bean.getId());
                intent.putExtra("name", bean.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null guard here, so the list must be non-null from construction.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txtName;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
