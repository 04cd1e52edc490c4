/*
 * Shows a list of address records as rows, each with a name, a phone, a comma-joined address and
 * an icon that marks the default entry. The adapter reads straight from the list it was given, so
 * the caller changes that list and then notifies the adapter to refresh rows. Select, delete and
 * edit taps on a row go to one OnItemClickLitener, which gets the row view and its current
 * position. The listener must be set before rows are bound, because binding is where the tap
 * handlers are attached.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.AddressBean;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    /**
     * Backing data, held by reference and read by both getItemCount and binding, so it must be
     * non-null.
     */
    private List<AddressBean.ListBean> list;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;

    public AddressAdapter(Context context, List<AddressBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent; the RecyclerView attaches it itself.
        View view = View.inflate(context, R.layout.item_address, null);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        AddressBean.ListBean listBean = list.get(position);
        // Only an isdefault value of 1 gets the first icon, and 0 or any other value gets the
        // second. Setting one of the two on every bind also replaces the icon left over from a
        // recycled row.
        if (listBean.getIsdefault() == 1) {
            holder.img_slect.setImageResource(R.mipmap.icon_xuanzhehou);
        } else {
            holder.img_slect.setImageResource(R.mipmap.icon_xuanzheqian);
        }
        holder.txt_name.setText(listBean.getRealname());
        // The four parts are joined with plain commas, e.g. province A, city B, area C and street
        // D give "A,B,C,D".
        holder.txt_address.setText(listBean.getProvince() + "," + listBean.getCity() + "," + listBean.getArea() + "," + listBean.getAddress());
        holder.txt_phone.setText(listBean.getMobile());
        // If no listener is set by now, the row keeps whatever handlers its recycled holder
        // already had, or none.
        if (mOnItemClickLitener != null) {
            holder.rl_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time instead of being captured from the bind
                    // argument, so after inserts or removals the callback gets the row's current
                    // place.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemSelect(holder.itemView, pos);
                }
            });
            holder.txt_delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemDelet(holder.itemView, pos);
                }
            });
            holder.txt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemEdit(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_edit, txt_delet, txt_address, txt_phone;
        ImageView img_slect;
        RelativeLayout rl_set;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_phone = (TextView) itemView.findViewById(R.id.txt_phone);
            txt_edit = (TextView) itemView.findViewById(R.id.txt_edit);
            txt_delet = (TextView) itemView.findViewById(R.id.txt_delet);
            txt_address = (TextView) itemView.findViewById(R.id.txt_address);
            img_slect = (ImageView) itemView.findViewById(R.id.img_slect);
            rl_set = (RelativeLayout) itemView.findViewById(R.id.rl_set);
        }
    }

    /**
     * One callback for each tap target: the rl_set area selects, txt_delet deletes and txt_edit
     * edits, each with the row view and its layout position.
     */
    public interface OnItemClickLitener {
        void onItemSelect(View view, int position);

        void onItemEdit(View view, int position);

        void onItemDelet(View view, int position);
    }

}
