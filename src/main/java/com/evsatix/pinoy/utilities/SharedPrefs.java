/*
 * Stores one boolean, the user's agreement, in a private preferences file; it reads false until
 * setAgress stores a value, and it survives restarts.
 */
package com.evsatix.pinoy.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user agreed to the Sunlife terms, across runs.
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "pinoy_prefs";
    private static final String KEY_AGREE = "is_agree";

    private SharedPreferences mPrefs;

    public SharedPrefs(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAgree() {
        return mPrefs.getBoolean(KEY_AGREE, false);
    }

    /**
     * apply() updates memory at once and disk in the background, so isAgree sees the new value
     * right away.
     */
    public void setAgress(boolean agree) {
        mPrefs.edit().putBoolean(KEY_AGREE, agree).apply();
    }
}
