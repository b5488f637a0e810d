/*
 * Counts null, empty and whitespace-only strings as empty, because trim removes the spaces first.
 */
package com.lanrarel.truck.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
