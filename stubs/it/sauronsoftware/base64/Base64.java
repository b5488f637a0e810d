/*
 * Stand-in for it.sauronsoftware.base64.Base64 of the javabase64 library (not served by the
 * registries): only the member the app calls, handing on to java.util.Base64. Like the library,
 * it breaks the encoded text into lines of 76 characters with CRLF.
 */
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/** Encodes the text's bytes in the given charset; the result is ASCII. */
	public static String encode(String text, String charset) throws RuntimeException {
		try {
			return java.util.Base64.getMimeEncoder().encodeToString(text.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported charset: " + charset, e);
		}
	}
}
