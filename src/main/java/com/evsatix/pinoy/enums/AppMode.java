/*
 * Five mode constants; their declared order fixes each one's ordinal.
 */
package com.evsatix.pinoy.enums;

public enum AppMode {
    DEV,
    LIVE,
    BACKUP,
    DEMO,
    QA;
}
