/*
 * Runs the network side of data sync: downloadData posts three identifying parameters to a given
 * URL, and uploadFile sends a list of field sets and tracks progress in an optional dialog. Each
 * constructor sets only one of the two listeners, so the instance reports download results only
 * when built with a SyncInterface, and upload results only when built with a DataSyncInterface.
 * Failures in downloadData go to the listener, while failures in uploadFile are logged and shown
 * to the user in an error dialog.
 */
package com.evsatix.pinoy.data.sync;

import android.app.ProgressDialog;
import android.content.Context;

import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.errorlog.ErrorLogs;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.webservice.NetworkTask;
import com.evsatix.pinoy.webservice.UploadFileRequest;
import com.evsatix.pinoy.webservice.WebServiceInfo;
import com.evsatix.pinoy.webservice.WebServiceRequest;
import com.evsatix.pinoy.webservice.command.PostCommand;
import com.evsatix.pinoy.webservice.command.UploadFilesCommand;

import java.util.ArrayList;

public class SyncModel {
    private Context mContext;
    private SyncInterface mListener;
    private DataSyncInterface dsListener;

    /**
     * Request code for downloadData; it never changes, and the download callback ignores the code
     * it gets back.
     */
    private int SYNC_REQUEST = 0;

    public SyncModel(Context context, SyncInterface listener) {
        mContext = context;
        mListener = listener;
    }

    public SyncModel(Context context, DataSyncInterface listener) {
        mContext = context;
        dsListener = listener;
    }

    /**
     * The server receives the values under the keys "screening", "subid" and "study", not under
     * the parameter names.
     */
    public void downloadData(String url, String screening, String subjectId, String study) {
        WebServiceInfo wsInfo = new WebServiceInfo(url);
        wsInfo.addParam("screening", screening);
        wsInfo.addParam("subid", subjectId);
        wsInfo.addParam("study", study);

        WebServiceRequest request = new WebServiceRequest(mContext, SYNC_REQUEST, new
                PostCommand(wsInfo));
        request.setProgressDialog("Data Sync", "Please wait while we're downloading your data");
        request.setOnExceptionListener(new NetworkTask.OnExceptionListener() {
            @Override
            public void onException(Exception e) {
                // mListener is null when this model was built with a DataSyncInterface, so a
                // failure is then dropped without notice.
                if (mListener != null) {
                    mListener.onSyncFailed(e);
                }
            }
        });
        request.setOnServiceListener(new OnServiceListener() {
            @Override
            public void onServiceCallback(Response response, int requestCode) {
                if (mListener != null) {
                    mListener.processResponse(response);
                }
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }
        });
        request.execute();
    }

    /**
     * The dialog is optional; when given, it is shown before the request starts and dismissed on
     * both success and failure.
     */
    public void uploadFile(ArrayList<WebServiceInfo> fields, int request_code, final
    ProgressDialog dialog) {
        UploadFilesCommand command = new UploadFilesCommand(fields);
        UploadFileRequest request = new UploadFileRequest(mContext, request_code, command);
        if (dialog != null) {
            dialog.show();
        }
        request.setOnExceptionListener(new NetworkTask.OnExceptionListener() {
            @Override
            public void onException(Exception exception) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The failure is printed, recorded through ErrorLogs and shown in a dialog;
                // dsListener is not told, so callers learn of an upload failure only through that
                // dialog.
                exception.printStackTrace();

                String message = exception.toString();

                new ErrorLogs().logStackTrace(exception.toString(), exception);
                DialogUtil.createErrorDialog(mContext, "Data Sync", message).show();
            }
        });
        request.setOnServiceListener(new OnServiceListener() {
            @Override
            public void onProgressUpdate(Integer... values) {
                if (dialog != null) {
                    // Each update adds values[0] to the bar, so the request must send at least one
                    // value per update.
                    dialog.incrementProgressBy(values[0]);
                }
            }

            @Override
            public void onServiceCallback(Response result, int request_code) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // dsListener is null when this model was built with a SyncInterface, so the upload
                // result is then discarded after the dialog closes.
                if (dsListener != null) {
                    dsListener.onDataSyncResponse(result);
                }
            }
        });
        request.execute();
    }

    /**
     * Of these callbacks, this class calls only onSyncFailed(Exception) and processResponse.
     */
    public interface SyncInterface {

        public void onSyncFailed(Exception e);

        public void onSyncFailed(String message);

        public void processResponse(Response response);

        public void onSyncResponse(ArrayList<DiaryResult> result);
    }

    public interface DataSyncInterface {
        public void onDataSyncResponse(Response result);
    }
}
