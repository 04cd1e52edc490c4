/*
 * Reports which of three runtime permissions are not yet granted: storage read, storage write and
 * camera. A caller can then request just those.
 */
package cn.org.telroria.cms.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionUtils {

    //发视频需要的权限
    private static String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * 返回还未授予的权限，全部已授予时为空数组
     */
    public static String[] checkPermission(Context context) {
        List<String> data = new ArrayList<>();
        for (String permission : permissions) {
            // Only PERMISSION_DENIED counts. The result keeps the order of the permissions array.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                data.add(permission);
            }
        }
        return data.toArray(new String[data.size()]);
    }
}
