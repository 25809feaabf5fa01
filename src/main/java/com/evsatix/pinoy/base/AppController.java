/*
 * Keeps one static reference to the running application and to its application context, and builds
 * the ApiInterface service from ApiClient once at startup. It lazily owns a single Volley request
 * queue that controllers post through, each request tagged so it can be cancelled later. It also
 * holds a static activity-visibility flag that callers set through activityResumed and
 * activityPaused.
 */
package com.evsatix.pinoy.base;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evsatix.pinoy.upload.ApiClient;
import com.evsatix.pinoy.upload.ApiInterface;
import com.evsatix.pinoy.utilities.TypefaceUtil;

public class  AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue mRequestQueue;
    private static AppController mInstance;
    private ApiInterface apiService;

    private static Context mContext;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize the singleton
        mInstance = this;
        mContext = getApplicationContext();

        apiService = ApiClient.getClient().create(ApiInterface.class);

        // The same asset font is handed to TypefaceUtil for each of the four family names, here in
        // onCreate so it happens before any activity inflates views.
        TypefaceUtil.setDefaultFont(this, "DEFAULT", "fonts/omnes_medium-webfont.ttf");
        TypefaceUtil.setDefaultFont(this, "MONOSPACE", "fonts/omnes_medium-webfont.ttf");
        TypefaceUtil.setDefaultFont(this, "SERIF", "fonts/omnes_medium-webfont.ttf");
        TypefaceUtil.setDefaultFont(this, "SANS_SERIF", "fonts/omnes_medium-webfont.ttf");

        // A builder with nothing enabled yields a VmPolicy that detects nothing, so setting it
        // replaces any VM policy in force with an empty one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ApiInterface getApiService() {
        return apiService;
    }

    /**
     * Created on first use from the application context, so the queue is not tied to any activity;
     * cancelPendingRequests does nothing before this first call.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * False until activityResumed is first called; the flag is only as current as the calls to
     * activityResumed and activityPaused.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
