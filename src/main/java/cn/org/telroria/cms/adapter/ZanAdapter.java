/*
 * RecyclerView adapter for like entries. Each row shows the member's avatar, loaded through
 * ImageLoadUtils.loadCircleWithDefault, and the member's nickname.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.ZanBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

/**
 * The members who liked a comment: round avatar and name.
 */
public class ZanAdapter extends RecyclerView.Adapter<ZanAdapter.MyViewHolder> {

    private Context context;
    private List<ZanBean.ListBean> list;

    public ZanAdapter(Context context, List<ZanBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null parent drops the root layout params from item_zan, so the
        // layout manager's defaults apply.
        return new MyViewHolder(View.inflate(context, R.layout.item_zan, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The avatar is requested on every bind, so a recycled row's image is replaced by this
        // entry's image.
        ImageLoadUtils.loadCircleWithDefault(context, list.get(position).getAvatar(), holder.img_heard);
        holder.txt_name.setText(list.get(position).getNickname());
    }

    @Override
    public int getItemCount() {
        // The size is read without a check, so the list must be non-null.
        return list.size();
    }

    /**
     * The holder caches both child views once, so binding does not search the row each time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_heard;
        TextView txt_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
