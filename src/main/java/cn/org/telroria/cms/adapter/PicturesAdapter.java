/*
 * Shows a list of picture items as rows, each with title, publish time, author, view count, image
 * count and the first image as a cover. Tapping the cover starts NewsViewPagerActivity for that
 * item. The share button opens a share popup only when the share type is "sy", and the popup
 * reports its result to mHandler, which shows a short toast. The adapter reads the caller's list
 * directly on every bind and count call, so the caller owns that list and must keep it in step
 * with what the RecyclerView has been told.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.NewsViewPagerActivity;
import cn.org.telroria.cms.entity.HomeListBean;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

/**
 * 描述 图片集adapter
 */

public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.MyViewHolder> {
    /**
     * An Activity rather than a plain Context, because it is used to inflate rows, to start the
     * viewer and as the host for the share popup.
     */
    private Activity context;
    private List<HomeListBean.ListBean> list;
    /**
     * Passed on unchanged to the viewer, and compared with "sy" on each share tap to decide
     * whether the popup opens.
     */
    private String share_type;

    public PicturesAdapter(Activity context, List<HomeListBean.ListBean> list, String share_type) {
        this.context = context;
        this.list = list;
        this.share_type = share_type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The item is fetched once per bind and captured by both listeners, so a recycled row
        // always acts on the item it was last bound to.
        HomeListBean.ListBean listBean = list.get(position);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the picture opens the viewer with the item id, the share type and the
                // path of the first image, or an empty path when the list is empty.
                Intent intent = new Intent(context, NewsViewPagerActivity.class);
                // The id is read from the list again at tap time, using the position captured when
                // the row was bound.
                intent.putExtra("article_id", list.get(position).getId());
                intent.putExtra("share_type", share_type);
                intent.putExtra("img_path", listBean.getImg_list().size() > 0 ? listBean.getImg_list().get(0) : "");
                context.startActivity(intent);
            }
        });
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("sy".equals(share_type)) {
                    // The popup gets the author name, title, author image and an item link built
                    // from the id. Its result codes go to mHandler. For any other share type the
                    // tap does nothing.
                    mDialog = CommUtils.showSharePop(false, null, mHandler, context, listBean.getAuthor_name(), listBean.getTitle(),
                            listBean.getAuthor_img(), "https://portal.example/item/" + listBean.getId());
                }
            }
        });
        holder.txt_title.setText(listBean.getTitle());
        holder.txt_time.setText(listBean.getPublictime_str());
        holder.txt_from.setText(listBean.getAuthor_name());
        // A null view count gives an empty label; a count of 12 shows "12" followed by the fixed
        // suffix.
        holder.txt_follow.setText(listBean.getViews() == null ? "" : (listBean.getViews() + "跟帖"));
        List<String> img_list = listBean.getImg_list();
        // The label is the image count with a suffix, for example 3 images give "3" plus the
        // suffix. The cover is loaded only when at least one image exists, so an empty list loads
        // nothing.
        holder.txt_pic_info.setText(img_list.size() + "图");
        if (img_list.size() > 0)
            ImageLoadUtils.loadWithDefault(context, img_list.get(0), holder.img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Share result callbacks: 6701 failed, 6702 succeeded, 6703 cancelled
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the adapter,
        // so create the adapter on the main thread and the toasts will run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each of the three share results shows its own short toast. Any other what value is
            // ignored.
            switch (msg.what) {
                case Common.SHARE_CUOWU:
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();

                    break;
                case Common.SHARE_WANCHENG:
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

                    break;
                case Common.SHARE_QUXIAO:
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };
    private Dialog mDialog;

    /**
     * Looks up the item_pic views once per inflated row, so binding does not search again. The
     * img_more view acts as the share button.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_follow;
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_pic_info;
        ImageView img;
        ImageView imgShare;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_follow = itemView.findViewById(R.id.txt_follow);
            txt_from = itemView.findViewById(R.id.txt_from);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_pic_info = itemView.findViewById(R.id.txt_pic_info);
            img = itemView.findViewById(R.id.img);
            imgShare = itemView.findViewById(R.id.img_more);
        }
    }

    /**
     * Holds the same lookups as MyViewHolder, without the share button.
     */
    class PicMoreHolder extends RecyclerView.ViewHolder {
        TextView txt_follow;
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_pic_info;
        ImageView img;

        public PicMoreHolder(View itemView) {
            super(itemView);
            txt_follow = itemView.findViewById(R.id.txt_follow);
            txt_from = itemView.findViewById(R.id.txt_from);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_pic_info = itemView.findViewById(R.id.txt_pic_info);
            img = itemView.findViewById(R.id.img);
        }
    }
}
