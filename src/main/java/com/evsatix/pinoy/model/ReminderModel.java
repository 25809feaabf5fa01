/*
 * Plain holder for one reminder's fields, filled and read through its getters and setters; it does
 * no checking or conversion of its own.
 */
package com.evsatix.pinoy.model;

/**
 * One yearly reminder of reminder_table. month is zero-based; enabled is "true" or "false".
 */
public class ReminderModel {

    /**
     * id and alarmId are separate values, and neither setter ties one to the other.
     */
    private int id;
    private int alarmId;
    private String name;
    private String message;
    private int month;
    private int date;
    private int hour;
    private int minute;
    /**
     * Unlike AlarmModel, there is no default and no null guard, so a fresh instance returns null
     * here until setEnabled is called.
     */
    private String enabled;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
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

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
}
