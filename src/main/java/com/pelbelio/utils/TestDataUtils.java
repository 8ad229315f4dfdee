/*
 * Loads mock response bytes from an assets JSON file named after the request's operation.
 */
package com.pelbelio.utils;

import android.content.Context;

import com.pelbelio.network.RequestWrapper;

import java.io.IOException;

/**
 * 模拟数据：assets/testdata/下以operation命名的json文件(如sort.json为侧滑菜单的15个分类)
 */
public class TestDataUtils {

	/**
	 * @return 模拟数据的字节(未加密)，没有该operation的数据时返回null
	 */
	public static byte[] getTestData(Context context, RequestWrapper reqWrapper) {
		try {
			// The operation is used as the file name as it stands; a missing file raises
			// IOException, which is logged and gives null.
			return IOStreamUtil.readInputStream(context.getAssets().open("testdata/" + reqWrapper.operation + ".json"));
		} catch (IOException e) {
			LogPrinter.e("TestDataUtils/getTestData/no test data for " + reqWrapper.operation);
			return null;
		}
	}
}
