/*
 * A pager page that shows one image from a URL. A placeholder logo stays centered until loading
 * completes, then the loaded image is center-cropped. Taps are forwarded to an optional
 * MyCFOnClickListener.
 */
package com.evnevia.xindong.ui.index;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnevia.xingdong.exo.R;

import me.gccd.tools.util.ImageLoadHelper;

/**
 * 首页图片fragment
 */

public class ContentFragment extends Fragment {
	
	private static final String DATA_EXTRA = "extra_data";
	private String url;
	private View rootView;
	private ImageView iv;
	MyCFOnClickListener myCFOnClickListener = null;

	/**
	 * Keeping the URL in the arguments bundle instead of a field lets onCreate read it back,
	 * including when the framework recreates the fragment.
	 */
	public static ContentFragment newInstance(String url) {
		final ContentFragment f = new ContentFragment();
		final Bundle args = new Bundle();
		args.putString(DATA_EXTRA, url);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments() != null ? getArguments().getString(
				DATA_EXTRA) : null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pager_item, container, false);
		iv = rootView.findViewById(R.id.item_image);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setImageResource(R.drawable.xd_homebglogo);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener may be set after the view exists; it is checked at click time, so
				// taps before it is set are ignored.
				if(myCFOnClickListener != null){
					myCFOnClickListener.onclick(v);
				}
			}
		});
		if (iv != null){
			ImageLoadHelper.displayImage(url, iv, new ImageLoadHelper.OnCompleteListener() {
				
				@Override
				public void onLoadingComplete(View view, Bitmap loadedImage) {
					// Switches from CENTER, used for the placeholder, to CENTER_CROP so the loaded
					// picture fills the view.
					if(view instanceof ImageView){
						((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}
			});
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	interface MyCFOnClickListener{
		void onclick(View v);
	}

	public MyCFOnClickListener getMyCFOnClickListener() {
		return myCFOnClickListener;
	}

	public void setMyCFOnClickListener(
			MyCFOnClickListener myCFOnClickListener) {
		this.myCFOnClickListener = myCFOnClickListener;
	}
}
