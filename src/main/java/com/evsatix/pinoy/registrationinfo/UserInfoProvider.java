/*
 * Reads the registration record that another app exposes through a content provider and turns the
 * first row into a UserInfo. getUserInfo tries two provider authorities and uses the first one
 * whose client could be acquired. It fills only name, gender, age, number, IMEI, profession and
 * email. The Context given to the constructor is passed on to that UserInfo, whose setProfession
 * needs it.
 */
package com.evsatix.pinoy.registrationinfo;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

public class UserInfoProvider {

	private Context mContext;

	public final static String COL_ID = "_id";
	public static final String COL_COMPLETE_NAME = "name";
	public static final String COL_ADDRESS = "address";
	public static final String COL_NUMBER = "number";
	public static final String COL_GENDER = "gender";
	public static final String COL_AGE = "age";
	public static final String COL_PROVINCE = "province";
	public static final String COL_CITY = "city";
	public static final String COL_IMEI = "imei";
	public static final String COL_PROFESSION = "profession";
	public static final String COL_TYPE_OF_STORE = "type_of_store";
	public static final String COL_NAME_OF_STORE = "name_of_store";
	public static final String COL_RET_BUS_PARTNER = "retail_business_partner";
	public static final String COL_EMAIL = "email";
	public static final String COL_HAS_SENT = "has_sent";

	public UserInfoProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns null when neither provider is present, when the query gives a null or empty cursor,
	 * or on RemoteException. The second authority is queried only when no client exists for the
	 * first; an empty cursor from the first does not lead on to the second.
	 */
	public UserInfo getUserInfo() {

		Uri contentUri = Uri
				.parse("content://registration.pinoy.zed.com.myphoneregistration.provider.MyPhoneContentProvider/tbl_userinfo");
		Uri brownUri = Uri
				.parse("content://com.evsatix.brownreg.provider.MyPhoneContentProvider/tbl_userinfo");

		// Both clients are acquired before the try, so the finally block can release each non-null
		// one whichever branch ran.
		ContentProviderClient client = mContext.getContentResolver()
				.acquireContentProviderClient(contentUri);
		ContentProviderClient brownClient = mContext.getContentResolver()
				.acquireContentProviderClient(brownUri);

        Log.d("fresh", "brown uri: " + brownClient);
        Log.d("fresh", "myphone uri: " + client);

        try {
			if (client != null) {
				Cursor c = client.query(contentUri, null, null, null, null);

				UserInfo user = new UserInfo(mContext);

				if (c == null)
					return null;

				if (c.moveToFirst()) {
					user.setName(c.getString(c.getColumnIndex(COL_COMPLETE_NAME)));
					user.setGender(c.getInt(c.getColumnIndex(COL_GENDER)));
					user.setAge(c.getString(c.getColumnIndex(COL_AGE)));
					user.setContact_number(c.getString(c.getColumnIndex(COL_NUMBER)));
					user.setImei1(c.getString(c.getColumnIndex(COL_IMEI)));
					// setProfession turns the int code into a resource label; a code outside 1 to
					// the array length throws an unchecked exception that the RemoteException
					// catch does not handle.
					user.setProfession(c.getInt(c.getColumnIndex(COL_PROFESSION)));
					user.setEmail(c.getString(c.getColumnIndex(COL_EMAIL)));
					// Address is not read from the cursor; it is set to an empty string rather
					// than left null.
					user.setAddress("");

					return user;
				}
			} else if (brownClient != null) {
				Cursor c = brownClient
						.query(brownUri, null, null, null, null);


				if (c == null)
					return null;

				if (c.moveToFirst()) {

					UserInfo user = new UserInfo(mContext);

					user.setName(c.getString(c.getColumnIndex(COL_COMPLETE_NAME)));
					user.setGender(c.getInt(c.getColumnIndex(COL_GENDER)));

					user.setAge(c.getString(c.getColumnIndex(COL_AGE)));
					user.setContact_number(c.getString(c.getColumnIndex(COL_NUMBER)));
					user.setImei1(c.getString(c.getColumnIndex(COL_IMEI)));

					user.setProfession(c.getInt(c.getColumnIndex(COL_PROFESSION)));
					user.setEmail(c.getString(c.getColumnIndex(COL_EMAIL)));

					user.setAddress("");

					return user;
				}
			}

		} catch (RemoteException e) {
			return null;
		} finally {
			if (client != null) client.release();
			if (brownClient != null) brownClient.release();
		}
		// Reached when the chosen cursor has no rows or both clients are null.
		return null;
	}
}
