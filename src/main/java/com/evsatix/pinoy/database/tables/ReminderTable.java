/*
 * Maps reminder rows of a SQLite table to and from ReminderModel objects, using the query, insert
 * and update helpers inherited from Table. Reads get a Cursor, and populateModel turns each row
 * into a model. Writes go through populateValues, which fills every column except id. Inserts
 * therefore leave the id for SQLite to assign, and updates find the row by the id the model
 * carries.
 */
package com.evsatix.pinoy.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.evsatix.pinoy.database.Table;
import com.evsatix.pinoy.model.ReminderModel;

import java.util.ArrayList;

public class ReminderTable extends Table {

	private final String TABLE_NAME = "reminder_table";
	
	/**
	 * The column constants used here are static compile-time constants, so they already hold their
	 * values when this instance field is built, even though they are declared below it. Only name,
	 * message and enabled are TEXT; the other columns are INTEGER.
	 */
	private final String TABLE_STRUCTURE = "create table "+TABLE_NAME+" (" +
															COL_ID+" INTEGER PRIMARY KEY," +
															COL_ALARM_ID+" INTEGER," +
															COL_MONTH+" INTEGER," +
															COL_DATE+" INTEGER," +
															COL_HOUR+" INTEGER," +
															COL_MINUTE+" INTEGER," +
															COL_NAME+" TEXT," +
															COL_MESSAGE+" TEXT," +
															COL_ENABLE+" TEXT " +
															");";

	public static final String COL_ID = "id";
	public static final String COL_ALARM_ID = "alarm_id";
	public static final String COL_MONTH = "month";
	public static final String COL_DATE = "date";
	public static final String COL_HOUR = "hour";
	public static final String COL_MINUTE = "minute";
	public static final String COL_NAME = "name";
	public static final String COL_MESSAGE = "message";
	public static final String COL_ENABLE = "enabled";
	
	@Override
	public String getName() {
		return TABLE_NAME;
	}

	@Override
	public String getTableStructure() {
		return TABLE_STRUCTURE;
	}
	
	/**
	 * Returns an empty list, never null, when the query gives no cursor or no rows; otherwise it
	 * holds one model per row, in the cursor's order.
	 */
	public ArrayList<ReminderModel> getAllReminders(){
		Cursor cursor = select();
		ArrayList<ReminderModel> list = new ArrayList<ReminderModel>();
		
		if(cursor==null || !cursor.moveToFirst()){
			return list;
		}
		
		do{
			list.add(populateModel(cursor));
		}while(cursor.moveToNext());
		
		return list;
	}
	
	/**
	 * Returns null when no row has this id; since id is the primary key, at most one row can
	 * match, so only the first row is read.
	 */
	public ReminderModel getReminder(int id){
		Cursor cursor = rawQuery("SELECT * FROM "+getName()+" WHERE "+COL_ID+"='"+id+"'", null);
		
		ReminderModel model = null;
		
		if(cursor==null || !cursor.moveToFirst()){
			return model;
		}
		model = populateModel(cursor);
		
		return model;
	}

	/**
	 * Matches the name column exactly. Returns an empty list when nothing matches.
	 */
	public ArrayList<ReminderModel> getReminder(String name){
		// the name is bound as an argument instead of being placed into the SQL text
		Cursor cursor = rawQuery("SELECT * FROM "+getName()+" WHERE "+COL_NAME+"=?", new String[]{String.valueOf(name)});
		// String.valueOf turns a null name into the text "null", so a null argument matches only
		// rows whose name is that text.
		ArrayList<ReminderModel> models = new ArrayList<ReminderModel>();
		
		if(cursor==null || !cursor.moveToFirst()){
			return models;
		}
		do{
			models.add(populateModel(cursor));
		}while(cursor.moveToNext());
		
		return models;
	}
	
	public void insertToDb(ReminderModel model){
		
		insert(populateValues(model)); 
		
	}

	/**
	 * The row is chosen by the model's id; id is not among the written values, so it stays as it
	 * is and every other column is overwritten from the model.
	 */
	public void updateItem(ReminderModel model){
		update(populateValues(model), COL_ID + "='" + model.getId() + "'", null);
	}
	
	
	/**
	 * Each column is found by name with getColumnIndex, so the result does not depend on the
	 * SELECT's column order; the cursor must already be on a row.
	 */
	private ReminderModel populateModel(Cursor cursor){
		ReminderModel model = new ReminderModel();
		model.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
		model.setAlarmId(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ID)));
		model.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		model.setMessage(cursor.getString(cursor.getColumnIndex(COL_MESSAGE)));
		model.setMonth(cursor.getInt(cursor.getColumnIndex(COL_MONTH)));
		model.setDate(cursor.getInt(cursor.getColumnIndex(COL_DATE)));
		model.setHour(cursor.getInt(cursor.getColumnIndex(COL_HOUR)));
		model.setMinute(cursor.getInt(cursor.getColumnIndex(COL_MINUTE)));
		model.setEnabled(cursor.getString(cursor.getColumnIndex(COL_ENABLE)));
		
		return model;
	}
	
	private ContentValues populateValues(ReminderModel model){
		ContentValues cv = new ContentValues();
		cv.put(COL_ALARM_ID , model.getAlarmId());
		cv.put(COL_NAME , model.getName());
		cv.put(COL_MESSAGE , model.getMessage());
		cv.put(COL_MONTH , model.getMonth());
		cv.put(COL_DATE , model.getDate());
		cv.put(COL_HOUR , model.getHour());
		cv.put(COL_MINUTE , model.getMinute());
		cv.put(COL_ENABLE , model.getEnabled());
		return cv;
	}
	
	

}
