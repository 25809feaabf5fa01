package com.evsatix.pinoy.webservice;

import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.data.Response;
import com.evsatix.pinoy.data.sync.DiaryResult;
import com.evsatix.pinoy.data.sync.SyncModel;
import com.evsatix.pinoy.enums.Status;
import com.evsatix.pinoy.errorlog.ErrorLogs;
import com.evsatix.pinoy.errorlog.ErrorLogsModel;
import com.evsatix.pinoy.interfaces.OnServiceListener;
import com.evsatix.pinoy.interfaces.WebCommand;
import com.evsatix.pinoy.webservice.command.GetCommand;
import com.evsatix.pinoy.webservice.command.PostCommand;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static com.evsatix.pinoy.AppSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web commands run by WebServiceRequest / UploadFileRequest against the server stand-in,
 * reached through the proxy settings, with their answers arriving at the app's listeners, and the
 * error-log report's upload with its answer shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private static final String API = "http://203.0.113.10/";

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void postCommandRegistersAndTheServerRefusesWithoutNameOrImei() throws Exception {
        assertEquals("ok", status(run(new PostCommand(registration("Juan Dela Cruz", "356938035643809")))));
        assertNotEquals("ok", status(run(new PostCommand(registration("", "356938035643810")))));
        assertNotEquals("ok", status(run(new PostCommand(registration("Maria Clara", "")))));

        JSONObject user = new JSONObject(run(new PostCommand(lookup("356938035643809"))).getResponseString());
        assertEquals("Juan Dela Cruz", user.getString("name"));
        assertEquals("juan@example.com", user.getString("email"));
        assertTrue(new JSONObject(run(new PostCommand(lookup("356938035643810"))).getResponseString()).has("status"));
    }

    @Test
    public void getCommandFetchesAFileWithItsParameters() throws Exception {
        String path = "ph.zapp.cms/myphone/Pinoy/quotes/youth.txt";
        WebServiceInfo info = new WebServiceInfo(API + path);
        info.addParam("imei", "356938035643809");

        Response response = run(new GetCommand(info));

        assertEquals(Status.SUCCESS, response.getStatus());
        byte[] expected = Files.readAllBytes(new File("stubs/server/data/www/" + path).toPath());
        assertEquals(new String(expected, "UTF-8"), response.getResponseString());
    }

    @Test
    public void syncModelUploadsEachFileAsMultipart() throws Exception {
        ArrayList<WebServiceInfo> fields = new ArrayList<>();
        for (String name : new String[]{"first.png", "second.txt"}) {
            File file = new File(mContext.getCacheDir(), name);
            Files.write(file.toPath(), ("content of " + name).getBytes("UTF-8"));
            WebServiceInfo info = new WebServiceInfo(API + "ZAPPAPI_UPLOAD/api/Upload");
            info.addParam("IMEI", "356938035643809");
            info.addParam("type", "profile");
            info.setMultipartName("filename");
            info.setUploadFile(file);
            fields.add(info);
        }
        final AtomicReference<Response> answer = new AtomicReference<>();
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        new SyncModel(mContext, new SyncModel.DataSyncInterface() {
            @Override
            public void onDataSyncResponse(Response result) {
                answer.set(result);
            }
        }).uploadFile(fields, 3, dialog);
        waitFor(() -> answer.get() != null);

        assertEquals(Status.SUCCESS, answer.get().getStatus());
        assertEquals(200, new JSONObject(answer.get().getResponseString()).getInt("StatusCode"));
        for (WebServiceInfo info : fields) {
            File stored = new File(serverRule.getServer().getUploadDir(), info.getUploadFile().getName());
            assertArrayEquals(Files.readAllBytes(info.getUploadFile().toPath()), Files.readAllBytes(stored.toPath()));
        }
        assertEquals(100, dialog.getProgress());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void errorLogReportIsUploadedAndTheServerAnswerIsShown() throws Exception {
        String dir = mContext.getCacheDir().getPath();
        new ErrorLogsModel(mContext).retrieveLogs(API + "ZAPPAPI_UPLOAD/api/ErrorLog", dir, "S1", "7",
                "2026-12-17", "errorlog", "X");
        // the upload's progress dialog may show first; the answer's dialog follows it
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        assertEquals("Uploaded file successfully",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        File report = new File(dir, "ErrorLogReport_S1_7_2026-12-17_X");
        assertTrue(new String(Files.readAllBytes(report.toPath()), "UTF-8").startsWith("<ErrorLogReport date=\"2026-12-17\""));
        File stored = new File(serverRule.getServer().getUploadDir(), report.getName());
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(stored.toPath()));
        assertEquals(0, new ErrorLogs().getLogCount());
    }

    @Test
    public void withoutNetworkTheSyncFailsAndNoResponseArrives() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final AtomicReference<Exception> failure = new AtomicReference<>();
        final AtomicReference<Response> answer = new AtomicReference<>();

        new SyncModel(mContext, new SyncModel.SyncInterface() {
            @Override
            public void onSyncFailed(Exception e) {
                failure.set(e);
            }

            @Override
            public void onSyncFailed(String message) {
            }

            @Override
            public void processResponse(Response response) {
                answer.set(response);
            }

            @Override
            public void onSyncResponse(ArrayList<DiaryResult> result) {
            }
        }).downloadData(API + "ph.api/version_check.aspx", "S1", "7", "X");
        waitFor(() -> failure.get() != null);

        assertTrue(failure.get() instanceof NetworkErrorException);
        assertEquals(null, answer.get());
    }

    /** Runs the command through WebServiceRequest and returns what reaches its OnServiceListener. */
    private Response run(WebCommand command) {
        final AtomicReference<Response> answer = new AtomicReference<>();
        WebServiceRequest request = new WebServiceRequest(mContext, 5, command);
        request.setOnServiceListener(new OnServiceListener() {
            @Override
            public void onServiceCallback(Response response, int requestCode) {
                assertEquals(5, requestCode);
                answer.set(response);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }
        });
        request.execute();
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private static WebServiceInfo registration(String name, String imei) {
        WebServiceInfo info = new WebServiceInfo(API + "ph.zapp.api/user_info_reg.aspx");
        info.addParam("imei1", imei);
        info.addParam("name", name);
        info.addParam("email", "juan@example.com");
        info.addParam("type", "MyPhone");
        return info;
    }

    private static WebServiceInfo lookup(String imei) {
        WebServiceInfo info = new WebServiceInfo(API + "ph.zapp.api/all_user_info.aspx");
        info.addParam("imei", imei);
        return info;
    }

    private static String status(Response response) throws Exception {
        return new JSONObject(response.getResponseString()).getString("status");
    }
}
