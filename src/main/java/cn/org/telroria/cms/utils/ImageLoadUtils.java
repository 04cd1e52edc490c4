/*
 * Glide helpers that load a URL into an ImageView, either plain, with a placeholder, or cropped to
 * a circle with a placeholder and error image. Every method first normalises the URL the same way,
 * then builds one Glide request bound to the given Context or Fragment.
 */
package cn.org.telroria.cms.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import cn.org.telroria.cms.R;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ImageLoadUtils {

    /**
     * 加载一般图片 fragment或者activity实例
     */
    public static void loadWithDefault(Context context, String url, ImageView imageView) {
        if (url != null && url.indexOf("https:") < 0 && url.indexOf("http:") < 0) {
            url = "https:" + url;
        }
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.default_pic)
                .into(imageView);
    }

    /**
     * defaultRes is used as the placeholder drawable resource.
     */
    public static void loadWithDefault(Context context, int defaultRes, String url, ImageView imageView) {
        if (url != null && url.indexOf("https:") < 0 && url.indexOf("http:") < 0) {
            url = "https:" + url;
        }
        Glide.with(context)
                .load(url)
                .placeholder(defaultRes)
                .into(imageView);
    }


    public static void loadCircleWithDefault(Context context, String url, ImageView imageView) {
        if (url != null && url.indexOf("https:") < 0 && url.indexOf("http:") < 0) {
            url = "https:" + url;
        }
        // CropCircleTransformation masks the bitmap to a circle using bitmaps from Glide's shared
        // pool; dontAnimate skips the crossfade, and the same avatar icon covers both loading and
        // failure.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.mipmap.icon_touxiang3)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .error(R.mipmap.icon_touxiang3)
                .into(imageView);
    }

    /**
     * defaultRes serves as both placeholder and error image.
     */
    public static void loadCircleWithDefault(Context context, int defaultRes, String url, ImageView imageView) {
        if (url != null && url.indexOf("https:") < 0 && url.indexOf("http:") < 0) {
            url = "https:" + url;
        }
        Glide.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(defaultRes)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .error(defaultRes)
                .into(imageView);
    }

    /**
     * 加载一般图片
     */
    public static void loadWithDefault(Fragment fragment, String url, ImageView imageView) {
        if (url != null && url.indexOf("https:") < 0 && url.indexOf("http:") < 0) {
            url = "https:" + url;
        }
        // Binding to the Fragment ties the request to that fragment's lifecycle, so it pauses and
        // is cleared along with it.
        Glide.with(fragment)
                .load(url)
                .placeholder(R.mipmap.default_pic)
                .into(imageView);
    }

    /**
     * 加载大图或Gif
     */
    public static void load(Context context, String url, ImageView imageView) {
        String url_https = url;
        // Same scheme rule as the other methods, kept in a separate variable; no placeholder or
        // error image is set here.
        if (url != null && url.indexOf("https:") < 0 && url.indexOf("http:") < 0) {
            url_https = "https:" + url;
        }
        Glide.with(context)
                .load(url_https)
                .into(imageView);
    }
}
