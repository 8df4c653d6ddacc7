/*
 * Lazily creates one Volley queue for the process. The first caller's application context backs
 * it, and the contexts of later callers are ignored.
 */
package cn.belbeno.easyorder.mch.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Keeps the app's one Volley request queue.
 */
public class RequestManager {
	
	private static RequestManager instance;
	private final RequestQueue requestQueue;
	
	private RequestManager(Context context) {
		requestQueue = Volley.newRequestQueue(context);
	}
	
	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			// The application context is used, so the queue holds no activity.
			instance = new RequestManager(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Tags the request, lets it be retried that many times, and queues it.
	 */
	public <T> void addToRequestQueue(Request<T> request, int maxRetries, String tag) {
		// The tag lets queued requests be cancelled as a group with RequestQueue.cancelAll.
		request.setTag(tag);
		// Keeps the default timeout and backoff; a maxRetries of 0 means a single attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, maxRetries,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}

}
