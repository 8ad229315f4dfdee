/*
 * Opens the camera while the screen is in the foreground and feeds preview frames to a zxing
 * decoder. On the first successful decode it beeps, stores the text through TwoDimensionalDao and
 * opens the result screen. The camera opens in onResume and the surface arrives in surfaceCreated;
 * preview starts from whichever of the two comes second. Frames are decoded one at a time on an
 * AsyncTask, and the decoding flag keeps the next frame waiting until the current one finishes.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelbelio.utils.TwoDimensionalDao;

/**
 * 竖屏扫描二维码
 */
public class CaptureActivityPortrait extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private TwoDimensionalDao dao = new TwoDimensionalDao(this);
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	/**
	 * True while a frame is being decoded. It stays true after a success, so no second result is
	 * handled before finish.
	 */
	private boolean decoding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			// Only the on-screen image is rotated; preview frames still arrive in landscape order,
			// hence the manual rotation before decoding.
			camera.setDisplayOrientation(90);
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (hasSurface) {
			startPreview();
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (camera != null) {
			// Clearing the callback first stops frames from reaching onPreviewFrame after the
			// camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Removing the callback when no surface was created means the next onResume does not
		// register it a second time.
		if (!hasSurface) {
			surfaceHolder.removeCallback(this);
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			if (camera != null) {
				startPreview();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 相机每一帧预览数据，上一帧解码完成后才解码下一帧
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding) {
			return;
		}
		decoding = true;
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				// 竖屏：把横向的预览数据顺时针旋转90度再解码
				int width = size.width;
				int height = size.height;
				byte[] rotated = new byte[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// Pixel (x, y) of the width-by-height frame lands at row x, column
						// height-1-y of an image that is height pixels wide. With width 4 and
						// height 3, pixel (1, 0) goes to index 1*3+2 = 5. Only the first
						// width*height bytes, the luminance plane, are read.
						rotated[x * height + height - y - 1] = data[x + y * width];
					}
				}
				// Width and height are swapped because the rotated image is height pixels wide and
				// width pixels tall.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
				try {
					return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				if (result != null && !isFinishing()) {
					handleDecode(result.getText());
				} else {
					// After a failed decode, or while the screen is finishing, the flag is cleared
					// so the next frame gets tried.
					decoding = false;
				}
			}
		}.execute();
	}

	/**
	 * 扫描成功：提示音，保存记录，显示结果
	 */
	private void handleDecode(String content) {
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
		}
		dao.insert(content);
		Intent intent = new Intent(this, TwoDimensionalResultActivity.class);
		intent.putExtra("content", content);
		startActivity(intent);
		finish();
	}

	//扫描历史点击事件
	public void historyOnClick(View v) {
		startActivity(new Intent(this, TwoDimensionalHistoryActivity.class));
	}
}
