package qualeren.mobi.observer.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up what the screens share.
 */
public final class AppInitializer {

	/**
	 * Gives the image loader its default configuration; when it already has one, the loader keeps
	 * it, so this is safe on every configuration change.
	 */
	public static void initialize(Context context) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
	}
}
