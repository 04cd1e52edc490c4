/*
 * Shows picked ImagePicker ImageItem entries as thumbnails, each with a close button. A tap on the
 * image or on its close button is reported to an OnItemLinstener together with the row index. The
 * adapter holds the caller's list object. setDatas swaps in a new list and refreshes every row,
 * and getImages hands the same held object back.
 */
package cn.org.telroria.cms.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.org.telroria.cms.R;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    //新增底部显示
    private final int NORMAL_TYPE = 0;// 第一种view类型
    private final int FOOT_TYPE = 1111;// 第二种view类型
    private Boolean isFootView = false;

    private Context mContext;
    private ArrayList<ImageItem> mDatas;
    private LayoutInflater mInflater;
    private OnItemLinstener mOnItemLinstener;

    private String footViewText;//底部显示内容
    private int max_count=0;


    public GalleryAdapter(Context context, ArrayList<ImageItem> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the indices captured by the click handlers line
     * up with the new list.
     */
    public void setDatas(ArrayList<ImageItem> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show up after the next
     * refresh.
     */
    public List<ImageItem> getImages() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated against the parent with attachToRoot false, so the item layout's own size
        // parameters apply while the RecyclerView does the attaching.
        View view = mInflater.inflate(R.layout.item_gallery_img, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        // Both views are found once per holder here and stored on it; the holder's constructor
        // leaves them unset.
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.gallery_img);
        viewHolder.mImage_close=(ImageView)view.findViewById(R.id.gallery_close);

        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
        ImageView mImg;
        ImageView mImage_close;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        // The context must be an Activity because it is cast for the loader call. Each thumbnail
        // is requested at 200 by 200.
        ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext,mDatas.get(i).path,viewHolder.mImg,200,200);

        // Handlers are attached only if a listener is already set, so setOnItemLinstener must come
        // before the rows are bound. Each handler reports the index as it was at bind time.
        if (mOnItemLinstener != null) {
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemLinstener.onItemClick(v, i);
                }
            });

            viewHolder.mImage_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemLinstener.onCloseClick(i);
                }
            });
        }

    }

    /**
     * onCloseClick receives only the index, while onItemClick also receives the tapped image view.
     */
    public interface OnItemLinstener {
        void onCloseClick(int position);
        void onItemClick(View view, int position);
    }

    public void setOnItemLinstener(
            OnItemLinstener mOnItemLinstener) {
        this.mOnItemLinstener = mOnItemLinstener;
    }
}
