/*
 * Encodes a bitmap as JPEG bytes, giving up quality to reduce size.
 */
package cn.org.telroria.cms.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FileUtils {

    /**
     * 质量压缩为 JPEG，逐步降低质量直到不超过 100KB（最低质量 10）
     */
    public static byte[] qualityCompress(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division means any size under 101KB passes. Quality steps 100, 90, down to 10,
        // which is at most ten encodes. The quality-10 output is returned even if it is still too
        // large.
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }
}
