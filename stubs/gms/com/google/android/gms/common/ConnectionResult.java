/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves:
 * only the result codes the app's gcm package reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
