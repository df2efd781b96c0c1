package com.tw.zenralor;

import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads images into ImageViews off the main thread. Each view is tagged with the URL it was last
 * bound to, and only the download for that URL may set its image.
 */
public class ImageDownloader {

	public void download(String url, ImageView imageView) {
		imageView.setTag(url);
		imageView.setImageDrawable(null);
		new ImageDownloaderTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
