/*
 * Lists comments as rows showing the author's nickname and avatar, the comment text, a time string
 * and a like count, using a row layout whose reply label is hidden here. The like icon follows
 * each comment's is_digg flag. A tap on that icon goes, with the row's current position, to
 * OnItemClickLitener, which the caller uses to act on the like. The listener has to be set before
 * binding, or the icon gets no tap handler; data is read from the list passed in on every bind.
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
import cn.org.telroria.cms.entity.CommentBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

public class ArictChildAdapter extends RecyclerView.Adapter<ArictChildAdapter.MyViewHolder> {

    private List<CommentBean.ListBean> list;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    private String id_;
    /**
     * Holds only the is_digg value of the most recently bound row, because each bind overwrites it
     * before use.
     */
    private int is_digg;

    public ArictChildAdapter(Context context, List<CommentBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_newsdetai, null);
        return new MyViewHolder(view);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The row layout has a reply label, and this list always hides it.
        holder.txt_huifu.setVisibility(View.GONE);
        holder.txt_name.setText(list.get(position).getNickname());
        holder.txt_content.setText(list.get(position).getContent());
        holder.txt_time.setText(list.get(position).getCreatetime_str());
        // Appending "" turns the count into text, so setText takes the text overload and not the
        // one that reads a number as a string resource id.
        holder.txt_zan_num.setText(list.get(position).getLike_num() + "");
        is_digg = list.get(position).getIs_digg();
        // A value of 0 shows the plain icon, and any other value, e.g. 1, shows the red one.
        if (is_digg == 0) {
            holder.img_zan.setImageResource(R.mipmap.icon_zan);
        } else {
            holder.img_zan.setImageResource(R.mipmap.icon_redzan);
        }
        ImageLoadUtils.loadCircleWithDefault(context, list.get(position).getHeadimgurl(), holder.img_heard);
        if (mOnItemClickLitener != null) {
            // Only the like icon is made tappable; taps on the rest of the row are not forwarded.
            holder.img_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the row after list changes
                    // rather than the index it was bound at.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(v, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_huifu, txt_time, txt_content, txt_zan_num;
        ImageView img_zan, img_heard;
        RecyclerView reclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_zan_num = (TextView) itemView.findViewById(R.id.txt_zan_num);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_huifu = (TextView) itemView.findViewById(R.id.txt_huifu);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            reclerView = (RecyclerView) itemView.findViewById(R.id.reclerView_);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
