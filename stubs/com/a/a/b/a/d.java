package com.a.a.b.a;

/**
 * Adapter, not the library: the image loading listener under the short names the app calls
 * (see com.a.a.b.d_2).
 */
public interface d {
	/** Loading started. */
	void a();

	/** Loading failed. */
	void b();

	/** Loading completed. */
	void c();
}
