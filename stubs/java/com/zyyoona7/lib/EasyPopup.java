// Stand-in for EasyPopup 1.0.x (com.zyyoona7.lib.EasyPopup): a PopupWindow built from a layout
// id through the builder calls HomeFragment makes.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private final Context context;
    private final PopupWindow popup;
    private int layoutId;
    private boolean focusAndOutside;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    public EasyPopup(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
    }

    public EasyPopup setContentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Inflates the content into the window and applies the settings made before. */
    public EasyPopup createPopup() {
        popup.setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        popup.setWidth(width);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(focusAndOutside);
        popup.setOutsideTouchable(focusAndOutside);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View content = popup.getContentView();
        return content == null ? null : (T) content.findViewById(viewId);
    }
}
