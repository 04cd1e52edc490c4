/*
 * Turns child-comment entries into single-line text rows for a RecyclerView, building one string
 * per entry from the nickname, an optional reply-to nickname and the content.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.SmallCommentBean;

import java.util.List;

/**
 * 微资讯评论下的几条回复：“昵称 回复 昵称：内容”。
 */
public class ChildComment2Adapter extends RecyclerView.Adapter<ChildComment2Adapter.MyViewHolder> {
    private Context context;
    private List<SmallCommentBean.ListBean.ChildCommentListBean> list;

    public ChildComment2Adapter(Context context, List<SmallCommentBean.ListBean.ChildCommentListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_child_comment2, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SmallCommentBean.ListBean.ChildCommentListBean bean = list.get(position);
        // TextUtils.isEmpty treats null and "" alike, and either one leaves just the nickname.
        // Nickname A, reply_nickname B and content hi give "A 回复 B：hi", while a null reply gives
        // "A：hi".
        String name = TextUtils.isEmpty(bean.getReply_nickname()) ? bean.getNickname()
                : bean.getNickname() + " 回复 " + bean.getReply_nickname();
        // The separator is the full-width colon, unlike the ASCII ": " used by
        // ChildCommentAdapter.
        holder.txt_content.setText(name + "：" + bean.getContent());
    }

    @Override
    public int getItemCount() {
        // Unlike ChildCommentAdapter, this count has no null guard, so the constructor needs a
        // non-null list.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
        }
    }
}
