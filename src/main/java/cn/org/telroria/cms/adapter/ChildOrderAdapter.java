/*
 * Lists the goods inside one order. Each row shows a thumbnail loaded with Glide, a title, an
 * option name, a price with a ¥ sign and a quantity with an x prefix. Rows are read from the list
 * given at construction each time they are bound, and this adapter attaches no tap handlers to
 * them.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.OrderBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChildOrderAdapter extends RecyclerView.Adapter<ChildOrderAdapter.MyViewHolder> {

    private List<OrderBean.ListBean.GoodListBean> list;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;

    public ChildOrderAdapter(Context context, List<OrderBean.ListBean.GoodListBean> list) {
        this.context =context;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent; the RecyclerView attaches it itself.
        View view = View.inflate(context, R.layout.item_child_order, null);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        OrderBean.ListBean.GoodListBean goodListBean = list.get(position);
        // Glide loads the thumb asynchronously into the ImageView and replaces any earlier load
        // still targeting that recycled view.
        Glide.with(context).load(goodListBean.getThumb()).into(holder.img);
        holder.txtTitle.setText(goodListBean.getTitle());
        holder.txtSmallTitle.setText(goodListBean.getOptionName());
        // Prefixes the yuan sign, e.g. a price of 12.50 shows "¥12.50".
        holder.txtPrice.setText("\u00A5"+goodListBean.getPrice());
        // Prefixes the quantity with x, e.g. a total of 3 shows "x3".
        holder.txtNum.setText("x"+goodListBean.getTotal());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle,txtPrice,txtNum,txtSmallTitle;
        ImageView img;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            txtNum = (TextView) itemView.findViewById(R.id.txt_num);
            txtSmallTitle = (TextView) itemView.findViewById(R.id.txt_smallTitle);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
