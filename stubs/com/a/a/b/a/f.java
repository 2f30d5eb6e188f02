package com.a.a.b.a;

/**
 * Adapter, not the library: the image scale type the app names, handed on to Universal Image
 * Loader's ImageScaleType of the same name.
 */
public enum f {
	EXACTLY
}
