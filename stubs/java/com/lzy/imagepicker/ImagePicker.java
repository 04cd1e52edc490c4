// Stand-in for ImagePicker (com.lzy.imagepicker.ImagePicker): the shared picker settings, the
// image loader, and the result codes and extra keys the picker screens answer with.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    /** Result code of ImageGridActivity: chosen items under EXTRA_RESULT_ITEMS. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Result code of ImagePreviewDelActivity: the items kept under EXTRA_IMAGE_ITEMS. */
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean multiMode = true;
    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    // This stand-in does not crop: the crop settings are taken and dropped.
    public void setCrop(boolean crop) {
    }

    public void setSaveRectangle(boolean saveRectangle) {
    }

    public void setStyle(CropImageView.Style style) {
    }

    public void setFocusWidth(int focusWidth) {
    }

    public void setFocusHeight(int focusHeight) {
    }
}
