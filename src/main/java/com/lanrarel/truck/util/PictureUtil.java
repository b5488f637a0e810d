/*
 * Supplies the app's photo folder, a truck subfolder of the shared Pictures directory that is made
 * on first call. It also broadcasts a media-scanner request so that a newly saved file at the
 * given path shows in the gallery.
 */
package com.lanrarel.truck.util;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * 相册目录
 */
public class PictureUtil {

	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "truck");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 通知图库加入新照片 */
	public static void galleryAddPic(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
