/*
 * Null-safe checks for empty and blank strings.
 */
package cn.belbeno.easyorder.mch.util;

public class StringUtil {
	
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
	
	/**
	 * A code worth sending: not null and not blank.
	 */
	public static boolean isValid(String s) {
		// A whitespace-only string such as "   " fails; " V1001 " passes and is returned to no
		// one, so callers still trim it.
		return s != null && s.trim().length() > 0;
	}

}
