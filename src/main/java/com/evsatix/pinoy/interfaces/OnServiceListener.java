package com.evsatix.pinoy.interfaces;

import com.evsatix.pinoy.data.Response;

/**
 * Callbacks of a network task: the result with its request token, and the progress of an upload
 * (values[0] is an increment of the progress bar).
 */
public interface OnServiceListener {

    void onServiceCallback(Response response, int requestCode);

    void onProgressUpdate(Integer... values);
}
