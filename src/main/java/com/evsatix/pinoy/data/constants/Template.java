package com.evsatix.pinoy.data.constants;

/**
 * This class provides set Templates for the data to be sent to the server.
 * The placeholders (e.g. JSON_STATUS, JSON_MESSAGE) are replaced with actual values.
 */
public class Template {

	public static String JSON_MESSAGE = "<msg>";
	public static String JSON_STATUS = "<status>";
	public static String JSON_STATUS_MESSAGE = "{ status: " + JSON_STATUS + " , msg: \""+ JSON_MESSAGE +"\" }";

}
