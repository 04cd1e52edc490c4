/*
 * Two app helpers. One reads the installed version name from the package manager. The other sends
 * a fixed-action broadcast saying that the login state changed.
 */
package cn.org.telroria.cms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 获取版本名称，取不到时为 null
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登录状态改变的广播，HomeFragment 收到后重建频道
     */
    public static void sendLoginBroadcast(Context context) {
        // An implicit broadcast with no extras, so receivers match on the action string alone.
        context.sendBroadcast(new Intent("org.zghy.cms.isLogin"));
    }
}
