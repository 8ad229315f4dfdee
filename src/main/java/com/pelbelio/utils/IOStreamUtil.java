/*
 * Stream and file helpers that copy bytes in 1024-byte chunks. They always close the streams they
 * touch, and errors raised while closing are printed rather than rethrown.
 */
package com.pelbelio.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOStreamUtil {

	/**
	 * 将输入流转化为字节数组
	 * 
	 * @param inStream 输入流，读取后关闭
	 * @return 读取的字节数组，输入流为null时返回null
	 * @throws IOException
	 */
	public static byte[] readInputStream(InputStream inStream) throws IOException {

		byte[] result = null;
		ByteArrayOutputStream outStream = null;
		try {
			// A null stream is logged and yields null rather than an empty array. The finally
			// block still runs but has nothing to close.
			if (inStream == null) {
				LogPrinter.e("IOStreamUtil/readInputStream/inStream=null");
				return result;
			}
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// read returns -1 at end of stream. Only the len bytes actually read are copied,
			// because the last chunk is usually partial.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
			result = outStream.toByteArray();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 保存byte数组为文件
	 * 
	 * @param isContinue 是否追加到文件末尾
	 */
	public static void saveFile(byte[] data, String filePath, String fileName, boolean isContinue) {
		// 判断文件夹是否存在，不存在则创建
		File path = new File(filePath);
		// Missing parent folders are created first. With isContinue true the bytes are appended;
		// otherwise the file is overwritten. Write errors are printed, not reported to the caller.
		if (!path.exists())
			path.mkdirs();
		// 判断文件是否存在，不存在则创建
		File file = new File(path, fileName);
		FileOutputStream fos = null;
		try {
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file, isContinue);
			fos.write(data);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 保存inputStream为文件
	 * 
	 * @param file
	 *            目标文件
	 * @return 是否保存成功
	 */
	public static boolean saveFile(InputStream inputStream, File file) {
		FileOutputStream fos = null;
		file.getParentFile().mkdirs();
		// Any existing file is deleted first, so the result always holds only this stream's bytes.
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// On an IOException the finally block still closes both streams before false is
			// returned. The caller's inputStream is closed in every case.
			return false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
