// Stand-in for Banner 1.4's com.youth.banner.loader.ImageLoader: the app fills each page's image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
