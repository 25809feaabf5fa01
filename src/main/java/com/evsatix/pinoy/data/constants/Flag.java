/*
 * Integer codes for a failed result (0) and a successful result (1).
 */
package com.evsatix.pinoy.data.constants;

public class Flag {
	
	public static final int FAIL = 0;
	public static final int SUCCESS = 1;
	
}
