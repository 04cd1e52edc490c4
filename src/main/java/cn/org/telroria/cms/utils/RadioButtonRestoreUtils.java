/*
 * Repaints a RadioGroup of tab buttons so one chosen button looks selected and the rest look
 * unselected, without firing the group's listener. The listener is detached first and reattached
 * last, so the setChecked call in between reaches no listener.
 */
package cn.org.telroria.cms.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.org.telroria.cms.R;

public class RadioButtonRestoreUtils {
    /**
     * Requires API 17 for setCompoundDrawablesRelativeWithIntrinsicBounds; every child must be a
     * RadioButton and checked must be an id inside the group, or the casts and calls fail.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void restoredRadioButton(@IdRes int checked,
                                   RadioGroup radioGroup,
                                   RadioGroup.OnCheckedChangeListener listener,Context mContext) {
        radioGroup.setOnCheckedChangeListener(null);
        RadioButton checkedView = (RadioButton) radioGroup.findViewById(checked);
        checkedView.setClickable(true);
        // The target is left unchecked but clickable, so tapping it again can still check it and
        // reach the reattached listener.
        checkedView.setChecked(false);
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {

            RadioButton childAt = (RadioButton) radioGroup.getChildAt(i);
            // Three known ids get their own unselected icon; any other child keeps this generic
            // one, and every child gets gray text.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_home_noselect);
            switch (childAt.getId()){
                case R.id.rb01_yunmain:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_home_new_noselect);
                    break;
                case R.id.rb02_yunmain:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_message_new_noselect);
                    break;
                case R.id.rb05_yunmain:
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_me_new_noselect);
                    break;
            }
            childAt.setCompoundDrawablesRelativeWithIntrinsicBounds(null,drawable,null,null);
            childAt.setTop(R.mipmap.icon_home_noselect);
            childAt.setTextColor(Color.parseColor("#707070"));

        }
        // Ids outside the three cases fall back to the home selected icon; the chosen button then
        // gets red text.
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_home_new_select);
        switch (checked){
            case R.id.rb01_yunmain:
                drawable = mContext.getResources().getDrawable(R.mipmap.icon_home_new_select);
                checkedView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,drawable,null,null);
                break;
            case R.id.rb02_yunmain:
                drawable = mContext.getResources().getDrawable(R.mipmap.icon_message_new_select);
                break;
            case R.id.rb05_yunmain:
                drawable = mContext.getResources().getDrawable(R.mipmap.icon_me_new_select);
                break;
        }
        checkedView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,drawable,null,null);
        checkedView.setTextColor(Color.parseColor("#F42121"));
        radioGroup.setOnCheckedChangeListener(listener);
    }
}
