package com.evsatix.pinoy.interfaces;

import com.evsatix.pinoy.data.Response;

/**
 * One HTTP call, run by a NetworkTask off the UI thread.
 */
public interface WebCommand {

    Response execute() throws Exception;

    void cancel();

    void setProgessListener(OnServiceListener listener);
}
