package com.tw.zenralor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image for one ImageView, and shows it only if the view is still bound to that URL.
 */
public class ImageDownloaderTask extends AsyncTask<Void, Void, Bitmap> {
	private final String url;
	private final WeakReference<ImageView> imageViewReference;

	public ImageDownloaderTask(String url, ImageView imageView) {
		this.url = url;
		this.imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return downloadBitmap(url);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = imageViewReference.get();
		if (imageView != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Fetches and decodes the image at url. Returns null where the address, the connection or the
	 * image fails.
	 */
	static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w("ImageDownloaderTask", "Error while retrieving bitmap from " + url, e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
