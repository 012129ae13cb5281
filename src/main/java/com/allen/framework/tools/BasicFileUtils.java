/*
 * Writes a bitmap as a JPEG file, creating the directory if needed, and returns the file or null
 * on failure.
 */
package com.allen.framework.tools;

import android.graphics.Bitmap;

import com.allen.framework.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**描述: 文件工具
 */
public class BasicFileUtils {

	/**
	 * 把bitmap以JPEG存为dir下名为name的文件,目录不存在时创建;写入失败返回null
	 */
	public static File saveBitmapFile(Bitmap bitmap, String dir, String name) {
		File file = new File(dir, name);
		// If the directory cannot be made, opening the stream fails and the method returns null.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (IOException e) {
			MLog.error("BasicFileUtils", e);
			return null;
		}
	}
}
