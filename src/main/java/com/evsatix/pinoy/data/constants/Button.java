/*
 * Holds the label text for an OK button.
 */
package com.evsatix.pinoy.data.constants;

public class Button {
	
	public static final String OK = "OK";

}
