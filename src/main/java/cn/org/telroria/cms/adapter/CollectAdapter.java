/*
 * Shows a list of CollectBean entries in a RecyclerView and opens a news, gallery or video detail
 * screen when a row is tapped. Each entry gets one of five row layouts, chosen from its type field
 * and its image count. getItemViewType picks the layout code, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills that holder and wires its listeners. Every row has a
 * checkbox: its visibility comes from visiblecheck by position, and whether it is ticked comes
 * from selectid by item id. Ticking or unticking the box edits selectid, and a long press hands
 * selectid to the registered OnViewClickListener.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.NewsDetailActivity;
import cn.org.telroria.cms.activity.NewsViewPagerActivity;
import cn.org.telroria.cms.activity.VideoDetailActivity;
import cn.org.telroria.cms.entity.CollectBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//收藏中心
public class CollectAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout codes that getItemViewType returns and onCreateViewHolder matches. The initial 0 in
     * getItemViewType is never returned, because every branch there assigns one of these codes.
     */
    private static int ONEPICTURE = 1;
    private static int VIDEO = 2;
    private static int MOREPICTURE = 3;
    private static int ONEBIGPIC = 4;
    private static int NOPIC=5;
    /**
     * Passed unchanged as the "share_type" extra to every detail screen a row opens. The
     * constructor always overwrites the empty default.
     */
    private String share_type="";
    private List<CollectBean.ListBean> list;
    private Context context;
    /**
     * Maps each position to a View visibility constant for that row's checkbox, and is read on
     * every bind while it is non-empty. The constructor puts one VISIBLE entry for each position
     * present at that time. A bound position with no entry yields null, and null cannot be unboxed
     * for setVisibility. Callers that grow the list must therefore add entries here as well.
     */
    public HashMap<Integer,  Integer> visiblecheck ;
    public HashMap<Integer, Boolean> ischeck;
    /**
     * Ids of ticked rows in the order they were ticked. The long-press callback receives this same
     * list object, and each bind ticks a row's box only if its id is in here.
     */
    public   List<String> selectid=new ArrayList<>();
    /**
     * Read during each bind rather than at click time, so only rows bound after it is set get a
     * long-press handler.
     */
    OnViewClickListener onViewClickListener;


    /**
     * Keeps the caller's list object itself, so getItemCount and every bind see later changes to
     * it. The two maps, however, are filled only for the size the list has here. If the list is
     * empty, the maps stay empty, and binds then leave checkbox visibility as the layout defines
     * it.
     */
    public CollectAdapter(Context context, List<CollectBean.ListBean> list, String share_type) {
        this.context = context;
        this.list = list;
        this.share_type=share_type;
        visiblecheck=new HashMap<>();
        ischeck=new HashMap<>();
        for (int i = 0; i <list.size() ; i++) {
            ischeck.put(i,false);
            visiblecheck.put(i,View.VISIBLE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        CollectBean.ListBean listBean = list.get(position);
        int type = listBean.getType();
        int res=0;
        // Traced mapping: type 1 with one image gives ONEPICTURE, type 1 with three or more gives
        // MOREPICTURE, and type 1 with zero or two images or a null list gives NOPIC. Type 2
        // always gives MOREPICTURE whatever its images. Type 3 gives VIDEO, and any other value,
        // such as 0 or 4, gives ONEBIGPIC.
        if (type==1){
            List<String> img_list = listBean.getImg_list();
            if (img_list!=null){
                // The test size() > 0 && size() < 2 holds only for exactly one image. This is what
                // lets the single-image bind read get(0) without checking.
                if (img_list.size() > 0 && img_list.size() < 2) {
                    res= ONEPICTURE;
                }else if(img_list.size()>=3){
                    res=MOREPICTURE;
                }else {
                    res=NOPIC;
                }
            }else {
                res=NOPIC;
            }

        }else if(type==2){
            res=MOREPICTURE;
        }else if(type==3){
            res=VIDEO;
        }else {
            res=ONEBIGPIC;
        }
        return res;
    }

    /**
     * Call this before rows are bound, or refresh afterwards. onBindViewHolder attaches the
     * long-press handler only when a listener is already present.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener){
        this.onViewClickListener=onViewClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Any code other than ONEPICTURE, MOREPICTURE, VIDEO or NOPIC falls to the big-picture
        // layout, and that is the layout ONEBIGPIC rows receive.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ONEPICTURE) {
            View view = View.inflate(context, R.layout.item_recommend1, null);
             holder = new ImageOneHolder(view);
        } else if (viewType == MOREPICTURE) {
            View view = View.inflate(context, R.layout.item_recommend3, null);
             holder = new ImageMoreHolder(view);
        } else if (viewType == VIDEO) {
            View view = View.inflate(context, R.layout.item_recommend2, null);
            holder = new VideoHolder(view);
        } else if(viewType == NOPIC){
            View view = View.inflate(context, R.layout.item_recommend5, null);
            holder = new NoPicHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_recommend4, null);
            holder = new OnebigpicHolder(view);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Exactly one holder branch below matches. Each branch sets the texts, tick, visibility
        // and handlers of its holder again, because a recycled holder would otherwise keep the
        // previous item's.
        final CollectBean.ListBean listBean = list.get(position);
        if (holder instanceof ImageOneHolder) {
            ((ImageOneHolder) holder).txt_title.setText(listBean.getTitle());
            ((ImageOneHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            ((ImageOneHolder) holder).txt_from.setText(listBean.getAuthor_name());
            // Index 0 always exists here, because this holder is only created for type-1 items
            // with exactly one image.
            ImageLoadUtils.loadWithDefault(context, listBean.getImg_list().get(0), ((ImageOneHolder) holder).img_tu);
            ((ImageOneHolder) holder).check.setChecked(selectid.contains(listBean.getId()));
            ((ImageOneHolder) holder).txt_time.setText(listBean.getPublictime_str());
            // The click handler is replaced on every bind, so a recycled holder never opens the
            // item it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    // The news detail screen reads the item id under "id_" and the first image
                    // under "img_path".
                    intent.putExtra("id_", listBean.getId());
                    intent.putExtra("img_path",listBean.getImg_list().get(0));
                    intent.putExtra("share_type",share_type);
                    context.startActivity(intent);
                }
            });
            ((ImageOneHolder) holder).check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox flips its own state before its OnClickListener runs, so isChecked
                    // already reports the new state. An untick removes the id and a tick appends
                    // it, so repeated taps alternate between removing and adding. The id is looked
                    // up through the position captured when this row was bound.
                    if (!((ImageOneHolder) holder).check.isChecked()){
                        ((ImageOneHolder) holder).check.setChecked(false);
                        selectid.remove(list.get(position).getId());
                    }else {
                        ((ImageOneHolder) holder).check.setChecked(true);
                         selectid.add(list.get(position).getId());
                    }
                }
            });
            // Skipped when the map is empty, which leaves the visibility that the layout sets.
            if(visiblecheck!=null&&visiblecheck.size()>0){
                ((ImageOneHolder) holder).check.setVisibility(visiblecheck.get(position));
            }

        }
        if (holder instanceof NoPicHolder) {
            ((NoPicHolder) holder).txt_title.setText(listBean.getTitle());
            ((NoPicHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((NoPicHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((NoPicHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            ((NoPicHolder) holder).check.setChecked(selectid.contains(listBean.getId()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("share_type",share_type);
                    // items without pictures may have a null or empty image list
                    List<String> img_list = listBean.getImg_list();
                    intent.putExtra("img_path", img_list != null && img_list.size() > 0 ? img_list.get(0) : "");
                    intent.putExtra("id_", listBean.getId());
                    context.startActivity(intent);
                }
            });
            ((NoPicHolder) holder).check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((NoPicHolder) holder).check.isChecked()){
                        ((NoPicHolder) holder).check.setChecked(false);
                        selectid.remove(list.get(position).getId());
                    }else {
                        ((NoPicHolder) holder).check.setChecked(true);
                         selectid.add(list.get(position).getId());
                    }
                }
            });
            if(visiblecheck!=null&&visiblecheck.size()>0){
                ((NoPicHolder) holder).check.setVisibility(visiblecheck.get(position));
            }

        }

        // Reached both for type-2 items and for type-1 items with three or more images.
        if (holder instanceof ImageMoreHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewsViewPagerActivity.class);
                    // The gallery screen takes the item id under "article_id", not under the "id_"
                    // key that the news and video screens use.
                    intent.putExtra("article_id", listBean.getId());
                    intent.putExtra("img_path",listBean.getImg_list().size() > 0 ? listBean.getImg_list().get(0) : "");
                    intent.putExtra("share_type",share_type);
                    context.startActivity(intent);
                }
            });
            ((ImageMoreHolder) holder).check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((ImageMoreHolder) holder).check.isChecked()){
                        ((ImageMoreHolder) holder).check.setChecked(false);
                        selectid.remove(list.get(position).getId());
                    }else {
                        ((ImageMoreHolder) holder).check.setChecked(true);
                        selectid.add(list.get(position).getId());
                    }
                }
            });
            if(visiblecheck!=null&&visiblecheck.size()>0){
                ((ImageMoreHolder) holder).check.setVisibility(visiblecheck.get(position));
            }
            ((ImageMoreHolder) holder).check.setChecked(selectid.contains(listBean.getId()));
            ((ImageMoreHolder) holder).txt_title.setText(listBean.getTitle());
            ((ImageMoreHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((ImageMoreHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((ImageMoreHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            // Slots are filled in order: one image fills img1, two fill img1 and img2, three or
            // more fill all three. Images past the third are not shown. All three are cleared
            // first, together with any load still running for them, so a recycled row shows none of
            // its previous item's pictures.
            List<String> img_list = listBean.getImg_list();
            for (ImageView slot : new ImageView[]{((ImageMoreHolder) holder).img1, ((ImageMoreHolder) holder).img2, ((ImageMoreHolder) holder).img3}) {
                Glide.clear(slot);
                slot.setImageDrawable(null);
            }
            // Traced for two images: the first test fails because 2 < 2 is false and the second
            // holds, so img1 and img2 load while img3 stays cleared.
            if (img_list.size()>0&&img_list.size() < 2) {
                ImageLoadUtils.loadWithDefault(context, img_list.get(0), ((ImageMoreHolder) holder).img1);
            } else if (img_list.size()>1&&img_list.size() < 3) {
                ImageLoadUtils.loadWithDefault(context, img_list.get(0), ((ImageMoreHolder) holder).img1);
                ImageLoadUtils.loadWithDefault(context, img_list.get(1), ((ImageMoreHolder) holder).img2);
            } else if (img_list.size() >= 3) {
                ImageLoadUtils.loadWithDefault(context, img_list.get(0), ((ImageMoreHolder) holder).img1);
                ImageLoadUtils.loadWithDefault(context, img_list.get(1), ((ImageMoreHolder) holder).img2);
                ImageLoadUtils.loadWithDefault(context, img_list.get(2), ((ImageMoreHolder) holder).img3);
            }

        }

        if (holder instanceof PicMoreHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewsViewPagerActivity.class);
                    intent.putExtra("article_id", listBean.getId());
                    intent.putExtra("share_type",share_type);
                    intent.putExtra("img_path",listBean.getImg_list().size() > 0 ? listBean.getImg_list().get(0) : "");
                    context.startActivity(intent);
                }
            });
            ((PicMoreHolder) holder).check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((PicMoreHolder) holder).check.isChecked()){
                        ((PicMoreHolder) holder).check.setChecked(false);
                        selectid.remove(list.get(position).getId());
                    }else {
                        ((PicMoreHolder) holder).check.setChecked(true);
                        selectid.add(list.get(position).getId());
                    }
                }
            });
            if(visiblecheck!=null&&visiblecheck.size()>0){
                ((PicMoreHolder) holder).check.setVisibility(visiblecheck.get(position));
            }
            ((PicMoreHolder) holder).check.setChecked(selectid.contains(listBean.getId()));
            ((PicMoreHolder) holder).txt_title.setText(listBean.getTitle());
            ((PicMoreHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((PicMoreHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((PicMoreHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            List<String> img_list = listBean.getImg_list();
            ((PicMoreHolder) holder).txt_pic_info.setText(img_list.size() + "图");
            if (img_list.size() >0) {
                ImageLoadUtils.loadWithDefault(context, img_list.get(0), ((PicMoreHolder) holder).img);
            }


        }else if(holder instanceof VideoHolder){
            ((VideoHolder) holder).txt_title.setText(listBean.getTitle());
            ((VideoHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((VideoHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((VideoHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            ((VideoHolder) holder).txt_vtime.setText(listBean.getVideo_length_str());
            // The cover comes from getTitle_img, while the click passes the first entry of the
            // image list as "img_path", or an empty path when that list is null or empty.
            ImageLoadUtils.loadWithDefault(context, listBean.getTitle_img(), ((VideoHolder) holder).img_video);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Video rows open the video detail screen, keyed by "id_" like the news
                    // screen.
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id_", listBean.getId());
                    intent.putExtra("share_type", share_type);
                    List<String> img_list = listBean.getImg_list();
                    intent.putExtra("img_path", img_list != null && img_list.size() > 0 ? img_list.get(0) : "");
                    context.startActivity(intent);
                }
            });
            if(visiblecheck!=null&&visiblecheck.size()>0){
                ((VideoHolder) holder).check.setVisibility(visiblecheck.get(position));
            }
            ((VideoHolder) holder).check.setChecked(selectid.contains(listBean.getId()));
            ((VideoHolder) holder).check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((VideoHolder) holder).check.isChecked()){
                        ((VideoHolder) holder).check.setChecked(false);
                        selectid.remove(list.get(position).getId());
                    }else {
                        ((VideoHolder) holder).check.setChecked(true);
                        selectid.add(list.get(position).getId());
                    }
                }
            });
        }

        // Any other type gets the big-picture row, which opens as a news item.
        if (holder instanceof OnebigpicHolder) {
            // Read once per bind and captured by the click handler, so the path sent on a tap is
            // the same one the row displays.
            final List<String> img_list = listBean.getImg_list();
            ((OnebigpicHolder) holder).txt_title.setText(listBean.getTitle());
            ((OnebigpicHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((OnebigpicHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((OnebigpicHolder) holder).txt_follow.setText(listBean.getViews()==null?"":listBean.getViews()+"跟帖");
            // When there is no first image, null is handed to ImageLoadUtils as the path.
            ImageLoadUtils.loadWithDefault(context, img_list != null && img_list.size() > 0 ? img_list.get(0) : null, ((OnebigpicHolder) holder).img_video);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("id_", listBean.getId());
                    intent.putExtra("img_path", img_list != null && img_list.size() > 0 ? img_list.get(0) : "");
                    intent.putExtra("share_type", share_type);
                    context.startActivity(intent);
                }
            });
            if(visiblecheck!=null&&visiblecheck.size()>0){
                ((OnebigpicHolder) holder).check.setVisibility(visiblecheck.get(position));
            }
            ((OnebigpicHolder) holder).check.setChecked(selectid.contains(listBean.getId()));
            ((OnebigpicHolder) holder).check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((OnebigpicHolder) holder).check.isChecked()){
                        ((OnebigpicHolder) holder).check.setChecked(false);
                        selectid.remove(list.get(position).getId());
                    }else {
                        ((OnebigpicHolder) holder).check.setChecked(true);
                        selectid.add(list.get(position).getId());
                    }
                }
            });
        }

        // Attached after the type branches, so every layout gets it. Returning true consumes the
        // long press, so the row's tap handler does not also fire.
        if(onViewClickListener!=null){
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onViewClickListener.OnLongClick(selectid);
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Single-image row. Its views are looked up once when the holder is created, and every bind
     * then reuses them.
     */
    class  ImageOneHolder extends RecyclerView.ViewHolder{
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_follow;
        ImageView img_tu;
        CheckBox check;
        public ImageOneHolder(View itemView) {
            super(itemView);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            img_tu=(ImageView) itemView.findViewById(R.id.img_tu);
            check=(CheckBox)itemView.findViewById(R.id.check);
        }
    }

    //无图。
    class  NoPicHolder extends RecyclerView.ViewHolder{
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;
        CheckBox check;

        public NoPicHolder(View itemView) {
            super(itemView);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            check=(CheckBox)itemView.findViewById(R.id.check);
        }
    }

    /**
     * The bind fills the three image slots in order, from img1 to img3.
     */
    class  ImageMoreHolder extends RecyclerView.ViewHolder{
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        CheckBox check;

        public ImageMoreHolder(View itemView) {
            super(itemView);

            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            img1=(ImageView)itemView.findViewById(R.id.img1);
            img2=(ImageView)itemView.findViewById(R.id.img2);
            img3=(ImageView)itemView.findViewById(R.id.img3);
            check=(CheckBox)itemView.findViewById(R.id.check);
        }
    }

    /**
     * Holds one cover image plus a caption view for the image count.
     */
    class  PicMoreHolder extends RecyclerView.ViewHolder{
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;
        TextView txt_pic_info;
        ImageView img;
        CheckBox check;

        public PicMoreHolder(View itemView) {
            super(itemView);

            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            txt_pic_info=(TextView)itemView.findViewById(R.id.txt_pic_info);
            img=(ImageView)itemView.findViewById(R.id.img);
            check=(CheckBox)itemView.findViewById(R.id.check);
        }
    }


    /**
     * Big-picture row, whose one image view shows the item's first image.
     */
    class  OnebigpicHolder extends RecyclerView.ViewHolder{
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;
        ImageView img_video;
        CheckBox check;

        public OnebigpicHolder(View itemView) {
            super(itemView);

            txt_from =(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            img_video=(ImageView) itemView.findViewById(R.id.img_video);
            check=(CheckBox)itemView.findViewById(R.id.check);
        }
    }

    /**
     * Video row, with a cover image and txt_vtime for the length text.
     */
    class  VideoHolder extends RecyclerView.ViewHolder{
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_follow;
        ImageView img_video;
        TextView txt_vtime;
        CheckBox check;

        public VideoHolder(View itemView) {
            super(itemView);

            txt_from=(TextView)itemView.findViewById(R.id.txt_from);
            txt_title=(TextView)itemView.findViewById(R.id.txt_title);
            txt_time=(TextView)itemView.findViewById(R.id.txt_time);
            txt_follow=(TextView)itemView.findViewById(R.id.txt_follow);
            img_video=(ImageView) itemView.findViewById(R.id.img_video);
            txt_vtime=(TextView)itemView.findViewById(R.id.txt_vtime);
            check=(CheckBox)itemView.findViewById(R.id.check);
        }
    }

   /**
    * Called on a long press of any row with the ids ticked so far, in the order they were ticked.
    * The list may be empty.
    */
   public interface  OnViewClickListener{
      void  OnLongClick(List<String>  selectIds);
    }
}
