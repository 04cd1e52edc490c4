// Stand-in for UMeng Share's com.umeng.socialize.weixin.view.WXCallbackActivity: the screen
// WeChat returns to. With no WeChat SDK there is nothing to hand on, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
