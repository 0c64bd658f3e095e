/*
 * Downloads images by url and decodes them into Bitmaps, with an optional copy of each image kept
 * on disk. getBitmap either streams straight from the network or fills a per-url file through save
 * and then decodes that file. getBitmapReplaceWithProgressBar runs getBitmap on a new thread and
 * hands the result back through the main-thread handler.
 */
package com.lantatro.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes images by url. With fileCache set, each image is kept in the folder that
 * Utility.createCacheFile picks and read from there the next time.
 */
public class ImageDownloadHelper {

	private Utility utility;
	private boolean fileCache;
	/**
	 * Bound to the main looper, so the callback posted from the worker thread can touch the views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownloadHelper(Context context, boolean fileCache) {
		utility = new Utility(context);
		// The disk cache is used only if it was requested and utility.createCacheFile(true)
		// succeeds; otherwise every getBitmap call goes to the network.
		this.fileCache = fileCache && utility.createCacheFile(true);
	}

	public Bitmap getBitmap(String url) throws IOException {
		InputStream in;
		if (fileCache) {
			// The file is named by the url's hashCode, so a later request for the same url finds
			// this file and skips the download.
			File file = new File(utility.cacheDir, String.valueOf(url.hashCode()));
			if (!file.exists()) {
				save(new URL(url).openStream(), file);
			}
			in = new FileInputStream(file);
		} else {
			in = new URL(url).openStream();
		}
		try {
			// decodeStream returns null for data it cannot decode, and that case is raised as an
			// IOException so callers have one failure path.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("resim cozulemedi: " + url);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	private void save(InputStream in, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream, and every chunk read before that is
			// written out.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	// Resim arka planda yuklenirken progressBar gorunur, sonra resim gosterilir
	public void getBitmapReplaceWithProgressBar(final ImageView imageView, final ProgressBar progressBar, final String url) {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = getBitmap(url);
				} catch (IOException e) {
					// A failed download only leaves bitmap null: the bar is still hidden below,
					// and the ImageView keeps its current image.
					CLog.e("ImageDownloadHelper", "resim indirilemedi: " + url, e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (result != null) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		}).start();
	}
}
