/*
 * Gson model for one diary record received during data sync; each field is filled from the JSON
 * key named in its annotation and stays null when that key is absent.
 */
package com.evsatix.pinoy.data.sync;

import com.google.gson.annotations.SerializedName;

public class DiaryResult {
    @SerializedName("schedDate")
    public String schedDate;
    @SerializedName("dateCreated")
    public String dateCreated;
    @SerializedName("study_id")
    public String studyId;
    @SerializedName("id")
    public String id;
    @SerializedName("schedInterval")
    public String schedInterval;
    /**
     * The JSON key "txtFilePath" lands in textFilePath, so a search by key name will not find this
     * field.
     */
    @SerializedName("txtFilePath")
    public String textFilePath;
    @SerializedName("visit")
    public String visit;
    @SerializedName("text_id")
    public String textId;
    @SerializedName("timeTaken")
    public String timeTaken;
    @SerializedName("dateTaken")
    public String dateTaken;
    @SerializedName("image_path")
    public String imagePath;
    @SerializedName("text_result")
    public String textResult;
    @SerializedName("scheduleId")
    public String scheduleId;
    @SerializedName("subject_id")
    public String subjectId;
    @SerializedName("interval")
    public String interval;
    /**
     * The key "screening_number" maps to screeningNo; every value, dates and ids included, is kept
     * as a raw string.
     */
    @SerializedName("screening_number")
    public String screeningNo;
    @SerializedName("status")
    public String status;
    @SerializedName("fileName")
    public String fileName;
}
