/*
 * Holds one shared BitmapUtils for image loading and rewrites image URLs into a sized form.
 * getBitmapUtils creates the instance on first use with the given context. It reapplies the same
 * cache, bitmap format and fade-in settings on every call.
 */
package com.pelbelio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

/**
 * 获取BitmapUtils对象的辅助类
 * 使用单例模式确保全局使用一个实例
 */
public class BitmapHelper {
    private static BitmapUtils bitmapUtils;

    private BitmapHelper() {
    }

    /**
     * 获取BitmapUtils对象
     *
     * @param appContext ApplicationContext
     */
    public static BitmapUtils getBitmapUtils(Context appContext) {
        // Only the first caller's context is kept; contexts passed in later calls are ignored.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext);
        }
        initBitmapUtils();
        return bitmapUtils;
    }

    /**
     * 初始化
     */
    private static void initBitmapUtils() {
        //启用磁盘缓存
        bitmapUtils.configDiskCacheEnabled(true);
        //启用内存缓存
        bitmapUtils.configMemoryCacheEnabled(true);
        //设置缓存文件的生成规则
        bitmapUtils.configDiskCacheFileNameGenerator(new MD5FileNameGenerator());
        //设置默认图片质量格式
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        //设置默认图片加载的动画
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300L);
        bitmapUtils.configDefaultImageLoadAnimation(animation);
    }

    /**
     * 生成图片URL
     * @param url    图片URL
     * @param width  图片宽度
     * @param height 图片高度
     */
	public static String getImageUrl(String url, int width, int height) {
        // Expects a url that contains ".com/" followed by a path and a file extension. hostUrl is
        // everything up to and including ".com/".
        String hostUrl = url.substring(0, (url.indexOf(".com/") + 5));
        String childUrl = url.substring(hostUrl.length(), url.lastIndexOf("."));
        String extension = url.substring(url.lastIndexOf("."));
        String flg = hostUrl.substring("http://".length(), hostUrl.indexOf("."));
        StringBuffer sb = new StringBuffer(hostUrl.replace(flg, "app"))
                .append("img/").append(flg).append("/").append(childUrl);
        // A size suffix is added only when both dimensions are positive; otherwise the file name
        // keeps its original form before the extension.
        if (width > 0 && height > 0) {
            sb.append("_").append(width).append("x").append(height);
        }
        sb.append(extension);
        return sb.toString();
    }
}
