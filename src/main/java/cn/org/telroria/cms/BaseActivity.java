/*
 * Base activity that turns on a translucent status bar and pads a header view down by the status
 * bar height.
 */
package cn.org.telroria.cms;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式状态栏的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 状态栏透明，标题栏下移一个状态栏的高度
     */
    public void immersiveStateBar(View view) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // If the system dimen is absent, resourceId is 0 and the padding grows by 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
