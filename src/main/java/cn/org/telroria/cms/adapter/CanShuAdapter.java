/*
 * Binds a list of parameter entries to RecyclerView rows of two text views, a title and a value.
 * The list is kept by reference, so later changes to it appear after the owner calls a notify
 * method.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.CanshuBean;

import java.util.List;

/**
 * 商品参数弹窗的适配器：一行一个参数名和参数值
 */
public class CanShuAdapter extends RecyclerView.Adapter<CanShuAdapter.MyViewHolder> {

    private Context context;
    private List<CanshuBean.ListBean> list;

    public CanShuAdapter(Context context, List<CanshuBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params from item_canshu are dropped and
        // the layout manager's defaults apply.
        return new MyViewHolder(View.inflate(context, R.layout.item_canshu, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtTitle.setText(list.get(position).getTitle());
        holder.txtValue.setText(list.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        // The list is sized without a null check, so the constructor must receive a non-null list.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtValue;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtValue = (TextView) itemView.findViewById(R.id.txt_value);
        }
    }
}
