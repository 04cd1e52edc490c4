/*
 * Shows a flat list of comments in rows built from the item_newsdetai layout, with the reply
 * control hidden. Each bind writes the nickname, content, time, like count and avatar, and picks
 * the plain or red like icon from is_digg. A click on the like icon is reported to the
 * OnItemClickLitener registered through setOnItemClickLitener, along with the row's position at
 * click time. The listener must be set before rows are bound, because binding attaches the click
 * handler only when one is present.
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
import cn.org.telroria.cms.entity.SmallCommentBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

public class SmallChildAdapter extends RecyclerView.Adapter<SmallChildAdapter.MyViewHolder> {
    private Context context;
    private List<SmallCommentBean.ListBean> list;
    private String id_;
    /**
     * Overwritten on every bind, so it holds only the flag of the row bound most recently.
     */
    private int is_digg;

    public SmallChildAdapter(Context context, List<SmallCommentBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SmallChildAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= View.inflate(context,R.layout.item_newsdetai,null);
        return new SmallChildAdapter.MyViewHolder(view);
    }
    /**
     * Receives the clicked like icon and the row position, which indexes into the list given to
     * the constructor.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
    private SmallChildAdapter.OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(SmallChildAdapter.OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final SmallChildAdapter.MyViewHolder holder, int position) {
        // The reply control is hidden on every row here, even though the shared layout includes
        // it.
        holder.txt_huifu.setVisibility(View.GONE);
        holder.txt_name.setText(list.get(position).getNickname());
        holder.txt_content.setText(list.get(position).getContent());
        holder.txt_time.setText(list.get(position).getCreatetime_str());
        // Prefixing an empty string turns the like count into text before it is set.
        holder.txt_zan_num.setText(""+list.get(position).getLike_num());
        is_digg=list.get(position).getIs_digg();
        // 0 means not liked. Any other value shows the red icon.
        if (is_digg==0){
            holder.img_zan.setImageResource(R.mipmap.icon_zan);
        }else {
            holder.img_zan.setImageResource(R.mipmap.icon_redzan);
        }

        ImageLoadUtils.loadCircleWithDefault(context,list.get(position).getHeadimgurl(),holder.img_heard);
        // When no listener is registered, no like handler is attached during this bind.
        if (mOnItemClickLitener != null)
        {
            holder.img_zan.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getLayoutPosition is read when the click happens, so the reported index
                    // follows the row if items have shifted since it was bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(v,pos);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row views once per holder. reclerView is looked up, but this adapter does not
     * fill it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        TextView txt_content;
        TextView txt_zan_num;
        TextView txt_time;
        TextView txt_huifu;
        ImageView img_zan;
        ImageView img_heard;
        RecyclerView reclerView;
        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name =(TextView) itemView.findViewById(R.id.txt_name);
            txt_content =(TextView) itemView.findViewById(R.id.txt_content);
            txt_zan_num =(TextView) itemView.findViewById(R.id.txt_zan_num);
            txt_time =(TextView) itemView.findViewById(R.id.txt_time);
            txt_huifu =(TextView) itemView.findViewById(R.id.txt_huifu);
            img_zan =(ImageView) itemView.findViewById(R.id.img_zan);
            img_heard =(ImageView) itemView.findViewById(R.id.img_heard);
            reclerView =(RecyclerView)itemView.findViewById(R.id.reclerView_) ;
        }
    }


}
