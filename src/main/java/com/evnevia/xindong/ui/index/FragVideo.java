/*
 * Holds only a static isClear flag, like the one FragMain checks in onResume.
 */
package com.evnevia.xindong.ui.index;

public class FragVideo {
	public static boolean isClear;
}
