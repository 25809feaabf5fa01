/*
 * Holds one error-log entry: id, date, message and stack trace. The id and date can be set but no
 * member here reads them back.
 */
package com.evsatix.pinoy.errorlog;

/**
 * One row of tbl_error_log.
 */
public class ErrorLogSheet {

    private int logId;
    private String date;
    private String message;
    private String stacktrace;

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }
}
