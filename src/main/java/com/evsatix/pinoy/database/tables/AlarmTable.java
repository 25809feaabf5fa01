/*
 * Maps alarm rows in an SQLite table to AlarmModel objects and back, using the select, rawQuery,
 * insert and update helpers inherited from Table. populateModel turns the current cursor row into
 * a model and is shared by every reader here. populateValues builds the column values used by both
 * insert and update. It leaves the id column out, so new rows get their id from SQLite, and
 * updates find the row by the model's id without rewriting that id.
 */
package com.evsatix.pinoy.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.evsatix.pinoy.database.Table;
import com.evsatix.pinoy.model.AlarmModel;

import java.util.ArrayList;

public class AlarmTable extends Table {

    private final String TABLE_NAME = "alarm_table";
    /**
     * Declaring id as INTEGER PRIMARY KEY makes it SQLite's row id, which SQLite fills in
     * automatically when an insert supplies no value for it.
     */
    private final String TBL_STRUCTURE = "create table "+TABLE_NAME+" (" +
            "id INTEGER PRIMARY KEY," +
            "alarm_id INTEGER," +
            "hour INTEGER," +
            "minute INTEGER," +
            "name TEXT," +
            "mp3 TEXT," +
            "enabled TEXT );";

    public static final String COL_ID = "id";
    public static final String COL_ALARM_ID = "alarm_id";
    public static final String COL_HOUR = "hour";
    public static final String COL_MINUTE = "minute";
    public static final String COL_NAME = "name";
    public static final String COL_MP3 = "mp3";
    public static final String COL_ENABLE = "enabled";

    /**
     * Retrieve the list of items
     * @return alarms
     */
    public ArrayList<AlarmModel> getAllAlarms(){

        Cursor mCursor = select();
        ArrayList<AlarmModel> alarms = new ArrayList<>();

        // moveToFirst returns false on an empty result, so an empty table yields an empty list
        // rather than null.
        if(mCursor != null && mCursor.moveToFirst()){
            do {
                AlarmModel alarm = populateModel(mCursor);
                alarms.add(alarm);
            }while (mCursor.moveToNext());
        }
        if(mCursor != null) mCursor.close();
        return alarms;
    }

    /**
     * Returns the first row whose id matches, or null when no row matches or the cursor is null.
     */
    public AlarmModel getAlarm(int id){
        Cursor mCursor = rawQuery("SELECT * FROM "+getName()+" WHERE id='"+id+"'",null);
        if(mCursor != null && mCursor.moveToFirst()){
            return populateModel(mCursor);
        }
        return null;
    }

    /**
     * String.valueOf turns a null name into the text "null", so a null argument matches only rows
     * whose name is that literal text. Several alarms may share a name, which is why a list is
     * returned.
     */
    public ArrayList<AlarmModel> getAlarm(String name){
        Cursor mCursor = rawQuery("SELECT * FROM "+getName()+" WHERE name=?",new String[]{String.valueOf(name)});
        ArrayList<AlarmModel> arrayList = new ArrayList<>();
        if(mCursor != null && mCursor.moveToFirst()){
            do {
                AlarmModel alarmModel = populateModel(mCursor);
                arrayList.add(alarmModel);
            }while (mCursor.moveToNext());
        }
        return arrayList;
    }

    public void insertToDb(AlarmModel alarm){
        ContentValues cv = populateValues(alarm);
        insert(cv);

    }

    public void updateItem(AlarmModel item){
        ContentValues cv = populateValues(item);
        // The WHERE clause picks the row by the model's id. Because populateValues has no id
        // entry, the stored id itself is left unchanged.
        update(cv, COL_ID+"='"+item.getId()+"'",null);
    }


    /**
     * Each column is found by name, so this needs a cursor that includes all seven columns, as the
     * SELECT * queries above provide; getColumnIndex gives -1 for an absent column.
     */
    private AlarmModel populateModel(Cursor c){
        AlarmModel alarmModel = new AlarmModel();
        alarmModel.setId(c.getInt(c.getColumnIndex(COL_ID)));
        alarmModel.setAlarmId(c.getInt(c.getColumnIndex(COL_ALARM_ID)));
        alarmModel.setName(c.getString(c.getColumnIndex(COL_NAME)));
        alarmModel.setMp3(c.getString(c.getColumnIndex(COL_MP3)));
        alarmModel.setHour(c.getInt(c.getColumnIndex(COL_HOUR)));
        alarmModel.setMinute(c.getInt(c.getColumnIndex(COL_MINUTE)));
        alarmModel.setEnabled(c.getString(c.getColumnIndex(COL_ENABLE)));
        return alarmModel;
    }

    private ContentValues populateValues(AlarmModel alarm){
        ContentValues cv = new ContentValues();
        cv.put(COL_ALARM_ID, alarm.getAlarmId());
        cv.put(COL_NAME, alarm.getName());
        cv.put(COL_MP3, alarm.getMp3());
        cv.put(COL_HOUR, alarm.getHour());
        cv.put(COL_MINUTE, alarm.getMinute());
        cv.put(COL_ENABLE, alarm.getEnabled());
        return cv;
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String getTableStructure() {
        return TBL_STRUCTURE;
    }
}
