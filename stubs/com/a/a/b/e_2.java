package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Adapter, not the library: the loader configuration under the short names the app calls, handing
 * on to Universal Image Loader's ImageLoaderConfiguration.
 */
public class e_2 {
	final ImageLoaderConfiguration configuration;

	private e_2(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class a_2 {
		private final ImageLoaderConfiguration.Builder builder;

		public a_2(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		/** Builds the configuration. */
		public e_2 a() {
			return new e_2(builder.build());
		}
	}
}
