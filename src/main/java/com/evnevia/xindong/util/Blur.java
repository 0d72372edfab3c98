/*
 * Blurs a bitmap with a clipped box blur. A mutable ARGB_8888 copy is averaged along its rows,
 * then along its columns, and returned, so the source bitmap is left unchanged.
 */
package com.evnevia.xindong.util;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

	public static Bitmap fastblur(Context context, Bitmap src, int radius) {
		Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
		int w = b.getWidth(), h = b.getHeight();
		int[] p = new int[w * h], q = new int[w * h];
		b.getPixels(p, 0, w, 0, 0, w, h);
		box(p, q, w, h, radius, 1, w);
		// Swapping len with lines and step with lineStep reuses box for the column pass, which
		// reads q and writes back into p.
		box(q, p, h, w, radius, w, 1);
		b.setPixels(p, 0, w, 0, 0, w, h);
		return b;
	}

	private static void box(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		int[] s = new int[4];
		for (int l = 0; l < lines; l++)
			for (int i = 0; i < len; i++) {
				int n = 0, o = 0;
				java.util.Arrays.fill(s, 0);
				// The window is clipped at the edges, so n shrinks there: with r = 2, pixel 0
				// averages pixels 0 to 2 (n = 3), one byte channel at a time.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++)
					for (int j = 0; j < 4; j++)
						s[j] += in[l * lineStep + k * step] >>> j * 8 & 255;
				for (int j = 0; j < 4; j++)
					o |= s[j] / n << j * 8;
				out[l * lineStep + i * step] = o;
			}
	}
}
