// Stand-in for UMeng Share's com.umeng.socialize.UMShareAPI. No platform SDK is here:
// getPlatformInfo answers on the main looper from the SharedPreferences file "umeng_account"
// (keys uid, name, gender, iconurl, unionid, token; one account for every platform): onStart,
// then onComplete with those values, or onCancel when no uid is set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The action code reported with getPlatformInfo's answers. */
    public static final int ACTION_GET_PROFILE = 2;
    private static final String[] KEYS = {"uid", "name", "gender", "iconurl", "unionid", "token"};
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("umeng_account", Context.MODE_PRIVATE);
        final Map<String, String> data = new HashMap<>();
        for (String key : KEYS) {
            String value = prefs.getString(key, null);
            if (value != null) data.put(key, value);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (data.containsKey("uid")) listener.onComplete(platform, ACTION_GET_PROFILE, data);
            else listener.onCancel(platform, ACTION_GET_PROFILE);
        });
    }

    /** Platform screens report back here; with no platform SDK there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
