/*
 * Stores one user's profile and store details in a SQLite table and reads them back as a
 * UserInfoModel. saveUserInfo packs its fifteen arguments into a single set of values. It then
 * updates the row with id 1 when the table already has a row, or inserts one when it is empty, so
 * calls after the first take the update path. getUser reads the first row and closes its cursor.
 */
package com.evsatix.pinoy.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evsatix.pinoy.database.Table;
import com.evsatix.pinoy.model.UserInfoModel;

public class UserInfoTable extends Table{

	private final String TBL_NAME = "tbl_userinfo";
	
	/**
	 * Every column except id is TEXT, including age and has_sent, so getUser reads all of them
	 * back as strings.
	 */
	private final String TBL_STRUCTURE = "create table "+TBL_NAME+" (" +
																COL_ID +" INTEGER PRIMARY KEY," +
																COL_COMPLETE_NAME +" TEXT," +
																COL_GENDER +" TEXT," +
																COL_AGE +" TEXT," +
																COL_NUMBER +" TEXT," +
																COL_INSERTED_SIM+" TEXT," +
																COL_DEVICE_MODEL+" TEXT," +
																COL_TYPE_OF_STORE+" TEXT," +
																COL_NAME_OF_STORE+" TEXT," +
																COL_RET_BUS_PARTNER +" TEXT," +
																COL_CITY +" TEXT," +
																COL_IMEI +" TEXT," +
																COL_HAS_SENT +" TEXT," +
																COL_PROFESSION +" TEXT," +
																COL_EMAIL +" TEXT," +
																COL_PROVINCE +" TEXT " +
																");"; 
	
	private static final String COL_ID = "id";
	private static final String COL_COMPLETE_NAME = "name";
	private static final String COL_GENDER = "gender";
	private static final String COL_AGE = "age";
	private static final String COL_NUMBER = "number";
	private static final String COL_TYPE_OF_STORE = "type_of_store";
	private static final String COL_NAME_OF_STORE = "name_of_store";
	private static final String COL_RET_BUS_PARTNER = "retail_business_partner";
	private static final String COL_CITY = "city";
	private static final String COL_PROVINCE = "province";
	private static final String COL_IMEI = "imei";
	private static final String COL_HAS_SENT = "has_sent";
	private static final String COL_PROFESSION = "profession";
	private static final String COL_EMAIL = "email";
	private static final String COL_INSERTED_SIM = "inserted_sim";
	private static final String COL_DEVICE_MODEL = "device_model";
	
	@Override
	public String getName() {
		
		return TBL_NAME;
	}

	@Override
	public String getTableStructure() {
		return TBL_STRUCTURE;
	}

	/**
	 * typeOfStore comes after hasSent in the parameter list rather than beside nameOfStore, so
	 * callers must pass the arguments in exactly this order.
	 */
	public void saveUserInfo(String completeName, String gender, String age, String number, String nameOfStore, String reatailBusPart, String city, String province, String imei, boolean hasSent, String typeOfStore, String profession, String email, String insertedSim, String deviceModel){
		ContentValues cv = new ContentValues();
		cv.put(COL_COMPLETE_NAME, completeName);
		cv.put(COL_GENDER, gender);
		cv.put(COL_AGE, age);
		cv.put(COL_NUMBER, number);
		cv.put(COL_NAME_OF_STORE, nameOfStore);
		cv.put(COL_TYPE_OF_STORE, typeOfStore);
		cv.put(COL_RET_BUS_PARTNER, reatailBusPart);
		cv.put(COL_CITY, city);
		cv.put(COL_PROVINCE, province);
		cv.put(COL_IMEI, imei);
		// hasSent is put as a Boolean into a TEXT column, and getUser reads it back with
		// getString, so the model receives its text form rather than a boolean.
		cv.put(COL_HAS_SENT, hasSent);
		cv.put(COL_PROFESSION, profession);
		cv.put(COL_EMAIL, email);
		cv.put(COL_INSERTED_SIM, insertedSim);
		cv.put(COL_DEVICE_MODEL, deviceModel);
		
		// A row that already exists is updated, with hasSent as given; only an empty table gets a
		// new row.
		Cursor cursor = select();
		// The check looks for any row at all, while the update that follows matches only id 1. A
		// null cursor is treated like an empty table and leads to an insert.
		if(cursor != null){
			if(cursor.moveToFirst()){
				Log.d("db", "name: "+cursor.getString(cursor.getColumnIndex(COL_COMPLETE_NAME)));
				if(hasSent){
					// Both branches send the same values with the same WHERE clause, so hasSent
					// decides only the stored has_sent value, not which row is written.
					update(cv, COL_ID+" ='1'", null);
					Log.d("db", "updated!");
				}
				else{
					update(cv, COL_ID+" ='1'", null);
					Log.d("db", "updated!");
				}
			}
			else{
				insert(cv);
				Log.d("db", "inserted!");
			}
			// The cursor is closed on both the update and the insert path; the null-cursor branch
			// has nothing to close.
			cursor.close();
		}
		else{
			insert(cv);
			Log.d("db", "inserted!");
			
		}
		
	}
	
	/**
	 * Returns null when the table has no rows, but an unfilled model when select gives a null
	 * cursor, so callers must handle both results.
	 */
	public UserInfoModel getUser(){
		
		Cursor cursor = select();
		UserInfoModel model = new UserInfoModel();
		
		if(cursor != null){
			if(cursor.moveToFirst()){
				model.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
				model.setCompleteName(cursor.getString(cursor.getColumnIndex(COL_COMPLETE_NAME)));
				model.setGender(cursor.getString(cursor.getColumnIndex(COL_GENDER)));
				model.setAge(cursor.getString(cursor.getColumnIndex(COL_AGE)));
				model.setContactNumber(cursor.getString(cursor.getColumnIndex(COL_NUMBER)));
				model.setTypeOfStore(cursor.getString(cursor.getColumnIndex(COL_TYPE_OF_STORE)));
				model.setNameOfStore(cursor.getString(cursor.getColumnIndex(COL_NAME_OF_STORE)));
				model.setRetBusPart(cursor.getString(cursor.getColumnIndex(COL_RET_BUS_PARTNER)));
				model.setCity(cursor.getString(cursor.getColumnIndex(COL_CITY)));
				model.setProvince(cursor.getString(cursor.getColumnIndex(COL_PROVINCE)));
				model.setImei(cursor.getString(cursor.getColumnIndex(COL_IMEI)));
				model.setHasSent(cursor.getString(cursor.getColumnIndex(COL_HAS_SENT)));
				model.setProfession(cursor.getString(cursor.getColumnIndex(COL_PROFESSION)));
				model.setEmail(cursor.getString(cursor.getColumnIndex(COL_EMAIL)));
				model.setInsertedSim(cursor.getString(cursor.getColumnIndex(COL_INSERTED_SIM)));
				model.setDeviceModel(cursor.getString(cursor.getColumnIndex(COL_DEVICE_MODEL)));
			}
			else{
				model = null;
			}
			cursor.close();
		}
		
		return model;
	}
}
