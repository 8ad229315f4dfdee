/*
 * A Universal Image Loader listener that swaps the loaded bitmap for the round crop from
 * Tools.toRoundBitmap; the target view must be an ImageView for the cast to work.
 */
package com.pelbelio.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelbelio.utils.Tools;

/**
 * 图片加载完成后裁成圆形显示
 */
public class RoundBitmapImageLoader extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			((ImageView) view).setImageBitmap(Tools.toRoundBitmap(loadedImage));
		}
	}
}
