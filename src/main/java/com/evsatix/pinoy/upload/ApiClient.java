/*
 * Builds one Retrofit instance on the first getClient call, with Gson conversion and a fixed base
 * URL, and returns that same instance on every later call.
 */
package com.evsatix.pinoy.upload;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of ApiInterface. Callbacks run on the main thread, as on Android.
 */
public class ApiClient {

    public static final String BASE_URL = "http://203.0.113.10/";

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting each callback to the main Looper lets callbacks touch views
                            // directly, whatever thread finished the call.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
