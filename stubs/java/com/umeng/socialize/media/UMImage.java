// Stand-in for UMeng Share's com.umeng.socialize.media.UMImage: a share thumbnail, by url or resource
// (no platform SDK is here to show it, so nothing is kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
