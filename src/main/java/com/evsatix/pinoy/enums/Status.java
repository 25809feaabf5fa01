/*
 * Two outcome values; ErrorLogsModel checks a response's status against SUCCESS.
 */
package com.evsatix.pinoy.enums;

public enum Status {
    FAILED,
    SUCCESS;
}
