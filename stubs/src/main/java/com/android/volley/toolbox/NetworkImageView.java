// Stand-in for the Volley library: an ImageView showing an image loaded from a url.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {
	private String mUrl;
	private int mDefaultImageId;
	private int mErrorImageId;
	private Request<?> mRequest;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shown while an image loads. */
	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	/** Shown when loading fails or the reply is no image. */
	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	/**
	 * Shows the default image and loads the url; a load still running for the same url is kept,
	 * one for another url is cancelled.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		if (mRequest != null) {
			if (url != null && url.equals(mUrl)) return;
			mRequest.cancel();
			mRequest = null;
		}
		mUrl = url;
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
		if (url == null || url.isEmpty()) return;
		// The load starts at once; Volley's view waits for layout to learn its size and cancels
		// the load when it is detached from the window.
		mRequest = imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(Bitmap bitmap) {
				mRequest = null;
				setImageBitmap(bitmap);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mRequest = null;
				if (mErrorImageId != 0) setImageResource(mErrorImageId);
			}
		});
	}
}
