/*
 * Reads a whole file as UTF-8 text through IOStreamUtil.readInputStream.
 */
package com.pelbelio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 读取文本文件(UTF-8)
	 * 
	 * @param path 文件路径
	 * @return 文件内容，文件不存在或读取失败时返回null
	 */
	public static String readFile(String path) {
		File file = new File(path);
		// Missing paths and directories both give null, as does a failed read.
		if (!file.isFile()) {
			return null;
		}
		try {
			byte[] data = IOStreamUtil.readInputStream(new FileInputStream(file));
			return data == null ? null : new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
