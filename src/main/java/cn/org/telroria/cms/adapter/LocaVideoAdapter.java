/*
 * Lists videos in a RecyclerView, showing a Glide-loaded picture from each VideoInfo's path and
 * reporting taps to a registered listener. The listener must be set before rows are bound, because
 * binding attaches click handlers only when a listener is present.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.VideoInfo;

import com.bumptech.glide.Glide;

import java.util.List;

public class LocaVideoAdapter extends RecyclerView.Adapter<LocaVideoAdapter.MyViewHolder> {
    private Context context;
    private List<VideoInfo> mVideoInfoList;
    private OnItemClickLitener mOnItemClickLitener;

    public LocaVideoAdapter(Context context, List<VideoInfo> mVideoInfoList) {
        this.context = context;
        this.mVideoInfoList = mVideoInfoList;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row takes its layout params from
        // the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_localvideos, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String path = mVideoInfoList.get(position).getPath();
        Log.i("jdskjdskdjs", "onBindVH: "+path);
        // An empty or null path skips the load, so the image view keeps whatever it last showed.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(context).load(path).into(holder.img_video);
        }
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's position at click time, so the callback gets the row's
                    // current layout position rather than the one it was bound at; the whole list
                    // is passed along for the caller to index.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos, mVideoInfoList);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mVideoInfoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_video;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_video = (ImageView) itemView.findViewById(R.id.img_video);
        }
    }

    /**
     * Callback for row taps; it receives the tapped row view, its layout position and the
     * adapter's list.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position, List<VideoInfo> mVideoInfoList);

    }
}
