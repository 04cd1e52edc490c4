// Stand-in for UMeng Share's com.umeng.socialize.bean.SHARE_MEDIA: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
