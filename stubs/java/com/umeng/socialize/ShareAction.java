// Stand-in for UMeng Share's com.umeng.socialize.ShareAction. No platform SDK is here: share()
// reports onStart and then onResult (success) to the listener on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onResult(platform);
        });
    }
}
