/*
 * Lists orders, each row showing a status, a summary line and a nested list of the order's goods
 * through ChildOrderAdapter. The left button of each row opens WuLiuActivity with that order's id
 * as the "order_id" extra.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.WuLiuActivity;
import cn.org.telroria.cms.entity.OrderBean;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {
    private Context context;
    private List<OrderBean.ListBean> list;

    public OrderAdapter(Context context, List<OrderBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public OrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_width and layout_height on the XML root are not
        // applied.
        View view = View.inflate(context, R.layout.item_order, null);
        return new OrderAdapter.MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(OrderAdapter.MyViewHolder holder, int position) {
        OrderBean.ListBean listBean = list.get(position);
        holder.txtStaus.setText(listBean.getStatusStr());
        // Builds the summary from total, price and shipping; with 2 items, a price of 30 and
        // shipping of 5 it reads "共2件商品  合计：¥30（含运费¥5）", each value shown in its string form.
        holder.txt_describe.setText("共" + listBean.getTotal() + "件商品" + "  合计：¥" + listBean.getPrice() + "（含运费¥" + listBean.getDispatchPrice() + "）");
        //子item
        holder.recyclerView.setAdapter(new ChildOrderAdapter(context, listBean.getGoodList()));

        // The handler captures the order bound here and is replaced on each bind, so a recycled
        // row opens the order it currently shows.
        holder.txt_btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String order_id = listBean.getId();
                Intent intent = new Intent(context, WuLiuActivity.class);
                intent.putExtra("order_id", order_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtStore, txtStaus, txt_describe, txt_btLeft, txt_btRight;
        RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtStore = (TextView) itemView.findViewById(R.id.txt_store);
            txtStaus = (TextView) itemView.findViewById(R.id.txt_staus);
            txt_describe = (TextView) itemView.findViewById(R.id.txt_describe);
            txt_btLeft = (TextView) itemView.findViewById(R.id.txt_btLeft);
            txt_btRight = (TextView) itemView.findViewById(R.id.txt_btRight);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.reclerView_);
            // The nested goods list gets its vertical layout manager once, here; binding only
            // replaces its adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }
}
