/*
 * Shows either a list of messages or a list of the user's comments, chosen once by the tag passed
 * to the constructor rather than by a per-row view type. onCreateViewHolder and onBindViewHolder
 * branch on the same tag, so the holder cast during binding matches the layout that was created.
 * tag has no setter, so this pairing holds for the adapter's lifetime.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.MyMessageBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

/**
 * 我的消息
 */
public class MyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyMessageBean.ListBean> list;
    /**
     * Zero selects message rows; any other value selects comment rows.
     */
    private int tag;//0代表我的消息，1代表我的评论

    public MyMessageAdapter(Context context, List<MyMessageBean.ListBean> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // viewType is ignored, so every row of one adapter gets the same layout.
        if (tag == 0) {
            view = View.inflate(context, R.layout.item_my_message, null);
            holder = new MyViewHolder(view);
        } else {
            view = View.inflate(context, R.layout.item_my_comment, null);
            holder = new MyCommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyMessageBean.ListBean listBean = list.get(position);
        Log.i("ddddds", "onBindViewHolder: "+tag);
        if (tag == 0) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // The picture slot is always hidden and the like icon is shown. The like count becomes
            // text through string concatenation, because setText with a bare int would be read as
            // a resource id.
            viewHolder.img_tu.setVisibility(View.GONE);
            viewHolder.img_zan.setVisibility(View.VISIBLE);
            viewHolder.txt_name.setText(listBean.getReply_nichname());
            ImageLoadUtils.loadCircleWithDefault(context, listBean.getReply_avatar(), viewHolder.img_heard);
            viewHolder.tv_zan.setText("" + listBean.getLikes());
            viewHolder.txt_content.setText(listBean.getReply_comment_content());
            viewHolder.txt_time.setText(listBean.getCreatetime());

        } else {
            // Comment rows show the entry's own content, while message rows show the reply's
            // content, like count and avatar.
            MyCommentViewHolder viewHolder = (MyCommentViewHolder) holder;
            viewHolder.img_tu.setVisibility(View.GONE);
            viewHolder.txt_name.setText(listBean.getReply_nichname());
            viewHolder.txt_content.setText(listBean.getContent());
            viewHolder.txt_time.setText(listBean.getCreatetime());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holder for tag 0 rows, which include the like count and icon.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_content, txt_time, tv_zan;
        ImageView img_zan, img_heard, img_tu;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            img_tu = (ImageView) itemView.findViewById(R.id.img_tu);
        }
    }

    /**
     * Holder for comment rows; it uses the same ids as the message holder, without the like views.
     */
    public class MyCommentViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_content, txt_time;
        ImageView img_heard, img_tu;

        public MyCommentViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            img_tu = (ImageView) itemView.findViewById(R.id.img_tu);
        }
    }
}
