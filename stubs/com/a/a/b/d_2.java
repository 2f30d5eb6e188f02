package com.a.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.a.a.b.a.d;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Adapter, not the library: the image loader under the short name the app calls, handing on to
 * Universal Image Loader's ImageLoader.
 */
public class d_2 {
	private static final d_2 instance = new d_2();

	/** The one loader. */
	public static d_2 a() {
		return instance;
	}

	/** Initialises the loader; a second call keeps the first configuration. */
	public void a(e_2 configuration) {
		ImageLoader.getInstance().init(configuration.configuration);
	}

	public void a(String uri, ImageView imageView, c_2 options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.options);
	}

	/** Tells the listener a() when loading starts, b() when it fails, c() when it completes. */
	public void a(String uri, ImageView imageView, c_2 options, final d listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						listener.a();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						listener.b();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						listener.c();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
}
