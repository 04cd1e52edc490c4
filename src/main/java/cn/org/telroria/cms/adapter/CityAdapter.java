/*
 * Shows area names from a list of region entries and reports row taps through an optional listener
 * set by the owning screen. Each tap passes the clicked view and the row's current position.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.CityBean;

/**
 * Rows of province / city / district names for the region picker.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.MyViewHolder> {
    private Context context;
    private List<CityBean.ListBean> list;
    /**
     * Null until setOnItemClickLitener is called, and taps before that are ignored.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public CityAdapter(Context context, List<CityBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(context, R.layout.item_city, null));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.txt_name.setText(list.get(position).getAreaname());
        // A new listener is set on every bind, replacing the one left from the view's previous
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // getLayoutPosition is read when the tap happens rather than capturing the
                    // bind position, so the reported index follows the row's current place after
                    // the list changes.
                    mOnItemClickLitener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
