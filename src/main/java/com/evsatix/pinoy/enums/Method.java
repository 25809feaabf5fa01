/*
 * Two request method constants; declared order sets their ordinals.
 */
package com.evsatix.pinoy.enums;

public enum Method {
    POST,
    GET;
}
