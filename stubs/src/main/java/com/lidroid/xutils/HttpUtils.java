// Stand-in for xUtils 2's HttpUtils: download(url, target, callBack) fetches url over HTTP into
// the file target on a background thread and reports onLoading, onSuccess or onFailure on the
// main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		// Each download starts its own new thread here, where xUtils runs its requests on a shared
		// thread pool.
		new Thread(new Runnable() {
			public void run() {
				try {
					final File file = download(handler, url, new File(target), callBack);
					post(handler, new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final IOException e) {
					post(handler, new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}, "HttpUtils-download").start();
		return handler;
	}

	private File download(HttpHandler<File> handler, String url, File file, RequestCallBack<File> callBack) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException(code + " " + conn.getResponseMessage());
			}
			long total = conn.getContentLengthLong();
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				int n;
				while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					// Progress is reported only when the length is known.
					if (total > 0) {
						postLoading(handler, callBack, total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private void postLoading(HttpHandler<File> handler, final RequestCallBack<File> callBack, final long total, final long current) {
		post(handler, new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	/** Runs on the main thread unless the download was cancelled by then. */
	private void post(final HttpHandler<File> handler, final Runnable runnable) {
		mainHandler.post(new Runnable() {
			public void run() {
				// After cancel() nothing more is called here, not even a cancel callback, whereas
				// xUtils reports a cancel through onCancelled.
				if (!handler.isCancelled()) {
					runnable.run();
				}
			}
		});
	}
}
