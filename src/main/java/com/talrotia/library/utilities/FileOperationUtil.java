package com.talrotia.library.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrotia.library.android.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache of downloaded images: one PNG per URL under the app's cache folder "images".
 */
public class FileOperationUtil {

	private static File getImageFile(String url) {
		File dir = new File(CommonUtils.globalContext.getCacheDir(), "images");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + ".png");
	}

	/**
	 * Writes the bitmap for the URL; a null bitmap writes nothing.
	 */
	public static void saveBitmap(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getImageFile(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The cached bitmap for the URL, or null when none was saved.
	 */
	public static Bitmap getImage(String url) {
		File file = getImageFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
