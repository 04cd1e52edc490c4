// Stand-in for UMeng Share's com.umeng.socialize.media.UMWeb: a web page to share (no platform SDK
// is here to show it, so nothing is kept).
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
