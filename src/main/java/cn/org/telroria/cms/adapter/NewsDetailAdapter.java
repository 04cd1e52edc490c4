/*
 * Binds article comments, each with author, avatar, time, like count and a nested list of child
 * comments built by its own ChildCommentAdapter. The type passed in can cap the list at three
 * rows; otherwise the full list is shown. One listener has four callbacks that tell apart taps on
 * the like icon, the reply text, the avatar and the whole row. All four are attached only when the
 * listener was set before binding.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.CommentBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

/**
 * 资讯详情界面评论
 */
public class NewsDetailAdapter extends RecyclerView.Adapter<NewsDetailAdapter.MyViewHolder> {

    private Context context;
    private List<CommentBean.ListBean> list;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Only the value 3 changes behaviour; any other value shows every comment.
     */
    private int type;//假如是3的话最多显示3条

    public NewsDetailAdapter(Context context, List<CommentBean.ListBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_newsdetai, null);
        return new MyViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Guards the bind so nothing is read from an empty list.
        if (list.size() > 0) {
            holder.txt_name.setText(list.get(position).getNickname());
            holder.txt_content.setText(list.get(position).getContent());
            holder.txt_time.setText(list.get(position).getCreatetime_str());
            holder.txt_zan_num.setText("" + list.get(position).getLike_num());

            // 0 shows the plain like icon; any other value shows the red one.
            int is_digg = list.get(position).getIs_digg();
            if (is_digg == 0) {
                holder.img_zan.setImageResource(R.mipmap.icon_zan);
            } else {
                holder.img_zan.setImageResource(R.mipmap.icon_redzan);
            }

            //子评论
            holder.recyclerView.setAdapter(new ChildCommentAdapter(context, list.get(position).getChild_comment_list()));

            ImageLoadUtils.loadCircleWithDefault(context, list.get(position).getHeadimgurl(), holder.img_heard);
            // Each handler reads getLayoutPosition when tapped, so it reports the row's current
            // position even if items moved since binding.
            if (mOnItemClickLitener != null) {
                holder.img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(v, pos);
                    }
                });

                holder.txt_huifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItem2Click(v, pos);
                    }
                });

                holder.img_heard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItem3Click(view, pos);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItem4Click(view, pos);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        int i;
        if (type == 3) {
            // With type 3, a list of 5 comments gives 3 rows and a list of 2 gives 2; the test is
            // size greater than 2, so exactly 3 also gives 3.
            i = list.size() > 2 ? 3 : list.size();
        } else {
            i = list.size();
        }

        return i;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_huifu, txt_content, txt_zan_num, txt_time;
        ImageView img_zan, img_heard;
        RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_huifu = (TextView) itemView.findViewById(R.id.txt_huifu);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_zan_num = (TextView) itemView.findViewById(R.id.txt_zan_num);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.reclerView_);
            // Each nested list gets its own vertical LinearLayoutManager once, when the holder is
            // created, because a RecyclerView lays out nothing without one; binding then only
            // swaps its adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    public interface OnItemClickLitener {
        /**
         * Fired by taps on the like icon.
         */
        void onItemClick(View view, int position);

        /**
         * Fired by taps on the reply text.
         */
        void onItem2Click(View view, int position);

        void onItem3Click(View view, int position);//头像点击事件

        void onItem4Click(View view, int position);//item点击事件
    }


}
