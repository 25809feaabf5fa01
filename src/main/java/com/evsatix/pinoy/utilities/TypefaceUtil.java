package com.evsatix.pinoy.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static defaults (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a font
 * from the assets, so views that use that default show the app font.
 */
public class TypefaceUtil {
    private static final String TAG = "TypefaceUtil";

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The field is final on this runtime; the system default stays.
            Log.d(TAG, "cannot replace " + staticTypefaceFieldName + ": " + e);
        }
    }
}
