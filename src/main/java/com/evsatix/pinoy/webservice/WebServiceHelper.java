package com.evsatix.pinoy.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.nio.charset.Charset;

public class WebServiceHelper {

    private static final String TAG = "WebServiceHelper";

    private static CloseableHttpClient mClient;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The shared HTTP client of the web commands. It registers plain http only (the SSL classes of
     * httpclient clash with the old org.apache.http inside Android) and takes the system proxy
     * settings (http.proxyHost / http.proxyPort). Each call opens its own connection.
     */
    public static synchronized CloseableHttpClient getHttpClient() {
        if (mClient == null) {
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .build());
            mClient = HttpClientBuilder.create()
                    .setConnectionManager(manager)
                    .setConnectionReuseStrategy(new NoConnectionReuseStrategy())
                    .useSystemProperties()
                    .build();
        }
        return mClient;
    }

    /**
     * Runs the GET and returns its body, or null when there is none. Without a request of its own
     * the GET is built from the info's url and its url-encoded parameters.
     */
    public static HttpEntity getHttpEntity(WebServiceInfo info, HttpGet get) throws Exception {
        if (get == null) {
            String url = info.getUrl();
            if (!info.getParams().isEmpty()) {
                url += (url.contains("?") ? "&" : "?")
                        + URLEncodedUtils.format(info.getParams(), Charset.forName("UTF-8"));
            }
            get = new HttpGet(url);
        }
        Log.d(TAG, "GET " + get.getURI());
        HttpResponse response = getHttpClient().execute(get);
        return response.getEntity();
    }
}
