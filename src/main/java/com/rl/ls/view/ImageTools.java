/*
 * Writes a bitmap to disk as a PNG file and deletes the file when the write fails.
 */
package com.rl.ls.view;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageTools {

	/**
	 * 把图片以 PNG 保存为 path + photoName + ".png"，目录不存在时先建好。
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (photoBitmap == null) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// path names the directory; for example, path "/x" and name "a" give the file /x/a.png.
		File photoFile = new File(path, photoName + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			// PNG is lossless, so the quality value is ignored. On a false result the stream is
			// closed and set to null so the finally block does not close it again, and the partial
			// file is removed.
			if (!photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.close();
				out = null;
				photoFile.delete();
			}
		} catch (IOException e) {
			// After a write failure the partly written file is deleted, and nothing is reported to
			// the caller beyond the log line.
			Log.w("ImageTools", "save " + photoFile + " failed: " + e);
			photoFile.delete();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					photoFile.delete();
				}
			}
		}
	}
}
