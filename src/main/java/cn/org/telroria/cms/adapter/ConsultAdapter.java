/*
 * Drives a RecyclerView over a caller-owned list of posts. Each row gets one of eight holder
 * layouts, chosen from the post's type and how many comma-separated parts its resource URL string
 * has, and is then filled with author, time, text, like, follow and comment state. getItemViewType
 * turns each item into a numeric code, and may write an empty string back into the item.
 * onCreateViewHolder maps that code to a holder and layout, and onBindViewHolder branches on the
 * holder class to fill it and wire its taps. Action taps go to a host listener, while a tap on the
 * row body opens SmallDetailActivity. A separate share path loads one post, opens a share pop-up
 * whose outcome returns through a Handler, and posts a success report to the server.
 */
package cn.org.telroria.cms.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.SmallDetailActivity;
import cn.org.telroria.cms.entity.SmallDetaiBean;
import cn.org.telroria.cms.entity.SmallMsgBean;
import cn.org.telroria.cms.utils.CommUtils;
import cn.org.telroria.cms.utils.Common;
import cn.org.telroria.cms.utils.ImageLoadUtils;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;
import cn.org.telroria.cms.view.RoundImageView;
import cn.org.telroria.cms.view.WrapHeigthGridView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled by RecyclerView, so every bind branch below sets both states of each toggled
 * view (like icon, follow badge, comment icon, follow visibility); skipping one branch would let a
 * row keep the look of the post it showed before.
 */
public class ConsultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes: for items whose type is not 3 or 4, the code equals the image-part count
     * for 0 to 3, and is SIX for more than three; type-4 items use the same code plus 10, and type
     * 3 uses VIDEO.
     */
    private static int ONE = 1;
    /**
     * Zero doubles as the code for rows with no image parts and as the final fallback of
     * getItemViewType.
     */
    private static int WUTU = 0;
    //self模板
    private static int ONE_SELF = 0;
    private static int WUTU_SELF = 0;

    /**
     * Both references are stored as given; the list must be non-null because getItemCount and
     * getItemViewType dereference it, and the context is later cast to Activity in getData, so it
     * must be one for that path.
     */
    public ConsultAdapter(Context context, List<SmallMsgBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * TWO, THREE and SIX pair with TWO + 10, THREE + 10 and SIX + 10 in onCreateViewHolder, so
     * both groups share the same three multi-image layouts.
     */
    private static int TWO = 2;
    private static int THREE = 3;
    private static int SIX = 6;
    private static int TWO_SELF = 0;
    private static int THREE_SELF = 0;
    private static int SIX_SELF = 0;
    // Kept clear of the type-4 codes (WUTU + 10 is 10).
    private static int VIDEO = 20;
    private static int VIDEO_SELF = 0;
    /**
     * The same list object the caller passed in; getItemViewType may write into its items, and any
     * change the caller makes is seen here only after the caller notifies the adapter.
     */
    private   List<SmallMsgBean.ListBean> list;
    /**
     * Used for inflating rows, loading images, reading shared preferences and starting activities;
     * getData and the share pop-up additionally require it to be an Activity.
     */
    private Context context;
    /**
     * The share fields from here through img_path are filled by getData's success callback and
     * read later by ShareResult when the pop-up reports success, so they hold whatever post was
     * loaded most recently.
     */
    private String ariTitle;
    private String sid;
    private String sponsorNickname;
    private String ariId;
    /**
     * Stamped once when getData starts; the same value is built into the share link and sent as
     * the times parameter in ShareResult, so the two match for one share.
     */
    private long currentTimeMillis;
    private String share_url;
    private String img_path;
    /**
     * Running total for countStr; every caller sets it back to 0 before counting, since countStr
     * only ever adds to it.
     */
    private int counter = 0;
    /**
     * Holds the dialog returned by CommUtils.showSharePop, replaced on each getData success.
     */
    private Dialog mDialog;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the adapter, which must have one; the share pop-up receives this handler and
     * posts its outcome here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is matched against the Common share codes; any other code is ignored by the
            // default branch.
            switch (msg.what) {
                case Common.SHARE_QUXIAO: // 取消分享
                    Toast.makeText(context,
                            "分享取消", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case Common.SHARE_WANCHENG: // 分享成功
                    // msg.obj must be a String here or the cast throws; it is passed to
                    // ShareResult before the toast is shown, so the server report starts even if
                    // the toast is never seen.
                    String result = (String) msg.obj;
                    ShareResult(result);
                    Toast.makeText(context,
                            "分享成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case Common.SHARE_CUOWU: // 分享失败
                    Toast.makeText(context,
                            "分享失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Last computed image-part count; getItemViewType and the row-body click handlers both
     * overwrite it, so it only describes whichever item was handled last.
     */
    private int urlCount;

    // 分享成功之后
    private void ShareResult(String result) {
        // Appends result as the final path segment and sends the share fields as form parameters;
        // if getData has not completed first, title, desc, imgUrl and link are null and times is
        // 0. The response body is ignored.
        OkGo.<String>post("https://android.api.sample.example/share/" + result)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("times", currentTimeMillis)
                .params("title",ariTitle)
                .params("desc",sponsorNickname)
                .params("imgUrl",img_path)
                .params("link", share_url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
    }


    /**
     * Type of the item last passed through getItemViewType or a row-body click; shared scratch,
     * not per-row state.
     */
    private int type;

    /**
     * Host callbacks for the four action buttons; like and follow also receive the widgets to
     * change, so the host can update the tapped row in place without a rebind.
     */
    public interface OnItemClickLitener {
        void onZanClick(View view, int position, ImageView img, TextView textView);

        void onFollowClick(View view, int position, RelativeLayout txt, TextView textView);

        void onShareClick(View view, int position);

        void onPinglunClick(View view, int position);
    }

    /**
     * Null means the action buttons get no click listeners during binding; it is checked at bind
     * time, not at tap time.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Only rows bound after this call get action listeners, so set it before the list is shown or
     * trigger a rebind afterwards.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Holder for posts with more than three image parts; images go into a grid instead of fixed
     * ImageViews.
     */
    public static class SixHolder extends RecyclerView.ViewHolder {
        ImageView img_pinlun;
        ImageView img_zan;
        ImageView img_share;
        TextView txt_content;
        TextView txt_name;
        TextView txt_time;
        TextView txt_looked;
        TextView txt_read;
        TextView txt_zan;
        ImageView img_heard;
        WrapHeigthGridView gridViwe;
        RelativeLayout rl_look;
        RelativeLayout rl_main;

        /**
         * Looks each view up once so that binding does not search the tree again; the ids must
         * exist in item_consult6 or the fields stay null.
         */
        public SixHolder(View itemView) {
            super(itemView);
            img_pinlun = (ImageView) itemView.findViewById(R.id.img_pinlun);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            txt_read = (TextView) itemView.findViewById(R.id.txt_read);
            txt_zan = (TextView) itemView.findViewById(R.id.txt_zan);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_look);
            gridViwe = (WrapHeigthGridView) itemView.findViewById(R.id.gridViwe);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }


    /**
     * Holder for exactly three image parts, with one fixed ImageView per image, inflated from
     * item_consult3 for both code groups.
     */
    class ThreeHolder extends RecyclerView.ViewHolder {
        ImageView img_pinlun;
        ImageView img_zan;
        ImageView img_share;
        TextView txt_content;
        TextView txt_name;
        TextView txt_time;
        TextView txt_looked;
        TextView txt_read;
        TextView txt_zan;
        ImageView img_heard;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        RelativeLayout rl_look;
        RelativeLayout rl_main;

        public ThreeHolder(View itemView) {
            super(itemView);
            img_pinlun = (ImageView) itemView.findViewById(R.id.img_pinlun);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            txt_read = (TextView) itemView.findViewById(R.id.txt_read);
            txt_zan = (TextView) itemView.findViewById(R.id.txt_zan);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_look);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }

    /**
     * Holder for exactly two image parts, inflated from item_consult2 for both code groups.
     */
    class TwoHolder extends RecyclerView.ViewHolder {
        ImageView img_pinlun;
        ImageView img_zan;
        ImageView img_share;
        TextView txt_content;
        TextView txt_name;
        TextView txt_time;
        TextView txt_looked;
        TextView txt_read;
        TextView txt_zan;
        ImageView img_heard;
        ImageView img1;
        ImageView img2;
        RelativeLayout rl_look;
        RelativeLayout rl_main;

        public TwoHolder(View itemView) {
            super(itemView);
            img_pinlun = (ImageView) itemView.findViewById(R.id.img_pinlun);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            txt_read = (TextView) itemView.findViewById(R.id.txt_read);
            txt_zan = (TextView) itemView.findViewById(R.id.txt_zan);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_look);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }

    /**
     * Holder used for type-4 items with one image part (code 11); unlike OneSelfHolder it also
     * carries share title and description views.
     */
    class OneHolder extends RecyclerView.ViewHolder {
        ImageView img_pinlun;
        ImageView img_zan;
        ImageView img_share;
        TextView txt_content;
        TextView txt_name;
        TextView txt_time;
        TextView share_title;
        TextView share_desc;
        TextView txt_looked;
        TextView txt_read;
        TextView txt_zan;
        RoundImageView img_heard;
        ImageView img1;
        RelativeLayout rl_look;
        RelativeLayout rl_main;

        public OneHolder(View itemView) {
            super(itemView);
            img_pinlun = (ImageView) itemView.findViewById(R.id.img_pinlun);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            share_title = (TextView) itemView.findViewById(R.id.share_title);
            share_desc = (TextView) itemView.findViewById(R.id.share_desc);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            txt_read = (TextView) itemView.findViewById(R.id.txt_read);
            txt_zan = (TextView) itemView.findViewById(R.id.txt_zan);
            img_heard = (RoundImageView) itemView.findViewById(R.id.img_heard);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_look);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }
    /**
     * Holder used for items that are not type 3 or 4 and have one image part (code 1); it has no
     * share text views.
     */
    class OneSelfHolder extends RecyclerView.ViewHolder {
        ImageView img_pinlun;
        ImageView img_zan;
        ImageView img_share;
        TextView txt_content;
        TextView txt_name;
        TextView txt_time;
        TextView txt_looked;
        TextView txt_read;
        TextView txt_zan;
        RoundImageView img_heard;
        ImageView img1;
        RelativeLayout rl_look;
        RelativeLayout rl_main;

        public OneSelfHolder(View itemView) {
            super(itemView);
            img_pinlun = (ImageView) itemView.findViewById(R.id.img_pinlun);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            txt_read = (TextView) itemView.findViewById(R.id.txt_read);
            txt_zan = (TextView) itemView.findViewById(R.id.txt_zan);
            img_heard = (RoundImageView) itemView.findViewById(R.id.img_heard);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_look);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }
    /**
     * Holder for type-4 items with no image parts (code 10); its share block shows both a title
     * and a description.
     */
    class WuTuSelfHolder extends RecyclerView.ViewHolder {
        ImageView img_pinlun;
        ImageView img_zan;
        ImageView img_share;
        TextView txt_content;
        TextView txt_name;
        TextView txt_time;
        TextView txt_looked;
        TextView txt_read;
        TextView txt_zan;
        TextView share_title;
        TextView share_desc;
        RoundImageView img_heard;
        RelativeLayout rl_look;
        RelativeLayout rl_main;
        LinearLayout ll_share_content;

        /**
         * The share block ll_share_content is looked up separately from its two text views so
         * binding can hide the whole block at once.
         */
        public WuTuSelfHolder(View itemView) {
            super(itemView);
            img_pinlun = (ImageView) itemView.findViewById(R.id.img_pinlun);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            txt_read = (TextView) itemView.findViewById(R.id.txt_read);
            txt_zan = (TextView) itemView.findViewById(R.id.txt_zan);
            share_title = (TextView) itemView.findViewById(R.id.share_title);
            share_desc = (TextView) itemView.findViewById(R.id.share_desc);
            img_heard = (RoundImageView) itemView.findViewById(R.id.img_heard);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_look);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            ll_share_content = (LinearLayout) itemView.findViewById(R.id.ll_share_content);

        }
    }
    /**
     * Holder for items that are not type 3 or 4 and have no image parts, and for the fallback
     * branch of onCreateViewHolder; its share block has a title only.
     */
    class WuTuHolder extends RecyclerView.ViewHolder {
        ImageView img_pinlun;
        ImageView img_zan;
        ImageView img_share;
        TextView txt_content;
        TextView txt_name;
        TextView txt_time;
        TextView txt_looked;
        TextView txt_read;
        TextView txt_zan;
        TextView share_title;
        RoundImageView img_heard;
        RelativeLayout rl_look;
        RelativeLayout rl_main;
        LinearLayout ll_share_content;

        public WuTuHolder(View itemView) {
            super(itemView);
            img_pinlun = (ImageView) itemView.findViewById(R.id.img_pinlun);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            txt_read = (TextView) itemView.findViewById(R.id.txt_read);
            txt_zan = (TextView) itemView.findViewById(R.id.txt_zan);
            share_title = (TextView) itemView.findViewById(R.id.share_title);
            img_heard = (RoundImageView) itemView.findViewById(R.id.img_heard);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_look);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            ll_share_content = (LinearLayout) itemView.findViewById(R.id.ll_share_content);

        }
    }

    /**
     * Holder for type-3 items; img1 shows the post's video cover image and txt_vtime is looked up
     * but not filled during binding.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        ImageView img_pinlun;
        ImageView img_zan;
        TextView txt_content;
        ImageView img_share;
        TextView txt_name;
        TextView txt_time;
        TextView txt_looked;
        TextView txt_read;
        TextView txt_zan;
        ImageView img_heard;
        ImageView img1;
        RelativeLayout rl_look;
        RelativeLayout rl_main;
        TextView txt_vtime;

        public VideoHolder(View itemView) {
            super(itemView);
            img_pinlun = (ImageView) itemView.findViewById(R.id.img_pinlun);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            txt_read = (TextView) itemView.findViewById(R.id.txt_read);
            txt_zan = (TextView) itemView.findViewById(R.id.txt_zan);
            img_heard = (ImageView) itemView.findViewById(R.id.img_heard);
            img_share = (ImageView) itemView.findViewById(R.id.img_share);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_look);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
            txt_vtime = (TextView) itemView.findViewById(R.id.txt_vtime);
        }
    }
    // 递归计算str2在str1中出现的次数，累加到counter中
    private int countStr(String str1, String str2) {
        // Counts non-overlapping occurrences of str2 by cutting str1 after each match and
        // recursing, adding one to counter per match. For "a,b,c" and ",": match at 1 → "b,c",
        // match → "c", no match, so counter goes 1, 2 and 2 is returned. str2 must be non-empty:
        // an empty str2 is always contained and never shortens str1, so the recursion would not
        // end.
        if (str1.contains(str2)) {
            counter++;
            // The recursive call's return value is discarded; the total travels only through the
            // counter field.
            countStr(str1.substring(str1.indexOf(str2) + str2.length()), str2);
            // Returns the field, not a local count, so a caller that skipped resetting counter
            // would get the previous total added in.
            return counter;
        }
        // Reached at the innermost call, whose 0 is discarded; from a top-level call it means str2
        // did not occur at all.
        return 0;
    }

    /**
     * Decides the row layout from two inputs, item type and image-part count; RecyclerView calls
     * it for a position before creating or binding that row, which matters because of the null
     * write-back below.
     */
    @Override
    public int getItemViewType(int position) {
        // counter and urlCount are shared instance fields that the click handlers also overwrite, so
        // both are reset before this position is measured.
        counter = 0;
        urlCount = 0;
        String resource_url = list.get(position).getResource_url();
        // A null URL string is replaced with "" in the list item itself, because onBindViewHolder
        // calls split on it without a null check; the empty string then counts as zero images.
        if (resource_url == null) {
            resource_url = "";
            list.get(position).setResource_url(resource_url);
        } else if (!resource_url.equals("")) {
            // String.split drops trailing empty parts but keeps leading ones: "a.jpg,b.jpg" gives
            // 2, "a.jpg," gives 1, ",a.jpg" gives 2, and "," gives 0. The count can therefore
            // differ from the non-empty images list built during binding.
            String[] split = resource_url.split(",");
            urlCount = split.length;
        }

        // Stored in the shared type field, which the click handlers also overwrite.
        type = list.get(position).getType();
        // Type 3 always becomes the video row, whatever the image-part count.
        if (type == 3) {
            return VIDEO;
        } else if (type == 4) {
            // Type-4 example: three image parts give THREE + 10 = 13, five give SIX + 10 = 16,
            // none gives 10.
            if (urlCount == 0) {
                return WUTU + 10;
            } else if (urlCount == 1) {
                return ONE + 10;
            } else if (2 == urlCount) {
                return TWO + 10;
            } else if (3 == urlCount) {
                return THREE + 10;
            } else if (urlCount > 3) {
                // Any count above three, such as 4 or 9, is collapsed into the grid layout code.
                return SIX + 10;
            }
        } else {
            // Any type other than 3 and 4 uses the plain codes: one part gives 1, two give 2, and
            // so on.
            if (urlCount == 0) {
                return WUTU;
            } else if (urlCount == 1) {
                return ONE;
            } else if (2 == urlCount) {
                return TWO;
            } else if (3 == urlCount) {
                return THREE;
            } else if (urlCount > 3) {
                return SIX;
            }
        }
        // The branches above already cover every count from 0 upward, so this return only supplies
        // the method's required result.
        return WUTU;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Code 10 (type 4, no images) uses the layout whose share block shows title and
        // description.
        if (viewType == WUTU + 10) {//4.单独出现(自己展示的模板)
            // Inflating with a null parent means the layout's root layout parameters are not taken
            // from a parent.
            View view = View.inflate(context, R.layout.item_consult_self_wutu, null);
            holder = new WuTuSelfHolder(view);
        } else if (viewType == ONE + 10) {//带图文
            View view = View.inflate(context, R.layout.item_consult_one, null);
            holder = new OneHolder(view);
        } else if (viewType == WUTU) {//3.单独出现
            // Code 0 (no images, other types) uses the title-only share layout.
            View view = View.inflate(context, R.layout.item_consultwutu, null);
            holder = new WuTuHolder(view);
        } else if (viewType == ONE) {//带图文
            View view = View.inflate(context, R.layout.item_consult_self_one, null);
            holder = new OneSelfHolder(view);
        } else if (viewType == TWO || viewType == TWO + 10) {
            View view = View.inflate(context, R.layout.item_consult2, null);
            holder = new TwoHolder(view);
        } else if (viewType == THREE || viewType == THREE + 10) {
            View view = View.inflate(context, R.layout.item_consult3, null);
            holder = new ThreeHolder(view);
        } else if (viewType == SIX || viewType == SIX + 10) {
            View view = View.inflate(context, R.layout.item_consult6, null);
            holder = new SixHolder(view);
        } else if (viewType == VIDEO) {
            View view = View.inflate(context, R.layout.item_consultvideo, null);
            holder = new VideoHolder(view);
        }else{
            View view = View.inflate(context, R.layout.item_consultwutu, null);
            holder = new WuTuHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final String author_img = list.get(position).getAuthor_img();
        final String author_name = list.get(position).getAuthor_name();
        String resource_url = list.get(position).getResource_url();
        final String comments_str = list.get(position).getComments_str();
        final String createtime_str = list.get(position).getCreatetime_str();
        final String likesum_str = list.get(position).getLikesum_str();
        final String content = list.get(position).getContent();
        final int is_follow = list.get(position).getIs_follow();
        final int comments = list.get(position).getComments();
        // member_id is compared with equals in every branch, so it must not be null for any item.
        final String  author_member_id = list.get(position).getAuthor_member_id();
        final String member_id = list.get(position).getMember_id();
        // Relies on getItemViewType having already replaced a null URL string with "" for this
        // item; the raw parts are used below for fixed ImageView slots.
        String[] split = resource_url.split(",");
        // Only 1 counts as liked; any other value shows the plain icon.
        int is_like = list.get(position).getIs_like();//  是否点赞1是0否
        // 防止最后一个值为空，自定义添加数组
        List<String> tempList = new ArrayList<>();
        // Empty parts are dropped before the list is handed to the detail screen. For example,
        // ",a.jpg" splits to ["", "a.jpg"] and images becomes ["a.jpg"]. An empty resource_url
        // gives an empty images list.
        for (String s : split) {
            if (!s.equals("")) {
                tempList.add(s);
            }
        }
        // Copied into its own final list so the row-body click handler can capture it and send it
        // as a Serializable extra.
        final List<String> images = new ArrayList<>(tempList);

        if (holder instanceof VideoHolder) {
            VideoHolder vh = (VideoHolder) holder;
            // The avatar goes through the circular loader, while post images use the plain loader.
            ImageLoadUtils.loadCircleWithDefault(context,author_img,((VideoHolder) holder).img_heard);
            vh.txt_name.setText(author_name);
            vh.txt_time.setText(createtime_str);
            vh.txt_content.setText(content);
            vh.txt_zan.setText(likesum_str);
            // The video row shows the cover from getVideo_img, not anything from resource_url.
            ImageLoadUtils.loadWithDefault(context, list.get(position).getVideo_img(), vh.img1);
            // When the viewer wrote the post the follow badge is hidden with INVISIBLE, which
            // keeps its space in the layout, unlike GONE.
            if(member_id.equals(author_member_id)){
                vh.rl_look.setVisibility(View.INVISIBLE);
            } else {
                vh.rl_look.setVisibility(View.VISIBLE);
            }
            if(is_like==1){
                vh.img_zan.setImageResource(R.mipmap.icon_redzan2);
            }else{
                vh.img_zan.setImageResource(R.mipmap.icon_zan2);
            }

            // 是否关注
            if (is_follow == 1) {
                // 已关注
                vh.rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                // Follow state drives three things together: background, label and text color;
                // is_follow 1 is followed, any other value shows the follow prompt.
                vh.txt_looked.setText("已关注");
                vh.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
            } else//0未关注
            {
                vh.rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                vh.txt_looked.setText("+ 关注");
                vh.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
            }
            // 是否评论
            if (comments == 0) {
                ((VideoHolder) holder).img_pinlun.setVisibility(View.GONE);
            } else {
                ((VideoHolder) holder).img_pinlun.setVisibility(View.VISIBLE);
            }

            // The four action listeners are attached only when a host listener exists at bind
            // time.
            if (mOnItemClickLitener != null) {
                ((VideoHolder) holder).img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than captured at bind time, so
                        // it reflects moves and insertions made after binding.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onShareClick(v, pos);
                    }
                });
                ((VideoHolder) holder).img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onZanClick(v, pos, ((VideoHolder) holder).img_zan, ((VideoHolder) holder).txt_zan);
                    }
                });
                ((VideoHolder) holder).rl_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onFollowClick(v, pos, ((VideoHolder) holder).rl_look, ((VideoHolder) holder).txt_looked);
                    }
                });
                ((VideoHolder) holder).img_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onPinglunClick(v, pos);
                    }
                });
            }

            ((VideoHolder) holder).rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // counter is reset because countStr only adds to it; without the reset earlier
                    // counts would be included.
                    counter = 0;
                    String urls = list.get(position).getResource_url();
                    // This stores the comma count, not the part count: "a,b,c" gives 2 here while
                    // getItemViewType stored 3 for the same string.
                    urlCount = countStr(urls, ",");
                    type = list.get(position).getType();

                    // Unlike the action buttons, the row-body click uses the position captured
                    // when the row was bound.
                    String ugc_id = list.get(position).getId();

                    Intent intent = new Intent(context, SmallDetailActivity.class);
                    // Sends the filtered, non-empty image URLs captured at bind time; ArrayList is
                    // Serializable, which makes the cast valid.
                    intent.putExtra("flag", (Serializable) images);
                    intent.putExtra("type", type);
                    intent.putExtra("ugc_id", ugc_id);
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof WuTuHolder) {//body+title
            // Title-only share block variant for items that are not type 3 or 4 and have no
            // images, or that reach the fallback layout.
            WuTuHolder wuTuHolder = (WuTuHolder) holder;
            if(member_id.equals(author_member_id)){
                wuTuHolder.rl_look.setVisibility(View.INVISIBLE);
            } else {
                wuTuHolder.rl_look.setVisibility(View.VISIBLE);
            }
            if(is_like==1){
                wuTuHolder.img_zan.setImageResource(R.mipmap.icon_redzan2);
            }else{
                wuTuHolder.img_zan.setImageResource(R.mipmap.icon_zan2);
            }   // 是否关注
            if (is_follow == 1) {
                // 已关注
                wuTuHolder.rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                wuTuHolder.txt_looked.setText("已关注");
                wuTuHolder.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));

            } else//0未关注
            {
                wuTuHolder.rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                wuTuHolder.txt_looked.setText("+ 关注");
                wuTuHolder.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
            }


            // Name, time, text and like count are set on every bind, so recycled rows never keep
            // the previous post's text.
            ImageLoadUtils.loadCircleWithDefault(context, author_img,((WuTuHolder) holder).img_heard);
            wuTuHolder.txt_name.setText(author_name);
            wuTuHolder.txt_time.setText(createtime_str);
            wuTuHolder.txt_content.setText(content);
            wuTuHolder.txt_zan.setText(likesum_str);

            // The share block shows if either share_title or share_desc is present, and is hidden
            // otherwise. A null title is shown as an empty string. This layout sets only the title.
            if(!(list.get(position).getShare_title()==null&&list.get(position).getShare_desc()==null)){
                wuTuHolder.ll_share_content.setVisibility(View.VISIBLE);
                wuTuHolder.share_title.setText(list.get(position).getShare_title() == null ? "" : list.get(position).getShare_title());
            }else {
                wuTuHolder.ll_share_content.setVisibility(View.GONE);
            }


            // 是否评论
            if (comments == 0) {
                ((WuTuHolder) holder).img_pinlun.setVisibility(View.GONE);
            } else {
                ((WuTuHolder) holder).img_pinlun.setVisibility(View.VISIBLE);
            }

            // Same four action callbacks as the other rows, each reading the holder's layout
            // position at tap time.
            if (mOnItemClickLitener != null) {
                ((WuTuHolder) holder).img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onShareClick(v, pos);
                    }
                });
                ((WuTuHolder) holder).img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onZanClick(v, pos, ((WuTuHolder) holder).img_zan, ((WuTuHolder) holder).txt_zan);
                    }
                });
                ((WuTuHolder) holder).rl_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onFollowClick(v, pos, ((WuTuHolder) holder).rl_look, ((WuTuHolder) holder).txt_looked);
                    }
                });
                ((WuTuHolder) holder).img_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onPinglunClick(v, pos);
                    }
                });
            }

            ((WuTuHolder) holder).rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Row-body click: recomputes the shared counters and type for this item, then
                    // opens the detail screen with images, type and post id.
                    counter = 0;
                    String urls = list.get(position).getResource_url();
                    urlCount = countStr(urls, ",");
                    type = list.get(position).getType();

                    String ugc_id = list.get(position).getId();

                    Intent intent = new Intent(context, SmallDetailActivity.class);
                    intent.putExtra("flag", (Serializable) images);
                    intent.putExtra("type", type);
                    intent.putExtra("ugc_id", ugc_id);
                    context.startActivity(intent);
                }
            });


        }else if(holder instanceof WuTuSelfHolder){//body+title（自己的文章）
            // Type-4 no-image row; it differs from the WuTuHolder branch only in also filling the
            // share description.
            WuTuSelfHolder wuTuHolder = (WuTuSelfHolder) holder;
            // 判断是不是自己的文章，是的话关注的按钮和图片影藏
            if(member_id.equals(author_member_id)){
                wuTuHolder.rl_look.setVisibility(View.INVISIBLE);
            } else {
                wuTuHolder.rl_look.setVisibility(View.VISIBLE);
            }
            if(is_like==1){
                wuTuHolder.img_zan.setImageResource(R.mipmap.icon_redzan2);
            }else{
                wuTuHolder.img_zan.setImageResource(R.mipmap.icon_zan2);
            }   // 是否关注
            // Follow badge is updated even when hidden by the own-post check above, so its look is
            // correct if visibility changes later.
            if (is_follow == 1) {
                // 已关注
                wuTuHolder.rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                wuTuHolder.txt_looked.setText("已关注");
                wuTuHolder.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
            } else//0未关注
            {
                wuTuHolder.rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                wuTuHolder.txt_looked.setText("+ 关注");
                wuTuHolder.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
            }


            ImageLoadUtils.loadCircleWithDefault(context, author_img,wuTuHolder.img_heard);
            wuTuHolder.txt_name.setText(author_name);
            wuTuHolder.txt_time.setText(createtime_str);
            wuTuHolder.txt_content.setText(content);
            wuTuHolder.txt_zan.setText(likesum_str);

            // Hidden only when both share title and description are null; if either exists, both
            // texts are set, with null shown as "".
            if(!(list.get(position).getShare_title()==null&&list.get(position).getShare_desc()==null)){
                wuTuHolder.ll_share_content.setVisibility(View.VISIBLE);
                wuTuHolder.share_title.setText(list.get(position).getShare_title() == null ? "" : list.get(position).getShare_title());
                wuTuHolder.share_desc.setText(list.get(position).getShare_desc() == null ? "" : list.get(position).getShare_desc());
            }else {
                wuTuHolder.ll_share_content.setVisibility(View.GONE);
            }


            // 是否评论
            if (comments == 0) {
                ((WuTuSelfHolder) holder).img_pinlun.setVisibility(View.GONE);
            } else {
                ((WuTuSelfHolder) holder).img_pinlun.setVisibility(View.VISIBLE);
            }

            // No listeners are attached when the host listener is null at bind time.
            if (mOnItemClickLitener != null) {
                ((WuTuSelfHolder) holder).img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onShareClick(v, pos);
                    }
                });
                ((WuTuSelfHolder) holder).img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onZanClick(v, pos, ((WuTuSelfHolder) holder).img_zan, ((WuTuSelfHolder) holder).txt_zan);
                    }
                });
                ((WuTuSelfHolder) holder).rl_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onFollowClick(v, pos, ((WuTuSelfHolder) holder).rl_look, ((WuTuSelfHolder) holder).txt_looked);
                    }
                });
                ((WuTuSelfHolder) holder).img_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onPinglunClick(v, pos);
                    }
                });
            }

            ((WuTuSelfHolder) holder).rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same reset-then-count order as the other row-body handlers, needed because
                    // counter is shared.
                    counter = 0;
                    String urls = list.get(position).getResource_url();
                    urlCount = countStr(urls, ",");
                    type = list.get(position).getType();

                    String ugc_id = list.get(position).getId();

                    Intent intent = new Intent(context, SmallDetailActivity.class);
                    intent.putExtra("flag", (Serializable) images);
                    intent.putExtra("type", type);
                    intent.putExtra("ugc_id", ugc_id);
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof OneHolder) {
            // Type-4 single-image row; unlike the WuTu rows, its share title and description are
            // always set and never hidden.
            OneHolder oneHolder = (OneHolder) holder;
            if(member_id.equals(author_member_id)){
                oneHolder.rl_look.setVisibility(View.INVISIBLE);
            } else {
                oneHolder.rl_look.setVisibility(View.VISIBLE);
            }
            if(is_like==1){
                oneHolder.img_zan.setImageResource(R.mipmap.icon_redzan2);
            }else{
                oneHolder.img_zan.setImageResource(R.mipmap.icon_zan2);
            }   // 是否关注
            if (is_follow == 1) {
                // 已关注
                oneHolder.rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                oneHolder.txt_looked.setText("已关注");
                oneHolder.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
            } else//0未关注
            {
                oneHolder.rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                oneHolder.txt_looked.setText("+ 关注");
                oneHolder.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
            }
            ImageLoadUtils.loadCircleWithDefault(context, author_img,((OneHolder) holder).img_heard);
            oneHolder.txt_name.setText(author_name);
            oneHolder.txt_time.setText(createtime_str);
            oneHolder.txt_content.setText(content);
            oneHolder.txt_zan.setText(likesum_str);
            // Null share text is shown as an empty string rather than left unset, which keeps
            // recycled rows from showing old share text.
            oneHolder.share_title.setText(list.get(position).getShare_title() == null ? "" : list.get(position).getShare_title());
            oneHolder.share_desc.setText(list.get(position).getShare_desc() == null ? "" : list.get(position).getShare_desc());
            // Codes 1 and 11 are chosen only when split produced exactly one part, so split[0]
            // exists here.
            ImageLoadUtils.loadWithDefault(context, split[0], ((OneHolder) holder).img1);
            // 是否评论
            if (comments == 0) {
                ((OneHolder) holder).img_pinlun.setVisibility(View.GONE);
            } else {
                ((OneHolder) holder).img_pinlun.setVisibility(View.VISIBLE);
            }
            // Action wiring matches the other rows; positions are read when tapped.
            if (mOnItemClickLitener != null) {
                ((OneHolder) holder).img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onShareClick(v, pos);
                    }
                });
                ((OneHolder) holder).img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onZanClick(v, pos, ((OneHolder) holder).img_zan, ((OneHolder) holder).txt_zan);
                    }
                });
                ((OneHolder) holder).rl_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onFollowClick(v, pos, ((OneHolder) holder).rl_look, ((OneHolder) holder).txt_looked);
                    }
                });
                ((OneHolder) holder).img_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onPinglunClick(v, pos);
                    }
                });
            }


            ((OneHolder) holder).rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Row-body click resets and recomputes the shared counters and type before
                    // building the intent.
                    counter = 0;
                    String urls = list.get(position).getResource_url();
                    urlCount = countStr(urls, ",");
                    type = list.get(position).getType();

                    String ugc_id = list.get(position).getId();

                    Intent intent = new Intent(context, SmallDetailActivity.class);
                    intent.putExtra("flag", (Serializable) images);
                    intent.putExtra("type", type);
                    intent.putExtra("ugc_id", ugc_id);
                    // Only this branch also passes the whole list item; the Serializable cast
                    // requires ListBean to implement Serializable at run time, or it throws
                    // ClassCastException.
                    intent.putExtra("smallMsgBean",(Serializable)list.get(position));
                    context.startActivity(intent);
                }
            });


        } else if(holder instanceof OneSelfHolder){
            // Single-image row for items that are not type 3 or 4; it has no share text views to
            // fill.
            OneSelfHolder oneSelfHolder = (OneSelfHolder) holder;
            if(member_id.equals(author_member_id)){
                oneSelfHolder.rl_look.setVisibility(View.INVISIBLE);
            } else {
                oneSelfHolder.rl_look.setVisibility(View.VISIBLE);
            }
            if(is_like==1){
                oneSelfHolder.img_zan.setImageResource(R.mipmap.icon_redzan2);
            }else{
                oneSelfHolder.img_zan.setImageResource(R.mipmap.icon_zan2);
            }   // 是否关注
            if (is_follow == 1) {
                // 已关注
                oneSelfHolder.rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                oneSelfHolder.txt_looked.setText("已关注");
                oneSelfHolder.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
            } else//0未关注
            {
                oneSelfHolder.rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                oneSelfHolder.txt_looked.setText("+ 关注");
                oneSelfHolder.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
            }
            ImageLoadUtils.loadCircleWithDefault(context, author_img,oneSelfHolder.img_heard);
            oneSelfHolder.txt_name.setText(author_name);
            oneSelfHolder.txt_time.setText(createtime_str);
            oneSelfHolder.txt_content.setText(content);
            oneSelfHolder.txt_zan.setText(likesum_str);
            // Same single-part guarantee as the OneHolder branch makes split[0] present.
            ImageLoadUtils.loadWithDefault(context, split[0], oneSelfHolder.img1);
            // 是否评论
            if (comments == 0) {
                oneSelfHolder.img_pinlun.setVisibility(View.GONE);
            } else {
                oneSelfHolder.img_pinlun.setVisibility(View.VISIBLE);
            }
            // Action listeners are attached only when a host listener is set at bind time.
            if (mOnItemClickLitener != null) {
                oneSelfHolder.img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onShareClick(v, pos);
                    }
                });
                oneSelfHolder.img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onZanClick(v, pos, ((OneSelfHolder) holder).img_zan, ((OneSelfHolder) holder).txt_zan);
                    }
                });
                oneSelfHolder.rl_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onFollowClick(v, pos, ((OneSelfHolder) holder).rl_look, ((OneSelfHolder) holder).txt_looked);
                    }
                });
                oneSelfHolder.img_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onPinglunClick(v, pos);
                    }
                });
            }


            oneSelfHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Counts commas into urlCount and reloads type, then opens the detail screen
                    // without the item extra that the OneHolder branch adds.
                    counter = 0;
                    String urls = list.get(position).getResource_url();
                    urlCount = countStr(urls, ",");
                    type = list.get(position).getType();

                    String ugc_id = list.get(position).getId();

                    Intent intent = new Intent(context, SmallDetailActivity.class);
                    intent.putExtra("flag", (Serializable) images);
                    intent.putExtra("type", type);
                    intent.putExtra("ugc_id", ugc_id);
                    context.startActivity(intent);
                }
            });
        }else if (holder instanceof TwoHolder) {

            // Two-image row, used for code 2 and code 12 alike.
            TwoHolder twoHolder = (TwoHolder) holder;
            if(member_id.equals(author_member_id)){
                twoHolder.rl_look.setVisibility(View.INVISIBLE);
            } else {
                twoHolder.rl_look.setVisibility(View.VISIBLE);
            }
            if(is_like==1){
                twoHolder.img_zan.setImageResource(R.mipmap.icon_redzan2);
            }else{
                twoHolder.img_zan.setImageResource(R.mipmap.icon_zan2);
            }

            // The avatar is loaded before the follow state here; the order has no effect since
            // each call sets a different view.
            ImageLoadUtils.loadCircleWithDefault(context, author_img,((TwoHolder) holder).img_heard);


            // 是否关注
            if (is_follow == 1) {
                // 已关注
                twoHolder.rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                twoHolder.txt_looked.setText("已关注");
                twoHolder.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
            } else//0未关注
            {
                twoHolder.rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                twoHolder.txt_looked.setText("+ 关注");
                twoHolder.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
            }


            twoHolder.txt_name.setText(author_name);
            twoHolder.txt_time.setText(createtime_str);
            twoHolder.txt_content.setText(content);
            twoHolder.txt_zan.setText(likesum_str);


            // Walks the raw split parts, not the filtered images list, so slot order follows the
            // comma positions; parts beyond index 1 have no slot and are skipped.
            for (int i = 0; i < split.length; i++) {

                // For ",a.jpg" the parts are "" and "a.jpg", so img1 gets "" and img2 gets
                // "a.jpg".
                if (i == 0) {
                    ImageLoadUtils.loadWithDefault(context, split[0], ((TwoHolder) holder).img1);
                } else if (i == 1) {
                    ImageLoadUtils.loadWithDefault(context, split[1], ((TwoHolder) holder).img2);

                }
            }


            // 是否评论
            if (comments == 0) {
                ((TwoHolder) holder).img_pinlun.setVisibility(View.GONE);
            } else {
                ((TwoHolder) holder).img_pinlun.setVisibility(View.VISIBLE);
            }

            // Same four host callbacks, each using the tap-time layout position.
            if (mOnItemClickLitener != null) {
                ((TwoHolder) holder).img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onShareClick(v, pos);
                    }
                });
                ((TwoHolder) holder).img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onZanClick(v, pos, ((TwoHolder) holder).img_zan, ((TwoHolder) holder).txt_zan);
                    }
                });
                ((TwoHolder) holder).rl_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onFollowClick(v, pos, ((TwoHolder) holder).rl_look, ((TwoHolder) holder).txt_looked);
                    }
                });
                ((TwoHolder) holder).img_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onPinglunClick(v, pos);
                    }
                });
            }

            ((TwoHolder) holder).rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shared scratch fields are rewritten for this item before the detail screen
                    // is opened.
                    counter = 0;
                    String urls = list.get(position).getResource_url();
                    urlCount = countStr(urls, ",");
                    type = list.get(position).getType();

                    String ugc_id = list.get(position).getId();

                    Intent intent = new Intent(context, SmallDetailActivity.class);
                    intent.putExtra("flag", (Serializable) images);
                    intent.putExtra("type", type);
                    intent.putExtra("ugc_id", ugc_id);
                    context.startActivity(intent);
                }
            });


        } else if (holder instanceof ThreeHolder) {
            // Three-image row, used for code 3 and code 13 alike.
            ThreeHolder threeHolder = (ThreeHolder) holder;
            if(member_id.equals(author_member_id)){
                threeHolder.rl_look.setVisibility(View.INVISIBLE);
            } else {
                threeHolder.rl_look.setVisibility(View.VISIBLE);
            }
            if(is_like==1){
                threeHolder.img_zan.setImageResource(R.mipmap.icon_redzan2);
            }else{
                threeHolder.img_zan.setImageResource(R.mipmap.icon_zan2);
            }   // 是否关注
            if (is_follow == 1) {
                // 已关注
                threeHolder.rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                threeHolder.txt_looked.setText("已关注");
                threeHolder.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
            } else//0未关注
            {
                threeHolder.rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                threeHolder.txt_looked.setText("+ 关注");
                threeHolder.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
            }

            ImageLoadUtils.loadCircleWithDefault(context, author_img,((ThreeHolder) holder).img_heard);
            threeHolder.txt_name.setText(author_name);
            threeHolder.txt_time.setText(createtime_str);
            threeHolder.txt_content.setText(content);
            threeHolder.txt_zan.setText(likesum_str);

            // 显示图片
            for (int i = 0; i < split.length; i++) {

                // Indexes 0 to 2 map to img1 to img3; with exactly three parts every slot is
                // loaded once.
                if (i == 0) {
                    ImageLoadUtils.loadWithDefault(context, split[0], ((ThreeHolder) holder).img1);
                } else if (i == 1) {
                    ImageLoadUtils.loadWithDefault(context, split[1], ((ThreeHolder) holder).img2);

                } else if (i == 2) {
                    ImageLoadUtils.loadWithDefault(context, split[2], ((ThreeHolder) holder).img3);

                }
            }

            // 是否评论
            if (comments == 0) {
                ((ThreeHolder) holder).img_pinlun.setVisibility(View.GONE);
            } else {
                ((ThreeHolder) holder).img_pinlun.setVisibility(View.VISIBLE);
            }

            // Listeners exist only if the host listener was set at bind time.
            if (mOnItemClickLitener != null) {
                ((ThreeHolder) holder).img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onShareClick(v, pos);
                    }
                });
                ((ThreeHolder) holder).img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onZanClick(v, pos, ((ThreeHolder) holder).img_zan, ((ThreeHolder) holder).txt_zan);
                    }
                });
                ((ThreeHolder) holder).rl_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onFollowClick(v, pos, ((ThreeHolder) holder).rl_look, ((ThreeHolder) holder).txt_looked);
                    }
                });
                ((ThreeHolder) holder).img_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onPinglunClick(v, pos);
                    }
                });
            }

            ((ThreeHolder) holder).rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same counting and intent building as the other rows; images holds only the
                    // non-empty parts.
                    counter = 0;
                    String urls = list.get(position).getResource_url();
                    urlCount = countStr(urls, ",");
                    type = list.get(position).getType();

                    String ugc_id = list.get(position).getId();

                    Intent intent = new Intent(context, SmallDetailActivity.class);
                    intent.putExtra("flag", (Serializable) images);
                    intent.putExtra("type", type);
                    intent.putExtra("ugc_id", ugc_id);
                    context.startActivity(intent);
                }
            });


        } else if (holder instanceof SixHolder) {//多于三张的時候显示
            // Grid row for more than three image parts; final only because it is referenced in
            // anonymous classes.
            final SixHolder sixHolder = (SixHolder) holder;
            if(member_id.equals(author_member_id)){
                sixHolder.rl_look.setVisibility(View.INVISIBLE);
            } else {
                sixHolder.rl_look.setVisibility(View.VISIBLE);
            }
            if(is_like==1){
                sixHolder.img_zan.setImageResource(R.mipmap.icon_redzan2);
            }else{
                sixHolder.img_zan.setImageResource(R.mipmap.icon_zan2);
            }
            // 是否关注
            if (is_follow == 1) {
                // 已关注
                sixHolder.rl_look.setBackgroundResource(R.drawable.gray_border2_empty);
                sixHolder.txt_looked.setText("已关注");
                sixHolder.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
            } else//0未关注
            {
                sixHolder.rl_look.setBackgroundResource(R.drawable.gray_border_empty);
                sixHolder.txt_looked.setText("+ 关注");
                sixHolder.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
            }

            ImageLoadUtils.loadCircleWithDefault(context, author_img,((SixHolder) holder).img_heard);

            sixHolder.txt_name.setText(author_name);
            sixHolder.txt_time.setText(createtime_str);
            sixHolder.txt_content.setText(content);
            sixHolder.txt_zan.setText(likesum_str);


            // A fresh ImageAdapter is built on every bind with the filtered images, so the grid
            // never shows a previous post's images.
            sixHolder.gridViwe.setAdapter(new ImageAdapter(context, images));

            //是否评论
            if (comments == 0) {
                ((SixHolder) holder).img_pinlun.setVisibility(View.GONE);
            } else {
                ((SixHolder) holder).img_pinlun.setVisibility(View.VISIBLE);
            }
            // The grid row uses the same host callbacks as the fixed-slot rows.
            if (mOnItemClickLitener != null) {
                ((SixHolder) holder).img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onShareClick(v, pos);
                    }
                });

                ((SixHolder) holder).img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onZanClick(v, pos, ((SixHolder) holder).img_zan, ((SixHolder) holder).txt_zan);
                    }
                });
                ((SixHolder) holder).rl_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onFollowClick(v, pos, ((SixHolder) holder).rl_look, ((SixHolder) holder).txt_looked);
                    }
                });
                ((SixHolder) holder).img_pinlun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onPinglunClick(v, pos);
                    }
                });
            }

            sixHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reset-then-count keeps countStr's total limited to this item's URL string.
                    counter = 0;
                    String urls = list.get(position).getResource_url();
                    urlCount = countStr(urls, ",");
                    type = list.get(position).getType();

                    String ugc_id = list.get(position).getId();

                    Intent intent = new Intent(context, SmallDetailActivity.class);
                    intent.putExtra("flag", (Serializable) images);
                    intent.putExtra("type", type);
                    intent.putExtra("ugc_id", ugc_id);
                    context.startActivity(intent);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // Row count is the caller list's current size, so structural changes to it must be
        // followed by a notify call.
        return list.size();
    }

    /**
     * 分享
     *
     * @param ugc_id
     */
    private void getData(final String ugc_id) {
        // The timestamp is taken before the request, so the share link and the later times
        // parameter carry the moment loading began.
        currentTimeMillis = System.currentTimeMillis();
        // Loads one post by id. The callback is built with the context cast to Activity, which
        // throws ClassCastException if the adapter was given any other Context.
        OkGo.<SmallDetaiBean>get("https://android.api.sample.example/user/ugc/load/" + ugc_id)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<SmallDetaiBean>((Activity) context) {
                    @Override
                    public void onError(Response<SmallDetaiBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<SmallDetaiBean> response) {
                        // The body and its data are used without null checks, so the server must
                        // return both for a successful response.
                        SmallDetaiBean body = response.body();
                        SmallDetaiBean.DataBean data = body.getData();

                        // Author name, content and id become the share pop-up's title text,
                        // description text and link id.
                        sponsorNickname = data.getAuthor_name();
                        ariTitle = data.getContent();
                        ariId= data.getId();
                        String resource_url = data.getResource_url();
                        if (resource_url!=null) {
                            String[]  split = resource_url.split(",");
                        }
                        // img_path takes the whole URL string, which can hold several
                        // comma-separated parts.
                        img_path = data.getResource_url();

                        // 没有https时补上前缀
                        if (img_path != null && !img_path.contains("https")) {
                            img_path = "https:" + img_path;
                        }
                        // isLogin must run before the logged-in link is built, because it
                        // refreshes the sid field that the link reads.
                        if (isLogin()) {
                            // Logged-in share links add the sid segment before the timestamp, then
                            // the item path and post id.
                            share_url = "https://m.sample.example/m/" + sid + "/" + currentTimeMillis + "/s/item/" + ariId;

                            // mHandler is passed to the pop-up so its cancel, success and failure
                            // outcomes come back to the handler above.
                            mDialog = CommUtils.showSharePop(
                                    false, null,
                                    mHandler,
                                    (Activity) context, sponsorNickname, ariTitle,
                                    img_path, share_url);
                        } else {
                            // Logged-out links leave out the sid segment but keep the timestamp
                            // and post id.
                            share_url = "https://m.sample.example/m/" + currentTimeMillis + "/s/item/" + ariId;

                            mDialog = CommUtils.showSharePop(
                                    false, null,
                                    mHandler,
                                    (Activity) context, sponsorNickname, ariTitle,
                                    img_path, share_url);
                        }
                    }
                });
    }

    /**
     * Reads "sid" from the private "id" preferences file, defaulting to ""; any non-empty value
     * counts as logged in.
     */
    private boolean isLogin() {
        SharedPreferences sp = context.getSharedPreferences("id", Context.MODE_PRIVATE);
        // Stores sid in the field as a side effect, which getData relies on when building the
        // logged-in share link.
        sid = sp.getString("sid", "");
        if (sid.equals("")) {
            return false;
        } else {
            return true;
        }
    }
}
