/*
 * Binds a list of followed users or followers, each row showing nickname, avatar, a reply count
 * and a follow toggle. One OnItemClickLitener receives row and avatar taps as well as
 * follow-button taps. For the follow button it is handed the button's views, so the caller can
 * restyle them in place. The avatar and follow-button handlers are attached only if the listener
 * was set before binding, while the row handler checks for the listener at click time.
 */
package cn.org.telroria.cms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.FollowFansBean;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

/**
 * 粉丝，关注用户列表
 */
public class LookFansAdapter extends RecyclerView.Adapter<LookFansAdapter.MyViewHolder> {

    private Context context;
    private List<FollowFansBean.ListBean> list;
    private LookFansAdapter.OnItemClickLitener mOnItemClickLitener;

    public LookFansAdapter(Context context, List<FollowFansBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public LookFansAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_width and layout_height on the XML root are not
        // applied.
        View view = View.inflate(context, R.layout.item_look_fans, null);
        return new LookFansAdapter.MyViewHolder(view);
    }

    public void setOnItemClickLitener(LookFansAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(LookFansAdapter.MyViewHolder holder, int position) {
        FollowFansBean.ListBean listBean = list.get(position);

        holder.txt_name.setText(listBean.getNickname());
        // A count of zero hides the label entirely; otherwise a count of 5 reads "5跟帖".
        int sum_comment = listBean.getSum_comment();
        if (sum_comment == 0) {
            holder.txt_num.setVisibility(View.GONE);
        } else {
            holder.txt_num.setVisibility(View.VISIBLE);
            holder.txt_num.setText(sum_comment + "跟帖");
        }
        ImageLoadUtils.loadCircleWithDefault(context, listBean.getAvatar(), holder.img_head);

        // 0 means not followed and gives a red "关注" label and icon on one border; any other value
        // gives a gray "已关注" with a different icon and border.
        int is_follow = listBean.getIs_follow();
        if (is_follow == 0) {
            holder.txt_looked.setText("关注");
            holder.img_looked.setImageResource(R.mipmap.guanzhu_red);
            holder.rl_looked.setBackgroundResource(R.drawable.gray_border_empty);
            holder.txt_looked.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.txt_looked.setText("已关注");
            holder.img_looked.setImageResource(R.mipmap.yiguanzhu);
            holder.rl_looked.setBackgroundResource(R.drawable.gray_border2_empty);
            holder.txt_looked.setTextColor(Color.parseColor("#a1a1a1"));
        }

        if (mOnItemClickLitener != null) {
            // Avatar taps and row taps both go to onItemClick, so the callback can tell them apart
            // only by the view passed in.
            holder.img_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(v, pos);
                }
            });

            holder.rl_looked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // The button's container, icon and label are passed so the callback can switch
                    // them between the two follow styles without a rebind.
                    mOnItemClickLitener.onLookedClick(v, pos, holder.rl_looked, holder.img_looked, holder.txt_looked);
                }
            });
        }

        // Set on every bind whether or not a listener exists; the null check at click time means a
        // listener registered after binding still gets row taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener == null) {
                    return;
                }
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_num, txt_looked;
        ImageView img_head, img_looked;
        RelativeLayout rl_looked;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_num = (TextView) itemView.findViewById(R.id.txt_num);
            txt_looked = (TextView) itemView.findViewById(R.id.txt_looked);
            img_head = (ImageView) itemView.findViewById(R.id.img_head);
            img_looked = (ImageView) itemView.findViewById(R.id.img_looked);
            rl_looked = (RelativeLayout) itemView.findViewById(R.id.rl_looked);
        }
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onLookedClick(View view, int position, RelativeLayout rlLooked, ImageView imgLooked, TextView txtLooked);
    }


}
