/*
 * Shows a mixed list of related items and picks one of five row layouts for each item from its
 * type and whether it has images. getItemViewType maps each item to a view-type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder chooses its
 * branch by holder class, fills in the text and images and sets a click listener. Clicks open the
 * news, picture or video detail screen with the item id and share type. News rows also pass the
 * first image path when they have one. The caller's list is read live, so an item's type and
 * images must not change between view-type lookup and binding.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.NewsDetailActivity;
import cn.org.telroria.cms.activity.PictureDetailActivity;
import cn.org.telroria.cms.activity.VideoDetailActivity;
import cn.org.telroria.cms.entity.AboutList;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecomAboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are view-type codes, not the item type values they come from. For example, item type 2
     * maps to MOREPICTURE (3) and item type 3 maps to VIDEO (2).
     */
    private static int ONEPICTURE = 1;
    private static int MOREPICTURE = 3;
    private static int VIDEO = 2;
    private static int ONEBIGPIC = 4;
    private static int NOPIC = 5;
    private Context context;
    private List<AboutList.ListBean> list;
    /**
     * Passed unchanged to every detail screen this adapter opens.
     */
    private String share_type;

    public RecomAboutAdapter(Context context, List<AboutList.ListBean> list, String share_type) {
        this.context = context;
        this.list = list;
        this.share_type = share_type;
    }

    @Override
    public int getItemViewType(int position) {
        // Examples: type 1 with ["a.jpg"] gives ONEPICTURE (1), type 1 with an empty or null list
        // gives NOPIC (5), type 2 gives MOREPICTURE (3) and type 3 gives VIDEO (2).
        int type = list.get(position).getType();
        if (type == 1) {
            List<String> img_list = list.get(position).getImg_list();
            // A null list and an empty list both give NOPIC, so every ONEPICTURE row has at least
            // one image. Binding relies on that.
            if (img_list != null) {
                if (img_list.size() > 0)
                    return ONEPICTURE;
                else return NOPIC;
            } else {
                return NOPIC;
            }
        } else if (type == 2) {
            return MOREPICTURE;
        } else if (type == 3) {
            return VIDEO;
        }
        // Any other type, for example 0 or 4, falls through to the large-picture layout.
        return ONEBIGPIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each view type gets its own layout and holder class. Any code not listed, including
        // ONEBIGPIC, gets item_recommend4 and OnebigpicHolder. Rows are inflated with no parent
        // view.
        if (viewType == ONEPICTURE) {
            View view = View.inflate(context, R.layout.item_recommend1, null);
            holder = new ImageOneHolder(view);
        } else if (viewType == MOREPICTURE) {
            View view = View.inflate(context, R.layout.item_recommend3, null);
            holder = new ImageMoreHolder(view);
        } else if (viewType == VIDEO) {
            View view = View.inflate(context, R.layout.item_recommend2, null);
            holder = new VideoHolder(view);
        } else if (viewType == NOPIC) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AboutList.ListBean listBean = list.get(position);
        // The holder's class, not the view type, chooses the branch. Each holder class comes from
        // exactly one view type, so one branch runs per bind. Every branch replaces the row's
        // click listener, so a recycled row opens its current item and not the previous one.
        if (holder instanceof ImageOneHolder) {
            ((ImageOneHolder) holder).txt_title.setText(listBean.getTitle());
            ((ImageOneHolder) holder).txt_follow.setText(listBean.getViews() == null ? "" : (listBean.getViews() + "跟帖"));
            ((ImageOneHolder) holder).txt_from.setText(listBean.getAuthor_name());
            List<String> img_list = listBean.getImg_list();
            // get(0) relies on getItemViewType having returned ONEPICTURE, which needs a non-null,
            // non-empty list.
            ImageLoadUtils.loadWithDefault(context, img_list.get(0), ((ImageOneHolder) holder).img_tu);
            ((ImageOneHolder) holder).txt_time.setText(listBean.getPublictime_str());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("id_", listBean.getId());
                    // The list is read again at click time, so the passed path is the first image
                    // as it stands when the row is tapped.
                    intent.putExtra("img_path", listBean.getImg_list().get(0));
                    intent.putExtra("share_type", share_type);
                    context.startActivity(intent);
                }
            });
        }

        if (holder instanceof NoPicHolder) {
            ((NoPicHolder) holder).txt_title.setText(listBean.getTitle());
            ((NoPicHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((NoPicHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((NoPicHolder) holder).txt_follow.setText(listBean.getViews() == null ? "" : (listBean.getViews() + "跟帖"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("id_", listBean.getId());
                    // items without pictures have a null or empty image list
                    List<String> imgs = listBean.getImg_list();
                    if (imgs != null && !imgs.isEmpty())
                        intent.putExtra("img_path", imgs.get(0));
                    intent.putExtra("share_type", share_type);
                    context.startActivity(intent);
                }
            });
        }
        // Picture-set rows open PictureDetailActivity and pass only the id and share type, with no
        // image path.
        if (holder instanceof ImageMoreHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PictureDetailActivity.class);
                    intent.putExtra("id_", listBean.getId());
                    intent.putExtra("share_type", share_type);
                    context.startActivity(intent);
                }
            });
            ((ImageMoreHolder) holder).txt_title.setText(listBean.getTitle());
            ((ImageMoreHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((ImageMoreHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((ImageMoreHolder) holder).txt_follow.setText(listBean.getViews() == null ? "" : (listBean.getViews() + "跟帖"));
            List<String> img_list = listBean.getImg_list();
            // At most the first three images are loaded into the slots. For example, 1 image fills
            // img1, 2 fill img1 and img2, 5 fill all three slots and the rest are not shown, and 0
            // loads nothing. All three are cleared first, together with any load still running for
            // them, so a recycled row shows none of its previous item's pictures.
            for (ImageView slot : new ImageView[]{((ImageMoreHolder) holder).img1, ((ImageMoreHolder) holder).img2, ((ImageMoreHolder) holder).img3}) {
                Glide.clear(slot);
                slot.setImageDrawable(null);
            }
            if (img_list.size() > 0 && img_list.size() < 2) {
                ImageLoadUtils.loadWithDefault(context, img_list.get(0), ((ImageMoreHolder) holder).img1);
            } else if (img_list.size() > 1 && img_list.size() < 3) {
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
                    Intent intent = new Intent(context, PictureDetailActivity.class);
                    intent.putExtra("id_", listBean.getId());
                    intent.putExtra("share_type", share_type);
                    context.startActivity(intent);
                }
            });
            ((PicMoreHolder) holder).txt_title.setText(listBean.getTitle());
            ((PicMoreHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((PicMoreHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((PicMoreHolder) holder).txt_follow.setText(listBean.getViews() == null ? "" : (listBean.getViews() + "跟帖"));
            // Shows the image count with a suffix, for example 4 images give "4" plus the suffix,
            // and loads the first image only when there is one.
            List<String> img_list = listBean.getImg_list();
            ((PicMoreHolder) holder).txt_pic_info.setText(img_list.size() + "图");
            if (img_list.size() > 0)
                ImageLoadUtils.loadWithDefault(context, img_list.get(0), ((PicMoreHolder) holder).img);
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).txt_title.setText(listBean.getTitle());
            ((VideoHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((VideoHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((VideoHolder) holder).txt_follow.setText(listBean.getViews() == null ? "" : (listBean.getViews() + "跟帖"));
            ((VideoHolder) holder).txt_vtime.setText(listBean.getVideo_length_str());
            // Video rows use the separate title image as their cover and show the formatted length
            // in txt_vtime. The image list is not used here.
            ImageLoadUtils.loadWithDefault(context, listBean.getTitle_img(), ((VideoHolder) holder).img_video);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id_", listBean.getId());
                    intent.putExtra("share_type", share_type);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof OnebigpicHolder) {
            // Any other type shows its first image large and opens as a news item.
            List<String> img_list = listBean.getImg_list();
            ((OnebigpicHolder) holder).txt_title.setText(listBean.getTitle());
            ((OnebigpicHolder) holder).txt_time.setText(listBean.getPublictime_str());
            ((OnebigpicHolder) holder).txt_from.setText(listBean.getAuthor_name());
            ((OnebigpicHolder) holder).txt_follow.setText(listBean.getViews() == null ? "" : (listBean.getViews() + "跟帖"));
            // An item of an unknown type may have no images. In that case a null path is handed to
            // the loader, so what the view shows depends on loadWithDefault.
            ImageLoadUtils.loadWithDefault(context, img_list != null && !img_list.isEmpty() ? img_list.get(0) : null, ((OnebigpicHolder) holder).img_video);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("id_", listBean.getId());
                    // The image path is added only when an image exists, so the news screen may
                    // receive no img_path extra at all.
                    if (img_list != null && !img_list.isEmpty())
                        intent.putExtra("img_path", img_list.get(0));
                    intent.putExtra("share_type", share_type);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list on every call.
        return list.size();
    }

    /**
     * Views of item_recommend1, which has a single thumbnail in img_tu.
     */
    class ImageOneHolder extends RecyclerView.ViewHolder {
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;
        ImageView img_tu;

        public ImageOneHolder(View itemView) {
            super(itemView);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_from = itemView.findViewById(R.id.txt_from);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_follow = itemView.findViewById(R.id.txt_follow);
            img_tu = itemView.findViewById(R.id.img_tu);
        }
    }


    /**
     * Views of item_recommend5, which has no image view and only the four text fields.
     */
    class NoPicHolder extends RecyclerView.ViewHolder {
        TextView txt_time;
        TextView txt_from;
        TextView txt_title;
        TextView txt_follow;

        public NoPicHolder(View itemView) {
            super(itemView);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_from = itemView.findViewById(R.id.txt_from);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_follow = itemView.findViewById(R.id.txt_follow);
        }
    }

    /**
     * Views of item_recommend3. Binding fills up to three thumbnail slots, img1 to img3, in list
     * order.
     */
    class ImageMoreHolder extends RecyclerView.ViewHolder {
        TextView txt_follow;
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        ImageView img1;
        ImageView img2;
        ImageView img3;

        public ImageMoreHolder(View itemView) {
            super(itemView);
            txt_follow = itemView.findViewById(R.id.txt_follow);
            txt_from = itemView.findViewById(R.id.txt_from);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
        }
    }

    /**
     * A single cover plus a label showing how many images the item has.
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

    /**
     * Views of item_recommend2: the video cover and a label for the video length.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_follow;
        ImageView img_video;
        TextView txt_vtime;

        public VideoHolder(View itemView) {
            super(itemView);
            txt_from = itemView.findViewById(R.id.txt_from);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_follow = itemView.findViewById(R.id.txt_follow);
            img_video = itemView.findViewById(R.id.img_video);
            txt_vtime = itemView.findViewById(R.id.txt_vtime);
        }
    }

    /**
     * Views of item_recommend4. The large picture goes into the view with id img_video.
     */
    class OnebigpicHolder extends RecyclerView.ViewHolder {
        TextView txt_from;
        TextView txt_title;
        TextView txt_time;
        TextView txt_follow;
        ImageView img_video;

        public OnebigpicHolder(View itemView) {
            super(itemView);
            txt_from = itemView.findViewById(R.id.txt_from);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
            txt_follow = itemView.findViewById(R.id.txt_follow);
            img_video = itemView.findViewById(R.id.img_video);
        }
    }
}
