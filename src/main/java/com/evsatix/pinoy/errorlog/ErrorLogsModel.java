/*
 * Builds an error-log report file from the current logcat output, uploads it to a server, and
 * shows the server's answer in a dialog. retrieveLogs dumps the logcat buffer, keeps the matching
 * lines, copies them to a file on external storage, and passes them with the subject identifiers
 * to generateErrorLogs. That method fills the tag templates below, writes a header, one log entry
 * and a footer into a single file under fileDir, and hands the file to uploadFile. uploadFile runs
 * an UploadFileRequest with a horizontal progress dialog; failures go to ErrorLogs and an error
 * dialog, and responses go to processResponse.
 */
package com.evsatix.pinoy.errorlog;

import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.data.constants.Flag;
import com.evsatix.pinoy.enums.Status;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.utilities.FileUtil;
import com.evsatix.pinoy.utilities.JSONUtil;
import com.evsatix.pinoy.webservice.NetworkTask;
import com.evsatix.pinoy.webservice.UploadFileRequest;
import com.evsatix.pinoy.webservice.WebServiceInfo;
import com.evsatix.pinoy.webservice.command.UploadFileCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogsModel {

    /**
     * Call id given both to the request and to createDialogMessage to tag this upload.
     */
    private static final int UPLOAD_ERRORLOG = 0;
    private Context mContext;

    /**
     * Angle-bracket tokens are placeholders filled by String.replace; screening "S1", subject "7",
     * date "D1" and study "X" give "ErrorLogReport_S1_7_D1_X".
     */
    private String ERROR_LOG_FILENAME = "ErrorLogReport_<screeningNo>_<subjectId>_<date>_<studyId>";
    private String REPORT_HEADER = "<ErrorLogReport date=\"<date>\" studyId=<studyId> >\n" +
            "<subjectInfo screeningNo=\"<screeningNo>\" subjectId=\"<subjectId>\" ></subjectInfo>\n";
    private String REPORT_FOOTER = "</ErrorLogReport>";
    /**
     * The log-data token takes the collected logcat lines, so each report holds one log element.
     */
    private String LOG_HEADER = "<log id=<id> date=\"<date>\" ><log-data></log>\n";
    private String LOG_DATA_MESSAGE = "<message>\"<message-data>\"</message>\n";
    private String LOG_DATA_STACKTRACE = "<stacktrace>\"<stacktrace-data>\"</stacktrace>\n";

    public ErrorLogsModel(Context context) {
        mContext = context;
    }

    public void retrieveLogs(String viewURL, String fileDir, String screeningNo, String subjectId, String deviceDate, String type, String studyId) {
        String logData = "";
        // This file is rewritten on each run with the same filtered lines as logData; it is
        // separate from the report file that gets uploaded.
        File logFile = new File(Environment.getExternalStorageDirectory() + "/shellalogfile.log");
        try {

            // createNewFile returns false without error when the file exists. An IOException here
            // skips the logcat reading and leaves logData empty, but the report is still generated
            // and uploaded.
            logFile.createNewFile();

            // The -d option dumps the current buffer and exits, so readLine reaches end of stream
            // instead of waiting for new lines.
            String command = "logcat -d";
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {

                // keep only the app's error and warning lines
                if (line.contains("com.devtouch") && (line.contains("E/") || line.contains("W/"))) {
                    System.out.println("Line : " + line);
                    logData += "\n" + line;
                    log.append("\n").append(line);
                }
            }

            // The filtered lines are written to logFile only when external storage is mounted;
            // logData keeps them either way.
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                FileOutputStream out = new FileOutputStream(logFile);
                out.write(log.toString().getBytes());
                out.close();
            }
        } catch (IOException e) {
            System.out.println("Error : " + e.toString());
        }

        // Packs the arguments under the keys that generateErrorLogs reads back; a null value makes
        // String.replace throw NullPointerException there.
        Map<String, String> inputData = new HashMap<>();
        inputData.put("screening", screeningNo);
        inputData.put("subid", subjectId);
        inputData.put("study", studyId);
        inputData.put("deviceDate", deviceDate);
        inputData.put("type", type);

        // Every exception from generation, including a null identifier, is caught and printed, so
        // retrieveLogs does not throw from this step.
        try {
            generateErrorLogs(viewURL, fileDir, inputData, logData);
            System.out.println("ERROR LOGS GENERATED");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error in generating error logs");
        }
    }

    private JSONObject generateErrorLogs(String viewURL, String filepath, Map<String, String> data, String logData) throws IOException, Exception {
        String screeningNo = data.get("screening");
        String subjectId = data.get("subid");
        String deviceDate = data.get("deviceDate");
        String studyId = data.get("study");
        String type = data.get("type");

        String fileToGenerate = ERROR_LOG_FILENAME.replace("<screeningNo>", screeningNo)
                .replace("<subjectId>", subjectId).replace("<date>", deviceDate).replace("<studyId>", studyId);

        String header = REPORT_HEADER.replace("<screeningNo>", screeningNo)
                .replace("<subjectId>", subjectId).replace("<date>", deviceDate).replace("<studyId>", studyId);

        // saveFile creates the file holding the header; any status other than WRITE_SUCCESSFUL
        // returns a message tagged UPLOAD_ERRORLOG, and nothing is uploaded.
        FileUtil.FileStatus status = FileUtil.saveFile(filepath, fileToGenerate, header.getBytes());
        if (status != FileUtil.FileStatus.WRITE_SUCCESSFUL) {
            return JSONUtil.createDialogMessage(UPLOAD_ERRORLOG, status.toString());
        }

        // The id attribute gets the fixed text LogIDSample, and the log-data token gets logData,
        // which has a newline before each line.
        String body = LOG_HEADER.replace("<id>", "LogIDSample").replace("<date>", deviceDate).replace("<log-data>", logData);
        FileUtil.appendToFile(filepath, fileToGenerate, body.getBytes());
        if (status != FileUtil.FileStatus.WRITE_SUCCESSFUL) {
            return JSONUtil.createDialogMessage(UPLOAD_ERRORLOG, status.toString());
        }

        FileUtil.appendToFile(filepath, fileToGenerate, REPORT_FOOTER.getBytes());
        if (status != FileUtil.FileStatus.WRITE_SUCCESSFUL) {
            return JSONUtil.createDialogMessage(UPLOAD_ERRORLOG, status.toString());
        }

        // The upload parameters repeat the identifiers except the device date, and the file is
        // sent as the multipart part named "upload".
        if (status == FileUtil.FileStatus.WRITE_SUCCESSFUL) {
            WebServiceInfo serviceInfo = new WebServiceInfo(viewURL);
            serviceInfo.addParam("screening", screeningNo);
            serviceInfo.addParam("subid", subjectId);
            serviceInfo.addParam("study", studyId);
            serviceInfo.addParam("type", type);
            serviceInfo.setMultipartName("upload");

            System.out.println("Filename : " + fileToGenerate);
            System.out.println("Path : " + filepath);

            serviceInfo.setUploadFile(new File(filepath, fileToGenerate));
            uploadFile(serviceInfo);
        }
        // Returned once uploadFile returns; the upload's result is reported through the listeners
        // set there, not through this value.
        return JSONUtil.createDialogMessage(Flag.SUCCESS, "");
    }

    private void uploadFile(WebServiceInfo serviceInfo) {
        UploadFileRequest request = new UploadFileRequest(mContext, UPLOAD_ERRORLOG, new UploadFileCommand(serviceInfo));

        final ProgressDialog progressDialog = DialogUtil.createProgressDialog(mContext, "Report Error Log",
                "Please wait while we're uploading the error logs", ProgressDialog.STYLE_HORIZONTAL);

        request.setProgressDialog(progressDialog);
        // Both network-unavailable errors and other exceptions are saved in the ErrorLogs table
        // and shown in an error dialog with the exception's message.
        request.setOnNetworkUnavailableListener(new NetworkTask.OnNetworkUnavailableListener() {
            @Override
            public void onNetworkException(NetworkErrorException e) {
                e.printStackTrace();
                new ErrorLogs().logStackTrace(e.toString(), e);
                DialogUtil.createErrorDialog(mContext, "Report Error Log",
                        e.getMessage()).show();
            }
        });
        request.setOnExceptionListener(new NetworkTask.OnExceptionListener() {
            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                new ErrorLogs().logStackTrace(e.toString(), e);
                DialogUtil.createErrorDialog(mContext, "Report Error Log",
                        e.getMessage()).show();
            }
        });
        request.setOnServiceListener(new OnServiceListener() {
            @Override
            public void onServiceCallback(Response response, int callId) {
                processResponse(response);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                // values[0] is added to the bar's current progress on each update, not used as a
                // total.
                progressDialog.incrementProgressBy(values[0]);
            }
        });
        request.execute();
    }

    /**
     * Picks the message to show. On SUCCESS it parses a body shaped like
     * {"return":{"status":…,"message":…}} and shows a fixed success text when status is true, or
     * the server's message otherwise. On failure it shows the raw response string. A body without
     * "return" fails in the JSONException branch, which logs the error and shows the exception
     * text.
     */
    public void processResponse(Response response) {
        String message = null;

        try {
            if (response.getStatus() == Status.SUCCESS) {

                JSONObject json = new JSONObject(response.getResponseString());

                JSONObject mainJSON = json.getJSONObject("return");

                if (mainJSON.getBoolean("status")) {
                    message = "Uploaded file successfully";
                } else {
                    message = mainJSON.getString("message");
                }
            } else {
                message = response.getResponseString();
            }
            System.out.println("Response: " + message);

        } catch (JSONException e) {
            e.printStackTrace();
            message = e.toString();
            new ErrorLogs().logStackTrace(e.toString(), e);
        } catch (Exception e) {
            e.printStackTrace();
            message = e.toString();
            new ErrorLogs().logStackTrace(e.toString(), e);
        }

        // message stays null only when a failed response has a null response string; then no
        // dialog appears.
        if (message != null) {
            DialogUtil.createErrorDialog(mContext, "Report Error Log", message).show();
        }
    }
}
