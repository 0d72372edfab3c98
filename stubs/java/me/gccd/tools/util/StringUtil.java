// Stand-in for the maker's tools library (not served): string helper.
package me.gccd.tools.util;

public class StringUtil {
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
