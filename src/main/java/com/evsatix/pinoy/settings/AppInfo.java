/*
 * Singleton that builds paths on external storage and exports the app database. Its instance
 * fields are built when the class initializes, and that calls AppController.getContext(), so a
 * context must be available before AppInfo is first used. getDownloadPath uses
 * getSecondaryStoragePath to choose a second volume on API 23+, and falls back to the primary
 * storage root. exportDB copies the database file into the data directory through DatabaseHelper.
 */
package com.evsatix.pinoy.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.database.AppDatabase;
import com.evsatix.pinoy.database.DatabaseHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppInfo extends EngineAppInfo {

    private static AppInfo _instance = new AppInfo();

    public static AppInfo getInstance() {
        return _instance;
    }

    /**
     * App-specific directory on primary external storage. OUTBOX, SENT, DATA and DOWNLOAD are
     * built from it, and each ends in "/", so a file name can be concatenated directly.
     */
    private final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + AppController.getContext().getPackageName() + "/files/";
    private final String BASE_PATH2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    private final String OUTBOX = BASE_PATH + "outbox/";
    private final String SENT = BASE_PATH + "sent/";
    private final String DATA = BASE_PATH + "data/";

    private final String DOWNLOAD = BASE_PATH + "downloads/";

    public final static String PACKAGE_NAME = "com.evsatix.pinoy";

    @Override
    public String getDataPath() {
        return DATA;
    }

    public String getLocalDataPath() {
        return DATA;
    }

    public static StorageManager sStorageManager;

    public String getDownloadPath() {
        // On API 23+ this stays the primary root when external storage isn't mounted.
        String sdPath = BASE_PATH2;
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            boolean mExternalAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (mExternalAvailable) {

              sdPath = getSecondaryStoragePath();
                File directory = new File(sdPath);

                // When the device has only one volume, the placeholder from
                // getSecondaryStoragePath doesn't exist on disk, so the path falls back to the
                // primary root with a trailing separator.
                if (!directory.exists()) {
                    sdPath = (Environment.getExternalStorageDirectory()) + File.separator;
                }
    }

        }else{
            sdPath = BASE_PATH2;
            Log.d("appinfo","sdPath: " + sdPath);
        }

        return sdPath;
    }


    public String getDownloadPdfPath() {
        return BASE_PATH2;
    }

    @Override
    public String getOutboxPath() {
        return OUTBOX;
    }

    public void exportDB(Activity activity) {

        // AppDatabase is created only to read its name, which locates the database file in the
        // activity's private database directory.
        AppDatabase db = new AppDatabase();
        String sourcePath = activity.getDatabasePath(db.getName()).toString();
        String destinationPath = getDataPath();
        Log.d("expo", destinationPath);
        DatabaseHelper.getInstance().exportDB(sourcePath, destinationPath);
    }

    // Returns the second storage volume path (usually the SD card), or a placeholder path if there is none.
    public String getSecondaryStoragePath(){

            String uuid= "/storage/uuid/";
        StorageManager sm = (StorageManager) AppController.getContext()
                .getSystemService(Context.STORAGE_SERVICE);
        Method getVolumePathsMethod = null;
        try {

            // The method is looked up by reflection. On any of the three caught failures the stack
            // trace is printed and the placeholder is returned.
            getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");

            //invoke method by passing instance & required
            Object value = getVolumePathsMethod.invoke(sm);

            String[] paths = (String[])value;
            // Only index 1 is kept. With two or more volumes the second one wins, and with zero or
            // one the placeholder stays.
            for(int i = 0; i< paths.length; i++){

                if (i==1) {
                    uuid = paths[i] + File.separator;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return uuid;
    }

}
