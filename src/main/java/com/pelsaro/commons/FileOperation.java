/*
 * Makes sure a folder path exists, creating missing parent folders as well.
 */
package com.pelsaro.commons;

import java.io.File;

/**
 * 文件操作
 */
public class FileOperation {

	/** @return whether the folder exists afterwards */
	public static boolean createDir(String path) {
		File dir = new File(path);
		// mkdirs runs only when the path is not already a folder. The result is false when the
		// path is a file or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}
}
