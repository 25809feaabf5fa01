/*
 * Short title texts, one each for login, setup, data sync, error log retrieval and camera.
 */
package com.evsatix.pinoy.data.constants;

public class Title {

	public static final String LOGIN = "Login";
	public static final String SETUP = "Application Setup";
	public static final String SYNC_DATA = "Data Sync";
	public static final String ERROR_LOG_RETRIEVAL = "Report Error Log";
	public static final String CAMERA = "Camera";
}
