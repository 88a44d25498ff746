package app.ads.container;

import java.io.IOException;

import android.util.Base64;

final class Base64Decoder {

	/**
	 * Decodes Base64 bytes (the banner image of an ad answer); bad input is an IOException.
	 */
	static byte[] decode(final byte[] data) throws IOException {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (final IllegalArgumentException e) {
			// Wrapped so callers handle bad Base64 like a failed read.
			throw new IOException(e);
		}
	}
}
