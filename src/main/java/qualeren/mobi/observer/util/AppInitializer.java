package qualeren.mobi.observer.util;

import android.content.Context;

import com.a.a.b.d_2;
import com.a.a.b.e_2;

/**
 * Sets up what the screens share.
 */
public final class AppInitializer {

	/**
	 * Gives the image loader its default configuration; when it already has one, the loader keeps
	 * it, so this is safe on every configuration change.
	 */
	public static void initialize(Context context) {
		d_2.a().a(new e_2.a_2(context).a());
	}
}
