/*
 * Lists top-level comments in rows built from the item_newsdetai layout, each row nesting that
 * comment's replies in a second RecyclerView. Binding fills the text, like count, like icon and
 * avatar, and shows or hides the nested list for each comment. Three click targets, the like icon,
 * the reply text txt_huifu and the whole row, report to onItemClick, onItem2Click and onItem3Click
 * of the registered OnItemClickLitener. Each call passes the row's layout position read at click
 * time. The listener must be registered before binding, since the handlers are attached only when
 * it is non-null.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.SmallCommentBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

public class SmallCommentAdapter extends RecyclerView.Adapter<SmallCommentAdapter.MyViewHolder> {
     private Context context;
     private List<SmallCommentBean.ListBean> list;
     private String id_;
     /**
      * Overwritten on every bind, so it holds only the flag of the row bound most recently.
      */
     private int is_digg;

    public SmallCommentAdapter(Context context, List<SmallCommentBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= View.inflate(context,R.layout.item_newsdetai,null);
        return new MyViewHolder(view);
    }
    /**
     * One callback for each click target. The position indexes into the list given to the
     * constructor.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
        void onItem2Click(View view, int position);
        void onItem3Click(View view,int position);
    }

    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.txt_name.setText(list.get(position).getNickname());
        holder.txt_content.setText(list.get(position).getContent());
        holder.txt_time.setText(list.get(position).getCreatetime_str());
        holder.txt_zan_num.setText(""+list.get(position).getLike_num());
        // 0 shows the plain like icon; any other value shows the red one.
        is_digg=list.get(position).getIs_digg();
        if (is_digg==0){
            holder.img_zan.setImageResource(R.mipmap.icon_zan);
        }else {
            holder.img_zan.setImageResource(R.mipmap.icon_redzan);
        }

        // Every bind of a comment with children shows the nested list with a new adapter over
        // this comment's children, so a recycled holder never keeps another comment's replies.
        // A null or empty child list hides the nested list instead of attaching an adapter.
        if (list.get(position).getChild_comment_list()==null||
                list.get(position).getChild_comment_list().size()==0){
            holder.recyclerView.setVisibility(View.GONE);
        }else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.recyclerView.setAdapter(new ChildComment2Adapter(context,list.get(position).getChild_comment_list()));
        }

        // Logs the avatar URL at info level each time a row is bound.
        Log.i("sadsffffff", "onBindViewHolder: "+list.get(position).getHeadimgurl());
        ImageLoadUtils.loadCircleWithDefault(context,list.get(position).getHeadimgurl(),holder.img_heard);
        if (mOnItemClickLitener != null)
        {
            holder.img_zan.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reading the layout position at click time keeps the index correct after rows
                    // move, whereas the bind-time position would be stale.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(v,pos);

                }
            });
            // The reply text reports through onItem2Click, which keeps it separate from the like
            // callback.
            holder.txt_huifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItem2Click(view,pos);
                }
            });
            // The like icon and reply text consume their own taps, so onItem3Click fires only for
            // taps elsewhere in the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItem3Click(view,pos);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each holder gets its vertical layout manager once, so binding only has to swap in a new
     * adapter for the nested list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        TextView txt_content;
        TextView txt_zan_num;
        TextView txt_time;
        TextView txt_huifu;
        ImageView img_zan;
        ImageView img_heard;
        RecyclerView recyclerView;
        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name =(TextView) itemView.findViewById(R.id.txt_name);
            txt_content =(TextView) itemView.findViewById(R.id.txt_content);
            txt_zan_num =(TextView) itemView.findViewById(R.id.txt_zan_num);
            txt_time =(TextView) itemView.findViewById(R.id.txt_time);
            txt_huifu =(TextView) itemView.findViewById(R.id.txt_huifu);
            img_zan =(ImageView) itemView.findViewById(R.id.img_zan);
            img_heard =(ImageView) itemView.findViewById(R.id.img_heard);
            recyclerView =(RecyclerView)itemView.findViewById(R.id.reclerView_) ;
            // The inner holder uses the adapter's context. The nested RecyclerView needs a layout
            // manager before it can show any replies.
            LinearLayoutManager linearLayoutManager =new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

        }
    }


}
