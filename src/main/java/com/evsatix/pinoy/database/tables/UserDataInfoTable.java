/*
 * Keeps device, SIM, location and app-version details in a SQLite table and copies them to and
 * from a UserDataInfoModel. insertInfo writes every field except id as a new row.
 * retrieveUserDataInfo reads back only the first row the select returns. updateLocation rewrites
 * just the four location columns of the row whose id is 1, so it relies on that row having been
 * inserted first.
 */
package com.evsatix.pinoy.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evsatix.pinoy.database.Table;
import com.evsatix.pinoy.model.UserDataInfoModel;

public class UserDataInfoTable extends Table {

	private final String TABLE_NAME = "user_data_info";
	
	/**
	 * Every column besides id is TEXT, including the SDK level and the time fields, so each one is
	 * written and read back as a String. The column constants it uses are static compile-time
	 * constants, so declaring them below does not leave them unset here.
	 */
	private final String TBL_STRUCTURE = "create table "+TABLE_NAME+" (" +
																		COL_ID +" INTEGER PRIMARY KEY," +
																		COL_DEVICE_TOKEN +" TEXT," +
																		COL_PRODUCT_MODEL +" TEXT," +
																		COL_DATE_OPEN +" TEXT," +
																		COL_IMEI_ONE +" TEXT," +
																		COL_IMEI_TWO +" TEXT," +
																		COL_WIFI_MAC +" TEXT," +
																		COL_IP_ADDRESS +" TEXT," +
																		COL_ESN +" TEXT," +
																		COL_SOURCE_VERSION +" TEXT," +
																		COL_CURRENT_VERSION +" TEXT," +		
																		COL_LOC_CONTINENT +" TEXT," +		
																		COL_LOC_COUNTRY +" TEXT," +			
																		COL_LOC_PROVINCE +" TEXT," +		
																		COL_LOC_CITY +" TEXT," +			
																		COL_SIM1_MCC +" TEXT," +
																		COL_SIM1_CARRIER +" TEXT," +
																		COL_SIM1_SPN +" TEXT," +
																		COL_SIM2_MCC +" TEXT," +
																		COL_SIM2_CARRIER +" TEXT," +
																		COL_SIM2_SPN +" TEXT," +
																		COL_GID +" TEXT," +
																		COL_IMSI +" TEXT," +
																		COL_PLATFORM +" TEXT," +
																		COL_ANDROID_SDK +" TEXT," +
																		COL_LAST_DL_TIME +" TEXT," +
																		COL_LAST_UPDATE_STATUS +" TEXT," +
																		COL_SUCCESS_TIME +" TEXT " +
																		");";
	
	/**
	 * Column names differ from the model's property names in three places: date_open maps to
	 * dateTime, last_dl_time to lastDownloadTime, and success_or_failure_time to
	 * successOrFailureTime. All the other columns map to properties with matching names.
	 */
	private static final String COL_ID = "id";
	private static final String COL_DEVICE_TOKEN = "device_token";
	private static final String COL_PRODUCT_MODEL = "product_model";
	private static final String COL_DATE_OPEN= "date_open";
	private static final String COL_IMEI_ONE = "imei1";
	private static final String COL_IMEI_TWO = "imei2";
	private static final String COL_WIFI_MAC = "wifi_mac";
	private static final String COL_IP_ADDRESS = "ip_address";
	private static final String COL_ESN = "esn";
	private static final String COL_SOURCE_VERSION = "source_version";
	private static final String COL_CURRENT_VERSION = "current_version";
	private static final String COL_LOC_CONTINENT = "loc_continent";
	private static final String COL_LOC_COUNTRY = "loc_country";
	private static final String COL_LOC_PROVINCE = "loc_province";
	private static final String COL_LOC_CITY = "loc_city";
	private static final String COL_SIM1_MCC = "sim1_mcc";
	private static final String COL_SIM1_CARRIER = "sim1_carrier";
	private static final String COL_SIM1_SPN = "sim1_spn";
	private static final String COL_SIM2_MCC = "sim2_mcc";
	private static final String COL_SIM2_CARRIER = "sim2_carrier";
	private static final String COL_SIM2_SPN = "sim2_spn";
	private static final String COL_GID = "gid";
	private static final String COL_IMSI = "imsi";
	private static final String COL_PLATFORM = "platform";
	private static final String COL_ANDROID_SDK = "android_sdk";
	private static final String COL_LAST_DL_TIME = "last_dl_time";
	private static final String COL_LAST_UPDATE_STATUS = "last_update_status";
	private static final String COL_SUCCESS_TIME = "success_or_failure_time";
	
	
	@Override
	public String getName() {
		
		return TABLE_NAME;
	}

	@Override
	public String getTableStructure() {
		
		return TBL_STRUCTURE;
	}
	
	/**
	 * Never returns null. When the select yields no cursor or no rows, the caller gets a freshly
	 * constructed model that was not filled from the table, so an empty table cannot be detected
	 * with a null check. Only the first row is read, even if more exist.
	 */
	public UserDataInfoModel retrieveUserDataInfo(){
		Cursor cursor = select();
		UserDataInfoModel model = new UserDataInfoModel();
		
		if(cursor==null || !cursor.moveToFirst()){
			return model;
		}
		// Each value is looked up by column name, so the order of these setters need not follow
		// the table's column order.
		model.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
		model.setDeviceToken(cursor.getString(cursor.getColumnIndex(COL_DEVICE_TOKEN)));
		model.setSim1Carrier(cursor.getString(cursor.getColumnIndex(COL_SIM1_CARRIER)));
		model.setAndroidSdk(cursor.getString(cursor.getColumnIndex(COL_ANDROID_SDK)));
		model.setSuccessOrFailureTime(cursor.getString(cursor.getColumnIndex(COL_SUCCESS_TIME)));
		model.setSourceVersion(cursor.getString(cursor.getColumnIndex(COL_SOURCE_VERSION)));
		model.setSim2Spn(cursor.getString(cursor.getColumnIndex(COL_SIM2_SPN)));
		model.setSim2Mcc(cursor.getString(cursor.getColumnIndex(COL_SIM2_MCC)));
		model.setSim2Carrier(cursor.getString(cursor.getColumnIndex(COL_SIM2_CARRIER)));
		model.setSim1Spn(cursor.getString(cursor.getColumnIndex(COL_SIM1_SPN)));
		model.setSim1Mcc(cursor.getString(cursor.getColumnIndex(COL_SIM1_MCC)));
		model.setWifiMac(cursor.getString(cursor.getColumnIndex(COL_WIFI_MAC)));
		model.setProductModel(cursor.getString(cursor.getColumnIndex(COL_PRODUCT_MODEL)));
		model.setPlatform(cursor.getString(cursor.getColumnIndex(COL_PLATFORM)));
		model.setLocProvince(cursor.getString(cursor.getColumnIndex(COL_LOC_PROVINCE)));
		model.setLocCountry(cursor.getString(cursor.getColumnIndex(COL_LOC_COUNTRY)));
		model.setLocContinent(cursor.getString(cursor.getColumnIndex(COL_LOC_CONTINENT)));
		model.setLocCity(cursor.getString(cursor.getColumnIndex(COL_LOC_CITY)));
		model.setCurrentVersion(cursor.getString(cursor.getColumnIndex(COL_CURRENT_VERSION)));
		model.setDateTime(cursor.getString(cursor.getColumnIndex(COL_DATE_OPEN)));
		model.setEsn(cursor.getString(cursor.getColumnIndex(COL_ESN)));
		model.setGid(cursor.getString(cursor.getColumnIndex(COL_GID)));
		model.setImsi(cursor.getString(cursor.getColumnIndex(COL_IMSI)));
		model.setIpAddress(cursor.getString(cursor.getColumnIndex(COL_IP_ADDRESS)));
		model.setLastDownloadTime(cursor.getString(cursor.getColumnIndex(COL_LAST_DL_TIME)));
		model.setLastUpdateStatus(cursor.getString(cursor.getColumnIndex(COL_LAST_UPDATE_STATUS)));
		model.setImei1(cursor.getString(cursor.getColumnIndex(COL_IMEI_ONE)));
		model.setImei2(cursor.getString(cursor.getColumnIndex(COL_IMEI_TWO)));
		return model;
	}
	
	/**
	 * Every column except id is filled, so SQLite assigns the id; a row added this way to an empty
	 * table gets id 1, which is the row updateLocation targets. A getter that returns null is
	 * stored as SQL NULL.
	 */
	public void insertInfo(UserDataInfoModel model){
		
		ContentValues cv = new ContentValues();
		cv.put(COL_DEVICE_TOKEN , model.getDeviceToken());
		cv.put(COL_PRODUCT_MODEL , model.getProductModel());
		cv.put(COL_DATE_OPEN , model.getDateTime());
		cv.put(COL_IMEI_ONE , model.getImei1());
		cv.put(COL_IMEI_TWO , model.getImei2());
		cv.put(COL_WIFI_MAC , model.getWifiMac());
		cv.put(COL_IP_ADDRESS , model.getIpAddress());
		cv.put(COL_ESN , model.getEsn());
		cv.put(COL_SOURCE_VERSION , model.getSourceVersion());
		cv.put(COL_CURRENT_VERSION , model.getCurrentVersion());
		cv.put(COL_LOC_CONTINENT , model.getLocContinent());
		cv.put(COL_LOC_COUNTRY , model.getLocCountry());
		cv.put(COL_LOC_PROVINCE , model.getLocProvince());
		cv.put(COL_LOC_CITY , model.getLocCity());
		cv.put(COL_SIM1_MCC , model.getSim1Mcc());
		cv.put(COL_SIM1_CARRIER , model.getSim1Carrier());
		cv.put(COL_SIM1_SPN , model.getSim1Spn());
		cv.put(COL_SIM2_MCC , model.getSim2Mcc());
		cv.put(COL_SIM2_CARRIER , model.getSim2Carrier());
		cv.put(COL_SIM2_SPN , model.getSim2Spn());
		cv.put(COL_GID , model.getGid());
		cv.put(COL_IMSI , model.getImsi());
		cv.put(COL_PLATFORM , model.getPlatform());
		cv.put(COL_ANDROID_SDK , model.getAndroidSdk());
		cv.put(COL_LAST_DL_TIME , model.getLastDownloadTime());
		cv.put(COL_LAST_UPDATE_STATUS , model.getLastUpdateStatus());
		cv.put(COL_SUCCESS_TIME , model.getSuccessOrFailureTime());
		insert(cv);
	}
	
	/**
	 * Only the four location columns are put in the values, so every other column of the row keeps
	 * what insertInfo stored.
	 */
	public void updateLocation(UserDataInfoModel model){
		ContentValues cv = new ContentValues();
		cv.put(COL_LOC_CITY, model.getLocCity());
		cv.put(COL_LOC_COUNTRY, model.getLocCountry());
		cv.put(COL_LOC_PROVINCE, model.getLocProvince());
		cv.put(COL_LOC_CONTINENT, model.getLocContinent());
		// The id column has INTEGER affinity, so SQLite compares it with the text '1' as the
		// number 1. When no row has id 1, nothing is changed, and the log shows whatever update
		// returns in that case.
		long result = update(cv, COL_ID+"='1'", null);
		Log.d("UserDataInfoTable", "update result: "+result);
		
	}
}
