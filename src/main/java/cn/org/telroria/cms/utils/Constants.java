/*
 * Storage and permission constants, plus a helper that builds a timestamped video path under an
 * hynet folder on external storage.
 */
package cn.org.telroria.cms.utils;

import android.Manifest;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {

	public static String FILE_DIR_NAME = "updateApk";
	public static String APP_NAME = "hynet";

	/**
	 * 获取保存视频到本地的地址
	 */
	public static String getPath() {
		//设置保存地址
		File file = new File(Environment.getExternalStorageDirectory() + "/hynet");
		if (!file.exists()) {
			file.mkdir();
		}
		// Second resolution means two calls in the same second return the same path; mkdir above
		// creates only that one folder level.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return file + "/video_" + time + ".mp4";
	}

	public static String[] PERMISSIONS_INSTALL = new String[]{
			Manifest.permission.REQUEST_INSTALL_PACKAGES};
}
