/*
 * Binds home-feed list entries to video rows. Text fields come straight from the entry, the cover
 * is loaded by ImageLoadUtils.loadWithDefault, and a tap starts VideoDetailActivity with the
 * entry's id as id_ and the first element of its image list as img_path.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.VideoDetailActivity;
import cn.org.telroria.cms.entity.HomeListBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

/**
 * Video feed rows (the home feed's video row): cover, length, title, author, comment count and
 * time. A tap opens the video like the home feed does.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {

    private Context context;
    private List<HomeListBean.ListBean> list;

    public VideosAdapter(Context context, List<HomeListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(context, R.layout.item_recommend2, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below captures this row's entry. A new listener is set on
        // every bind, so a recycled row opens the entry it now displays.
        final HomeListBean.ListBean listBean = list.get(position);
        holder.txt_title.setText(listBean.getTitle());
        holder.txt_time.setText(listBean.getPublictime_str());
        holder.txt_from.setText(listBean.getAuthor_name());
        // The count text is shown only when getViews is not null: views 12 gives "12跟帖", while
        // null sets an empty string so a recycled row does not keep an old count.
        holder.txt_follow.setText(listBean.getViews() == null ? "" : listBean.getViews() + "跟帖");
        holder.txt_vtime.setText(listBean.getVideo_length_str());
        // The cover shown here comes from title_img, while the detail screen is given the first
        // entry of the image list.
        ImageLoadUtils.loadWithDefault(context, listBean.getTitle_img(), holder.img_video);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id_", listBean.getId());
                // Index 0 is read when the tap happens, so the entry's image list must hold at
                // least one element at that point.
                intent.putExtra("img_path", listBean.getImg_list().get(0));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_time, txt_from, txt_follow, txt_vtime;
        ImageView img_video;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_from = (TextView) itemView.findViewById(R.id.txt_from);
            txt_follow = (TextView) itemView.findViewById(R.id.txt_follow);
            txt_vtime = (TextView) itemView.findViewById(R.id.txt_vtime);
            img_video = (ImageView) itemView.findViewById(R.id.img_video);
        }
    }
}
