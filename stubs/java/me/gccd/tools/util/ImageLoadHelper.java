// Stand-in for the maker's tools library (not served): image loading over Universal Image Loader.
package me.gccd.tools.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadHelper {
	private static DisplayImageOptions round;

	public interface OnCompleteListener {
		void onLoadingComplete(View view, Bitmap loadedImage);
	}

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	}

	public static void init(Context c) {
		if (!getImageLoader().isInited())
			getImageLoader().init(new ImageLoaderConfiguration.Builder(c).memoryCacheSize(4 << 20).diskCacheSize(32 << 20)
					.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()).build());
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static void displayImage(String url, ImageView iv) {
		getImageLoader().displayImage(url, iv);
	}

	public static void displayImage(String url, ImageView iv, final OnCompleteListener l) {
		getImageLoader().displayImage(url, iv, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String u, View v, Bitmap b) {
				l.onLoadingComplete(v, b);
			}
		});
	}

	public static void displayRoundAvatar(String url, ImageView iv) {
		getImageLoader().displayImage(url, iv, getRoundImageOptions());
	}

	public static DisplayImageOptions getRoundImageOptions() {
		if (round == null)
			round = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(1000)).build();
		return round;
	}

	public static String translateResouceFormat(int resId) {
		return "drawable://" + resId;
	}
}
