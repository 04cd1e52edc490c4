/*
 * Binds plain strings to RecyclerView rows, one string per row.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.R;

import java.util.List;

/**
 * 订阅列表的适配器（占位：一行一个字符串）
 */
public class SubscripAdapter extends RecyclerView.Adapter<SubscripAdapter.MyViewHolder> {

    private Context context;
    private List<String> list;

    public SubscripAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from item_subscrip are not applied.
        return new MyViewHolder(View.inflate(context, R.layout.item_subscrip, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtName.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so the list must be non-null.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The inflated root is cast directly, so item_subscrip's root view must itself be a
            // TextView.
            txtName = (TextView) itemView;
        }
    }
}
