// Stand-in for xUtils 2's BitmapUtils: takes the loading settings that com.pelbelio.utils.BitmapHelper
// configures and keeps none (the app displays its images through Universal Image Loader, not
// through this class).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.lidroid.xutils.cache.MD5FileNameGenerator;

/**
 * Every setting is dropped here, unlike xUtils, whose BitmapUtils applies these settings to the
 * images it later loads and displays.
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void configDiskCacheEnabled(boolean enabled) {
	}

	public void configMemoryCacheEnabled(boolean enabled) {
	}

	public void configDiskCacheFileNameGenerator(MD5FileNameGenerator generator) {
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
	}

	public void configDefaultImageLoadAnimation(Animation animation) {
	}
}
