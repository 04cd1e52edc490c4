/*
 * Shows image URLs, each loaded with a default placeholder, and opens the photo browser when one
 * is tapped. The constructor copies the URL list into an array once. The tap handler sends that
 * array with the tapped URL, so later changes to the list do not reach the browser.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.PhotoBrowserActivity;
import cn.org.telroria.cms.utils.ImageLoadUtils;

import java.util.List;

/**
 * 图片适配器。点击显示大图
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;
    /**
     * Snapshot of the URLs taken in the constructor; it stays null when the list passed in is
     * null.
     */
    private String[] imageUrls;

    public ImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        if (images != null) {
            imageUrls = new String[images.size()];
            // 初始化图片地址数组
            for (int i = 0; i < images.size(); i++) {
                imageUrls[i] = images.get(i);
            }
        }
    }

    @Override
    public int getCount() {
        return images.size();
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
        // Inflates the cell and caches its ImageView in a ViewHolder tag only when no recycled
        // view is given; recycled views reuse the holder already tagged on them.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_image, null);
            ViewHolder vh = new ViewHolder();
            vh.imageView = (ImageView) convertView.findViewById(R.id.img_);
            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (images != null && images.size() > 0) {
            ImageLoadUtils.loadWithDefault(context, images.get(position), vh.imageView);
        }

        // The listener is replaced on every bind, so a recycled cell opens the image at its
        // current position.
        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigImage(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }

    /**
     * 查看大图
     */
    private void showBigImage(int position) {
        // Sends every image URL, with the tapped one as the one to show first.
        Intent intent = new Intent(context, PhotoBrowserActivity.class);
        // imageUrls[position] depends on the array having been built from the same list that
        // getCount measures.
        intent.putExtra("imageUrls", imageUrls);
        intent.putExtra("curImageUrl", imageUrls[position]);
        context.startActivity(intent);
    }

}
