// Stand-in for xUtils 2's BitmapUtils: holds the loading settings that com.pelbelio.utils.BitmapHelper
// configures (the app displays its images through Universal Image Loader, not through this class).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.lidroid.xutils.cache.MD5FileNameGenerator;

public class BitmapUtils {

	private final Context context;
	private boolean diskCacheEnabled;
	private boolean memoryCacheEnabled;
	private MD5FileNameGenerator fileNameGenerator;
	private Bitmap.Config bitmapConfig;
	private Animation loadAnimation;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	public void configDiskCacheFileNameGenerator(MD5FileNameGenerator generator) {
		fileNameGenerator = generator;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void configDefaultImageLoadAnimation(Animation animation) {
		loadAnimation = animation;
	}
}
