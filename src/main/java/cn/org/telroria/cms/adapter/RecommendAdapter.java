/*
 * Fills a RecyclerView with feed items, choosing one of six row layouts for each item from its
 * type and image count. getItemViewType maps each item to a view-type code, onCreateViewHolder
 * inflates the layout and holder for that code, and onBindViewHolder fills the holder's texts and
 * images and attaches a click listener that starts a detail activity. The context, item list and
 * share_type given to the constructor are shared by all three steps, and share_type is passed
 * unchanged into every Intent started here. The list is read by position on each call, so its size
 * and order must match what the RecyclerView was last told.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.NewsDetailActivity;
import cn.org.telroria.cms.activity.NewsViewPagerActivity;
import cn.org.telroria.cms.activity.VideoDetailActivity;
import cn.org.telroria.cms.entity.HomeListBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<HomeListBean.ListBean> list;
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder. They only
     * need to differ from each other, and they are not the item type values: item type 2 maps to
     * MOREPICTURE (3) and item type 3 maps to VIDEO (2).
     */
    private static int ONEPICTURE=1;
    private static int THREEPICTURE=6;
    private static int VIDEO=2;
    private static int MOREPICTURE=3;
    private static int ONEBIGPIC=4;
    private static int NOPIC=5;
    /**
     * Read by no other code here. It is forwarded as the share_type extra to whichever activity a
     * row click starts.
     */
    private String share_type;

    /**
     * The list is held by reference, so changes the caller makes to it show up on the next bind or
     * count.
     */
    public RecommendAdapter(Context context, List<HomeListBean.ListBean> list,String share_type) {
        this.context = context;
        this.list = list;
        this.share_type=share_type;
    }

    /**
     * Type 1 is split by its image list: null gives NOPIC, 1 or 2 images give ONEPICTURE, and 3 or
     * more give THREEPICTURE. Type 2 gives MOREPICTURE, type 3 gives VIDEO, and any other type,
     * for example 0 or 4, gives ONEBIGPIC. Example: type 1 with two images passes 0<2<3 and
     * returns ONEPICTURE, so only the first image is shown.
     */
    @Override
    public int getItemViewType(int position) {
        int type=list.get(position).getType();
        //新闻
        if (type==1){
            List<String> img_list = list.get(position).getImg_list();
            if (img_list!=null){
                //单图
                if (img_list.size()>0&& img_list.size()<3){
                    return ONEPICTURE;
                }
                //三图
                if (img_list.size()>=3){
                    return  THREEPICTURE;
                }

            }else {
                return NOPIC;
            }


            // Reached when img_list is non-null but empty, because a size of 0 matches neither
            // check above.
            return NOPIC;
        }else if (type==2){
            //图集
            return MOREPICTURE;
        }else if (type==3){
            //视频
            return VIDEO;
        }
        return ONEBIGPIC;
    }

    /**
     * Inflates without a parent, and RecyclerView attaches the returned view itself. Any code not
     * matched explicitly, which in practice is ONEBIGPIC, falls to the big-picture layout in the
     * final else.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType==ONEPICTURE){
            view=View.inflate(context, R.layout.item_recommend1,null);
            holder=new ImageOneHolder(view);
        }else if (viewType==THREEPICTURE){
            view=View.inflate(context, R.layout.item_recommend3,null);
            holder=new ThreeImageHolder(view);
        }else if (viewType==MOREPICTURE){
            view=View.inflate(context, R.layout.recommend_item_pic,null);
            holder=new MoreImageHolder(view);
        }else if (viewType==VIDEO){
            view=View.inflate(context, R.layout.item_recommend2,null);
            holder=new VideoHolder(view);
        }else if (viewType==NOPIC){
            view=View.inflate(context, R.layout.item_recommend5,null);
            holder=new NoPicHolder(view);
        }else{
            //大图
            view=View.inflate(context, R.layout.item_recommend4,null);
            holder=new OnebigpicHolder(view);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is final so the anonymous listeners can capture it. Each bind installs new
        // listeners on the same views, replacing the old ones, so a recycled row opens the item it
        // currently shows.
        final HomeListBean.ListBean listBean=list.get(position);
        // A holder is exactly one of these classes, so only one block below runs, even though the
        // first three are separate if statements. Each block shows the views count with the 跟帖
        // suffix (for example 12 becomes "12跟帖"), or an empty string when views is null.
        if (holder instanceof ImageOneHolder){
            ((ImageOneHolder) holder).txt_title.setText(listBean.getTitle());
            ((ImageOneHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            ((ImageOneHolder) holder).txt_from.setText(listBean.getAuthor_name());
            // getItemViewType gives ONEPICTURE only to a non-empty image list, and get(0) relies
            // on that.
            ImageLoadUtils.loadWithDefault(context,listBean.getImg_list().get(0),((ImageOneHolder) holder).img_tu);
            ((ImageOneHolder) holder).txt_time.setText(listBean.getPublictime_str());
            // A click anywhere on the row opens NewsDetailActivity with the item id as id_,
            // share_type, and the first image as img_path.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("share_type",share_type);
                    intent.putExtra("id_",listBean.getId());
                    intent.putExtra("img_path",listBean.getImg_list().get(0));
                    context.startActivity(intent);
                }
            });
        }
        // This row has no itemView listener. The title and rl_content each get their own listener,
        // and both start the same detail page.
        if (holder instanceof NoPicHolder){
            ((NoPicHolder) holder).txt_title.setText(listBean.getTitle());
            ((NoPicHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((NoPicHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((NoPicHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");

            ((NoPicHolder) holder).txt_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("share_type",share_type);
                    // img_path is empty because this row type carries no image.
                    intent.putExtra("img_path","");
                    intent.putExtra("id_",listBean.getId());
                    context.startActivity(intent);
                }
            });
            ((NoPicHolder) holder).rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("share_type",share_type);
                    intent.putExtra("img_path","");
                    intent.putExtra("id_",listBean.getId());
                    context.startActivity(intent);
                }
            });
        }

        if (holder instanceof  ThreeImageHolder){

            // The image list is read again when the click happens, not at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("id_",listBean.getId());
                    intent.putExtra("img_path",listBean.getImg_list().get(0));
                    intent.putExtra("share_type",share_type);
                    context.startActivity(intent);
                }
            });
            ((ThreeImageHolder) holder).txt_title.setText(listBean.getTitle());
            ((ThreeImageHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((ThreeImageHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((ThreeImageHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            // Fills only as many slots as there are images: 1 fills img1, 2 fill img1 and img2,
            // and 3 or more fill all three, ignoring any images past the third. An empty list
            // loads nothing.
            List<String> img_list = listBean.getImg_list();
            if (img_list.size()>0&&img_list.size()<2){
                ImageLoadUtils.loadWithDefault(context,img_list.get(0),((ThreeImageHolder) holder).img1);
            }else if (img_list.size()>1&&img_list.size()<3){
                ImageLoadUtils.loadWithDefault(context,img_list.get(0),((ThreeImageHolder) holder).img1);
                ImageLoadUtils.loadWithDefault(context,img_list.get(1),((ThreeImageHolder) holder).img2);
            }else if (img_list.size()>=3){
                ImageLoadUtils.loadWithDefault(context,img_list.get(0),((ThreeImageHolder) holder).img1);
                ImageLoadUtils.loadWithDefault(context,img_list.get(1),((ThreeImageHolder) holder).img2);
                ImageLoadUtils.loadWithDefault(context,img_list.get(2),((ThreeImageHolder) holder).img3);
            }
        }

        // Gallery rows open NewsViewPagerActivity, which receives the id under the key article_id
        // instead of id_.
        if (holder instanceof MoreImageHolder){
            final List<String> img_list = listBean.getImg_list();
            ((MoreImageHolder) holder).txt_title.setText(listBean.getTitle());
            ((MoreImageHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((MoreImageHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((MoreImageHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context, NewsViewPagerActivity.class);
                    intent.putExtra("article_id",listBean.getId());
                    intent.putExtra("share_type",share_type);
                    // Falls back to an empty path when the gallery has no images.
                    intent.putExtra("img_path",img_list.size()>0?img_list.get(0):"");
                    context.startActivity(intent);
                }
            });

            ((MoreImageHolder) holder).txt_pic_info.setText(img_list.size()+"图");
            // The caption above shows the image count, for example 5 images give "5图". The cover
            // image is loaded only when at least one image exists.
            if (img_list.size()>0){
                ImageLoadUtils.loadWithDefault(context,img_list.get(0),((MoreImageHolder) holder).img);
            }
        }else if (holder instanceof VideoHolder){
            ((VideoHolder) holder).txt_title.setText(listBean.getTitle());
            ((VideoHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((VideoHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((VideoHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            ((VideoHolder) holder).txt_vtime.setText(listBean.getVideo_length_str());
            ImageLoadUtils.loadWithDefault(context,listBean.getTitle_img(),((VideoHolder) holder).img_video);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Video rows open VideoDetailActivity with the id as id_ and share_type.
                    Intent intent =new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id_",listBean.getId());
                    intent.putExtra("share_type",share_type);
                    // the cover comes from title_img, so the image list may be null or empty
                    List<String> img_list = listBean.getImg_list();
                    intent.putExtra("img_path",img_list!=null&&img_list.size()>0?img_list.get(0):"");
                    context.startActivity(intent);
                }
            });
        }else if (holder instanceof OnebigpicHolder){
            // Any other type shows its first image large and opens as a news item.
            final List<String> img_list = listBean.getImg_list();
            ((OnebigpicHolder) holder).txt_title.setText(listBean.getTitle());
            ((OnebigpicHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((OnebigpicHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((OnebigpicHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            // When the list is null or empty, null is passed to the loader instead of indexing
            // into the list, and ImageLoadUtils decides what is displayed.
            ImageLoadUtils.loadWithDefault(context,img_list!=null&&img_list.size()>0?img_list.get(0):null,((OnebigpicHolder) holder).img_video);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("share_type",share_type);
                    intent.putExtra("id_",listBean.getId());
                    intent.putExtra("img_path",img_list!=null&&img_list.size()>0?img_list.get(0):"");
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call.
        return list.size();
    }

    /**
     * Looks up the item_recommend1 views once, so each bind can reuse them without searching the
     * view tree.
     */
    class ImageOneHolder extends RecyclerView.ViewHolder{
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;
        ImageView img_tu;

        public ImageOneHolder(View itemView) {
            super(itemView);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            img_tu=(ImageView)itemView.findViewById(R.id.img_tu);
        }
    }

    /**
     * Holds the three image slots of item_recommend3, which are filled in order by the bind logic.
     */
    class  ThreeImageHolder extends RecyclerView.ViewHolder{
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        public ThreeImageHolder(View itemView) {
            super(itemView);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            img1=(ImageView)itemView.findViewById(R.id.img1);
            img2=(ImageView) itemView.findViewById(R.id.img2);
            img3=(ImageView)itemView.findViewById(R.id.img3);
        }
    }

    /**
     * Holds the views of recommend_item_pic for gallery rows, including the txt_pic_info
     * image-count caption.
     */
    class MoreImageHolder extends RecyclerView.ViewHolder{
        TextView txt_pic_info;
        ImageView img;
        TextView txt_follow;
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        public MoreImageHolder(View itemView) {
            super(itemView);
            txt_pic_info=(TextView)itemView.findViewById(R.id.txt_pic_info);
            img=(ImageView)itemView.findViewById(R.id.img);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
        }
    }


    /**
     * Holds the views of item_recommend2, with txt_vtime for the video length and img_video for
     * the cover.
     */
    class VideoHolder extends RecyclerView.ViewHolder{
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_follow;
        ImageView img_video;
        TextView txt_vtime;
        public VideoHolder(View itemView) {
            super(itemView);
            txt_from =(TextView)itemView.findViewById(R.id.txt_from);
            txt_title =(TextView)itemView.findViewById(R.id.txt_title);
            txt_time =(TextView)itemView.findViewById(R.id.txt_time);
            txt_follow =(TextView)itemView.findViewById(R.id.txt_follow);
            img_video =(ImageView)itemView.findViewById(R.id.img_video);
            txt_vtime =(TextView)itemView.findViewById(R.id.txt_vtime);
        }
    }



    /**
     * Looks up the same view ids as MoreImageHolder; onCreateViewHolder never constructs it.
     */
    class PicMoreHolder extends RecyclerView.ViewHolder{
        TextView txt_follow;
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_pic_info;
        ImageView img;
        public PicMoreHolder(View itemView) {
            super(itemView);
            txt_follow =(TextView)itemView.findViewById(R.id.txt_follow);
            txt_from =(TextView)itemView.findViewById(R.id.txt_from);
            txt_title =(TextView)itemView.findViewById(R.id.txt_title);
            txt_time =(TextView)itemView.findViewById(R.id.txt_time);
            txt_pic_info =(TextView)itemView.findViewById(R.id.txt_pic_info);
            img =(ImageView)itemView.findViewById(R.id.img);
        }
    }

    /**
     * Holds the views of item_recommend4. Here img_video shows the large first image, not a video.
     */
    class OnebigpicHolder extends RecyclerView.ViewHolder{
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_follow;
        ImageView img_video;
        public OnebigpicHolder(View itemView) {
            super(itemView);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            img_video=(ImageView)itemView.findViewById(R.id.img_video);

        }
    }

    /**
     * Holds the views of item_recommend5. rl_content serves as a click target alongside the title.
     */
    class NoPicHolder extends RecyclerView.ViewHolder{
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;
        RelativeLayout rl_content;
        public NoPicHolder(View itemView) {
            super(itemView);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            rl_content=(RelativeLayout)itemView.findViewById(R.id.rl_content);

        }
    }


}
