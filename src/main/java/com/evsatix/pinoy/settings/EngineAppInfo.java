package com.evsatix.pinoy.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base of AppInfo: the app's folders and its settings.
 */
public abstract class EngineAppInfo {

    public abstract String getDataPath();

    public abstract String getOutboxPath();

    /**
     * The one preference file of the app, the same for any Context.
     */
    public SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
