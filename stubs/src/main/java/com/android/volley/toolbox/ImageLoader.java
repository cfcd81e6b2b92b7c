// Stand-in for the Volley library: fetches images through a request queue and keeps them in a cache.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageLoader {
	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/** Called on the main thread with the bitmap, or with the error. */
	public interface ImageListener extends Response.ErrorListener {
		/**
		 * This listener gets only the bitmap; Volley's ImageListener gets an ImageContainer and an
		 * isImmediate flag.
		 */
		void onResponse(Bitmap bitmap);
	}

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	/**
	 * Answers at once from the cache (returning null), else queues a fetch of the url and returns
	 * it; a decoded image is cached before the listener gets it, an undecodable one is an error.
	 */
	public Request<Bitmap> get(final String url, final ImageListener listener) {
		Bitmap cached = mCache.getBitmap(url);
		if (cached != null) {
			listener.onResponse(cached);
			return null;
		}
		// Every call queues its own fetch; Volley joins calls for the same url into one request.
		return mRequestQueue.add(new Request<Bitmap>(Request.Method.GET, url, listener) {
			@Override
			protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
				return bitmap != null ? Response.success(bitmap)
						: Response.<Bitmap>error(new VolleyError("Undecodable image: " + url));
			}

			@Override
			@SuppressWarnings("rawtypes")
			protected void deliverResponse(Bitmap response, Enum reqId) {
				mCache.putBitmap(url, response);
				listener.onResponse(response);
			}
		});
	}
}
