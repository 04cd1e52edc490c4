/*
 * Binds child-comment entries to one text view each, joining the nickname, an optional reply
 * target and the content into a single line.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.CommentBean;

import java.util.List;

/**
 * The latest replies inside a comment row: "name: text", or "name 回复 name: text" when the
 * reply answers another reply.
 */
public class ChildCommentAdapter extends RecyclerView.Adapter<ChildCommentAdapter.MyViewHolder> {

    private Context context;
    private List<CommentBean.ListBean.ChildCommentListBean> list;

    public ChildCommentAdapter(Context context, List<CommentBean.ListBean.ChildCommentListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with no parent drops the root layout params from item_child_comment.
        return new MyViewHolder(View.inflate(context, R.layout.item_child_comment, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CommentBean.ListBean.ChildCommentListBean bean = list.get(position);
        String reply = bean.getReply_nickname();
        // Null and empty reply names both drop the 回复 part. Nickname A, reply B and content ok
        // give "A 回复 B: ok", while nickname A with reply "" gives "A: ok".
        holder.txt_child.setText(bean.getNickname() + (reply == null || reply.isEmpty() ? "" : " 回复 " + reply)
                + ": " + bean.getContent());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before the data arrives.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_child;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_child = (TextView) itemView.findViewById(R.id.txt_child);
        }
    }
}
