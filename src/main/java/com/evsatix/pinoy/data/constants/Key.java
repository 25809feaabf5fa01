/*
 * Shared string keys, request parameter names, push labels and push ids, kept in one place so
 * every user of a value spells it the same way.
 */
package com.evsatix.pinoy.data.constants;

public class Key {

	public static final String MESSAGE = "msg";
	public static final String STATUS = "status";
	public static final String INITIAL = "initial";
	public static final String HAS_SERVER_DATA = "has_server_data";
	public static final String SCREENING_NO = "screening_no";
	public static final String INSTALL_DATE = "install_date";
	public static final String APPSTATE = "app_state";
	public static final String FIRST_LOGIN = "firstLogin";
	public static final String VISIT = "visit";
	public static final String DEVICE_ID = "device_id";
	public static final String EMAIL_ADD = "email_add";
	
	//PARAMS
	public final static String PARAM_STUDY_ID = "study";
	/**
	 * Constant names and their text differ, for example PARAM_STUDY_ID is "study" and
	 * PARAM_SUBJECT_ID is "subid"; only the string value reaches whatever reads it.
	 */
	public final static String PARAM_SCREENING = "screening";
	public final static String PARAM_DEVICE_INFO = "deviceInfo";
	public final static String PARAM_DEVICE_DATE = "deviceDate";
	public final static String PARAM_TYPE = "type";
	public final static String PARAM_SUBJECT_ID = "subid";
	
	public static final String SUBJECT_CODE = "subject_code";
	public static final String SUBJECT_ID = "subject_id";
	
	/**
	 * Unlike the snake_case keys above, these values are phrases with spaces and capitals.
	 */
	public static final String PUSH_ERROR_LOG = "Report Error Log";
	public static final String PUSH_SYNC_DATA = "Sync Data";
	public static final String PUSH_UPDATE_APP = "Download New Update";
	public static final String PUSH_UPDATE_LOCAL_NOTIF = "Update Local Notification";
	public static final String PUSH_UPDATE_LOCAL_MESSAGE = "Update Local Message";
	
	/**
	 * The ids run consecutively from 100 to 105 but do not follow the label order above:
	 * PUSH_UPDATE_APP_ID is 101 and PUSH_SYNC_DATA_ID is 102.
	 */
	public static final int PUSH_ERROR_LOG_ID = 100;
	public static final int PUSH_UPDATE_APP_ID = 101;
	public static final int PUSH_SYNC_DATA_ID = 102;
	public static final int PUSH_LOCAL_NOTIF_ID = 103;
	public static final int PUSH_SERVER_MESSAGE_ID = 104;
	public static final int PUSH_CUSTOM_MESSAGE_ID = 105;
}
