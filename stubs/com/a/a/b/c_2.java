package com.a.a.b;

import android.graphics.Bitmap;

import com.a.a.b.a.f;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Adapter, not the library: display options under the short names the app calls, handing on to
 * Universal Image Loader's DisplayImageOptions.
 */
public class c_2 {
	final DisplayImageOptions options;

	private c_2(DisplayImageOptions options) {
		this.options = options;
	}

	public static class a_2 {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		/** Clears the view before each load. */
		public a_2 a() {
			builder.resetViewBeforeLoading(true);
			return this;
		}

		/** Keeps loaded images in memory. */
		public a_2 b() {
			builder.cacheInMemory(true);
			return this;
		}

		/** Keeps loaded images on disk. */
		public a_2 c() {
			builder.cacheOnDisk(true);
			return this;
		}

		/** Turns images as their EXIF data says. */
		public a_2 d() {
			builder.considerExifParams(true);
			return this;
		}

		public a_2 a(f scaleType) {
			builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
			return this;
		}

		public a_2 a(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		/** Builds the options. */
		public c_2 e() {
			return new c_2(builder.build());
		}
	}
}
