/*
 * Stand-in for the lazy image loader of the LazyList library, written for this project.
 * It shows the stub image, downloads the picture off the main thread, keeps it in memory and
 * puts it in the ImageView only if the view's tag still names that url.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lantatro.helper.CLog;

import org.soltenia.util.ImagesByUrlProjector;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader implements ImagesByUrlProjector {

	private static final String TAG = "ImageLoader";
	private static final int MAX_CACHED = 60;
	private static final int TIMEOUT_MS = 15000;

	private final int stubId;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/** Most recently used bitmaps by url; the eldest is dropped past MAX_CACHED. */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MAX_CACHED;
				}
			});
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	public ImageLoader(Context context, int stubId) {
		this.stubId = stubId;
	}

	public void displayImage(final String url, final ImageView imageView) {
		Bitmap bitmap = (url == null) ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		if (url == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may have been given another url meanwhile.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setInstanceFollowRedirects(true);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				CLog.w(TAG, "HTTP " + code + " for " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					CLog.w(TAG, "not an image: " + url);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			CLog.w(TAG, "download failed: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
