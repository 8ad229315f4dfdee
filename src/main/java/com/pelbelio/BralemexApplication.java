/*
 * Runs once per process before any activity starts, giving the shared ImageLoader singleton a
 * default configuration built from the application context.
 */
package com.pelbelio;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载(Universal Image Loader)，之后各界面才能displayImage
 */
public class BralemexApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
