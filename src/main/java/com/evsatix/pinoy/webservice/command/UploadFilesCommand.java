/*
 * Runs one UploadFileCommand per info, one after another, all with the same listener. Progress
 * steps therefore add up to 100 for each file, not for the whole batch. cancel sets a flag that is
 * checked before each file and also aborts the upload in progress.
 */
package com.evsatix.pinoy.webservice.command;

import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.enums.Status;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.interfaces.WebCommand;
import com.evsatix.pinoy.webservice.WebServiceInfo;

import java.util.ArrayList;

/**
 * One multipart upload per entry, in order. It stops at the first failed upload and returns its
 * response, else the response of the last one.
 */
public class UploadFilesCommand implements WebCommand {

    private ArrayList<WebServiceInfo> wsInfos;
    private OnServiceListener listener;
    private UploadFileCommand current;
    private boolean cancelled;

    public UploadFilesCommand(ArrayList<WebServiceInfo> wsInfos) {
        this.wsInfos = wsInfos;
    }

    @Override
    public Response execute() throws Exception {
        // Returned as it is, with nothing set, when the list is empty or cancel came before the
        // first file.
        Response response = new Response();
        for (WebServiceInfo info : wsInfos) {
            if (cancelled) {
                break;
            }
            current = new UploadFileCommand(info);
            current.setProgessListener(listener);
            response = current.execute();
            if (response.getStatus() != Status.SUCCESS) {
                break;
            }
        }
        return response;
    }

    @Override
    public void cancel() {
        // The flag keeps the later files from starting, and aborting current stops the one in
        // progress.
        cancelled = true;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void setProgessListener(OnServiceListener listener) {
        this.listener = listener;
    }
}
