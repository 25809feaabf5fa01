/*
 * Holds one alarm's fields in memory and flattens them into a Parcel and back. writeToParcel and
 * the Parcel constructor must walk the same seven fields in the same order, because a Parcel keeps
 * no field names. enabled starts as "false" and the setter replaces null with "false", so neither
 * the parcel path nor the setter leaves it null.
 */
package com.evsatix.pinoy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm of alarm_table. enabled is the text "true" or "false" and is never null. Parcelable,
 * so it travels in a Bundle under "object" with every field.
 */
public class AlarmModel implements Parcelable {

    private int id;
    private int alarmId;
    private String name;
    private String mp3;
    private int hour;
    private int minute;
    private String enabled = "false";

    public AlarmModel() {
    }

    /**
     * Reads in the order writeToParcel wrote: two ints, two strings, two ints, then enabled.
     */
    protected AlarmModel(Parcel in) {
        id = in.readInt();
        alarmId = in.readInt();
        name = in.readString();
        mp3 = in.readString();
        hour = in.readInt();
        minute = in.readInt();
        // Going through the setter turns a null read back into "false".
        setEnabled(in.readString());
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AlarmModel> CREATOR = new Creator<AlarmModel>() {
        @Override
        public AlarmModel createFromParcel(Parcel in) {
            return new AlarmModel(in);
        }

        @Override
        public AlarmModel[] newArray(int size) {
            return new AlarmModel[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(alarmId);
        dest.writeString(name);
        dest.writeString(mp3);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(enabled);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getEnabled() {
        return enabled;
    }

    /**
     * A null value reads back as "false".
     */
    public void setEnabled(String enabled) {
        this.enabled = enabled == null ? "false" : enabled;
    }
}
