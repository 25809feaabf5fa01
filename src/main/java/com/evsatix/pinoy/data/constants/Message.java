/*
 * Message texts for general errors, login, data sync, file upload, camera and device checks,
 * grouped under the comment headings below.
 */
package com.evsatix.pinoy.data.constants;

public class Message {
	/**
	 * Response uses BLANK as its starting message, so a Response never given a message returns
	 * this from getMessage.
	 */
	public static final String BLANK = "";
	public static final String UNKNOWN_ERROR = "An Unknown Error Occurred";
	public static final String FAILED_TO_CONNECT = "Failed to connect to server";
	public static final String INPUT_FIELD_EMPTY = "Input Field should not be empty";
	
	//log in
	public static final String LOGIN_INPUT_EMPTY = "Please enter screening number/initial";
	public static final String LOGIN_INVALID_INPUT = "Invalid screening number/initial";
	public static final String LOGIN_INVALID_CREDENTIALS = "Invalid credentials";
	public static final String LOGIN_TO_SERVER = "Please wait while we're logging in to the server";
	
	//data sync
	public static final String SYNC_DATA = "Please wait while we're syncing";
	
	/**
	 * Worded differently from the inline "No internet connection." alert that ProfileController
	 * shows.
	 */
	public static final String NO_CONNECTION = "No internet connection available";
	
	/**
	 * Progress texts here and in the upload group share the "Please wait while we're ..." wording;
	 * the rest report outcomes or errors.
	 */
	public static final String DOWNLOAD_DATA = "Please wait while we're downloading your data";
	public static final String DATA_SYNC_SUCCESS = "Successfully sync device. Click ok to restart the app";
	public static final String DB_INSERT_FAILED = "Failed to store the data in the database";
	
	//file upload message
	public static final String UPLOAD_FILES = "Please wait while we're uploading your file(s)";
	public static final String FILE_NOT_FOUND = "Cannot find file";
	/**
	 * The text holds the literal "< file>" as written; nothing in this class fills it in.
	 */
	public static final String NOT_A_FILE = "Failed to uploaded. < file> is not a file";
	public static final String NO_FILE = "There is no file to be uploaded";
	public static final String NO_DATA_TO_SYNC = "There are no data to sync";
	public static final String RETRIEVE_ERROR_LOG = "Please wait while we're retrieving the error logs";
	public static final String MESSAGE_UPLOADING_ERROR_LOG = "Please wait while we're uploading the error logs";
	public static final String NO_ERROR_LOGS_AVAILABLE = "No error logs to be uploaded";
	
	//camera
	public static final String NO_IMAGES_FOUND = "Photo has not been taken yet";
	
	//device setup
	public static final String DEVICE_NOT_SUPPORTED = "This device is not supported";
}
