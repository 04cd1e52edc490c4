/*
 * Fills a GridView with one cell per icon, pairing a list of names with a list of drawable
 * resource ids. The constructor and both setData overloads replace the lists, and the overloads
 * also trigger a redraw. getView reads both lists at the same position, so they must stay
 * index-aligned, and the image list must not be longer than the name list.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import java.util.List;

/**
 * 分享，首页GridView
 */
public class GvShareAdapter extends BaseAdapter {

    private Context context;
    private List<String> gv_name;
    /**
     * Holds drawable resource ids boxed as Integer; getView casts each element to Integer before
     * using it.
     */
    private List<Object> gv_img;

    public GvShareAdapter(Context context, List<String> gv_name, List<Object> gv_img) {
        this.context = context;
        this.gv_name = gv_name;
        this.gv_img = gv_img;
    }

    /**
     * 设置数据
     * @param gv_name 名称
     * @param gv_img  图标
     */
    public void setData(List<String> gv_name, List<Object> gv_img) {
        this.gv_name = gv_name;
        this.gv_img = gv_img;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the icons and keeps the current names, so the new list must still line up with
     * them.
     */
    public void setData(List<Object> gv_img) {
        this.gv_img = gv_img;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns zero when the name list is null; otherwise the cell count comes from the image
        // list, not the name list.
        return gv_name == null ? 0 :gv_img.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh cell rather than reusing convertView.
        View v = View.inflate(context, R.layout.item_home_gridview, null);
        ImageView img = (ImageView) v.findViewById(R.id.img_home_gridview);
        TextView name = (TextView) v.findViewById(R.id.tv_home_gridview);
        // A non-Integer element or a failed load is swallowed here, leaving the icon blank while
        // the name below is still set.
        try {
            // Glide is used only on the main thread; on any other thread the resource id is set
            // directly on the view.
            if (Util.isOnMainThread()) {
                Glide.with(context).load((Integer) gv_img.get(position)).into(img);
            } else {
                img.setImageResource((Integer) gv_img.get(position));
            }
        } catch (Exception e) {

        }

        name.setText(gv_name.get(position));
        return v;
    }
}
