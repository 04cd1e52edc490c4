// Stand-in for JPush's cn.jpush.android.api.JPushInterface. No push service is here: it keeps
// only the stopped flag, in the SharedPreferences file "jpush", so it outlives the process.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static final String PREFS = "jpush";

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("stopped", false).apply();
    }
}
