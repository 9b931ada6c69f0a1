package com.lorvinix.volley.Network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * GET and POST requests over one shared Volley queue. Volley delivers each body or error on the
 * main thread to the callback given to the constructor, with the caller's request code, in the
 * order the requests were made.
 */
public class APIRequests {

    private static RequestQueue requestQueue;
    private static Context queueContext;
    private NetworkInterface networkInterface;
    private NetworkCallBackInterface networkCallBackInterface;
    /**
     * Every request of this object carries this tag, and cancelCall cancels by it.
     */
    private final Object tag;

    public APIRequests(Context context, NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
        this.tag = this;
        initQueue(context);
    }

    public APIRequests(Context context, NetworkCallBackInterface networkCallBackInterface) {
        this(context, networkCallBackInterface, null);
    }

    /**
     * The tag names the requests for cancelCall; null or empty tags them with this object alone.
     */
    public APIRequests(Context context, NetworkCallBackInterface networkCallBackInterface, String tag) {
        this.networkCallBackInterface = networkCallBackInterface;
        this.tag = (tag == null || tag.isEmpty()) ? this : tag;
        initQueue(context);
    }

    /**
     * One queue per application, with one network thread, so that the answers come back in the
     * order they were asked (a row's pages, say). No request is cached.
     */
    private static synchronized void initQueue(Context context) {
        Context appContext = context.getApplicationContext();
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
            requestQueue.start();
            queueContext = appContext;
        }
    }

    public void callServer(String url, int requestCode) {
        callServer(url, requestCode, null);
    }

    /**
     * Sends a POST with the given form parameters, or a GET when params is null.
     */
    public void callServer(String url, final int requestCode, final Map<String, String> params) {
        int method = params == null ? Request.Method.GET : Request.Method.POST;
        StringRequest request = new StringRequest(method, url,
                response -> {
                    if (networkInterface != null) {
                        networkInterface.getNetworkResponse(response, requestCode);
                    } else {
                        networkCallBackInterface.getNetworkResponse(response, requestCode);
                    }
                },
                error -> {
                    if (networkInterface != null) {
                        networkInterface.getNetworkError(error, requestCode);
                    } else {
                        networkCallBackInterface.getNetworkError(error, requestCode);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        request.setShouldCache(false);
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Cancels every request of this object that has not been answered yet.
     */
    public void cancelCall() {
        requestQueue.cancelAll(tag);
    }
}
