/*
 * RecyclerView adapter that shows the name of each tag entry of an article detail in its own row
 * layout.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.WapArticleDetail;

import java.util.List;

/**
 * The tag row under an article: one label per tag name.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.MyViewHolder> {

    private Context context;
    private List<WapArticleDetail.DataBean.TagListBean> list;

    public TagAdapter(Context context, List<WapArticleDetail.DataBean.TagListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params from item_tag are not kept.
        return new MyViewHolder(View.inflate(context, R.layout.item_tag, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the tag name is shown, and no click handling is attached.
        holder.txt_tag.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null tag list yields zero rows, so an article whose tag list is null simply shows no
        // tags.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_tag;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_tag = (TextView) itemView.findViewById(R.id.txt_tag);
        }
    }
}
