// Stand-in for ImagePicker's com.lzy.imagepicker.view.CropImageView: only its crop-box Style is
// used (this stand-in does not crop).
package com.lzy.imagepicker.view;

import android.content.Context;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum Style {
        RECTANGLE
    }

    public CropImageView(Context context) {
        super(context);
    }
}
