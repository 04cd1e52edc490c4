// Stand-in for ImagePicker's com.lzy.imagepicker.loader.ImageLoader: the app's way of showing a
// local image file in an ImageView.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
