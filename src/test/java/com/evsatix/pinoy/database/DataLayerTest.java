/*
 * Writes rows through the table classes the app uses and reads them back, checking that every
 * column survives. Covered are category content, alarms, reminders, the user profile, device info,
 * gallery items and error logs. The first test resets DatabaseHelper's static mInstance by
 * reflection, so getInstance opens the database as a new process would. Two tests use files:
 * exportDB's copy is opened read-only and then deleted, and DatabaseOpenHelper prepares MyPhone.db
 * in the files folder for province and city lookups.
 */
package com.evsatix.pinoy.database;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.database.tables.GalleryTable;
import com.evsatix.pinoy.database.tables.MusikaTable;
import com.evsatix.pinoy.database.tables.ReminderTable;
import com.evsatix.pinoy.database.tables.UserDataInfoTable;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.errorlog.ErrorLogSheet;
import com.evsatix.pinoy.errorlog.ErrorLogs;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.model.CategoryItem;
import com.evsatix.pinoy.model.City;
import com.evsatix.pinoy.model.GalleryModel;
import com.evsatix.pinoy.model.Province;
import com.evsatix.pinoy.model.ReminderModel;
import com.evsatix.pinoy.model.UserDataInfoModel;
import com.evsatix.pinoy.model.UserInfo;
import com.evsatix.pinoy.model.UserInfoModel;
import com.evsatix.pinoy.settings.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app database and MyPhone.db, used the way their callers use them. No test opens the
 * database first: like the list fragments, they rely on DatabaseHelper.getInstance().
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Each key is stored as "v_" plus its own name, so a getter's value shows which column it came
     * from. content_order, is_featured, operator_id and tariff are inserted but not checked.
     */
    private static final String[] CATEGORY_KEYS = {"category_id", "category_name", "content_order",
            "service_id", "service_name", "short_description", "long_description", "content_type",
            "is_featured", "service_banner", "keyword", "operator_id", "short_code", "tariff", "preview"};

    @Test
    public void categoryTableKeepsWhatTheServerSentInTheCurrentAppsDatabase() throws Exception {
        // nothing opened yet, as in a fresh process
        Field open = DatabaseHelper.class.getDeclaredField("mInstance");
        open.setAccessible(true);
        open.set(null, null);

        // HomeFragmentController stores each content item, CategoryListFragment lists them
        JSONObject json = new JSONObject();
        for (String key : CATEGORY_KEYS) {
            json.put(key, "v_" + key);
        }
        new MusikaTable().insertToDb(json);

        ArrayList<CategoryItem> list = new MusikaTable().retrieveList();
        // One insert gives exactly one row, with no rows left from earlier use.
        assertEquals(1, list.size());
        // each column the screens read lands in its field
        CategoryItem item = list.get(0);
        assertEquals(Arrays.asList("v_category_id", "v_category_name", "v_service_id", "v_service_name",
                "v_short_description", "v_long_description", "v_content_type", "v_service_banner", "v_keyword",
                "v_short_code", "v_preview"), Arrays.asList(item.getCategoryId(), item.getCategoryName(),
                item.getServiceId(), item.getServiceName(), item.getShortDescription(), item.getLongDescription(),
                item.getContentType(), item.getServiceBanner(), item.getKeyword(), item.getShortCode(),
                item.getPreview()));

        // Opened by getInstance() in this application's own folder; the app's later
        // createDatabase calls keep that one open
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = DatabaseHelper.getInstance();
        // getInstance opened pinoy.sql in this application's databases folder.
        assertEquals(app.getDatabasePath("pinoy.sql").getPath(), helper.getReadableDatabase().getPath());
        DatabaseHelper.createDatabase(app, new AppDatabase());
        // createDatabase called after getInstance does not replace the open helper.
        assertSame(helper, DatabaseHelper.getInstance());
    }

    @Test
    public void alarmAndReminderTablesKeepTheSeededRowsAndTheirUpdates() {
        // MainActivity.insertAlarm seeds, AlarmListActivity switches off and sets a new time
        AlarmTable alarms = new AlarmTable();
        // The table is read empty before the seed row is added.
        assertTrue(alarms.getAllAlarms().isEmpty());
        AlarmModel alarm = new AlarmModel();
        alarm.setName("Angelus");
        alarm.setMp3("angelus.mp3");
        alarm.setEnabled("true");
        alarm.setHour(6);
        alarm.setMinute(0);
        alarm.setAlarmId(7);
        // alarmId 7 is set once and must survive the update, while enabled, hour and minute
        // change.
        alarms.insertToDb(alarm);

        AlarmModel stored = alarms.getAllAlarms().get(0);
        stored.setEnabled("false");
        stored.setHour(18);
        stored.setMinute(30);
        alarms.updateItem(stored);
        // getAlarm(int) reads the row by the id the table assigned. getAlarm(String) returns a
        // list by name, used on the next check.
        AlarmModel updated = alarms.getAlarm(stored.getId());
        assertEquals(Arrays.asList("Angelus", "angelus.mp3", "false", 18, 30, 7), Arrays.<Object>asList(
                updated.getName(), updated.getMp3(), updated.getEnabled(), updated.getHour(), updated.getMinute(),
                updated.getAlarmId()));
        // Still one row named Angelus, because updateItem changed the stored row instead of adding
        // one.
        assertEquals(1, alarms.getAlarm("Angelus").size());

        // MainActivity.insertReminder: month zero-based, every reminder at 08:00
        ReminderTable reminders = new ReminderTable();
        assertTrue(reminders.getAllReminders().isEmpty());
        ReminderModel reminder = new ReminderModel();
        reminder.setName("Pasko");
        reminder.setMessage("Maligayang Pasko");
        reminder.setEnabled("true");
        // With zero-based months, 11 is December, so this reminder is set for the 25th of
        // December.
        reminder.setMonth(11);
        reminder.setDate(25);
        reminder.setHour(8);
        reminder.setMinute(0);
        reminder.setAlarmId(9);
        reminders.insertToDb(reminder);

        ReminderModel saved = reminders.getReminder("Pasko").get(0);
        saved.setEnabled("false");
        // Only enabled changes here; the other seven fields must come back as inserted.
        reminders.updateItem(saved);
        ReminderModel read = reminders.getReminder(saved.getId());
        assertEquals(Arrays.asList("Pasko", "Maligayang Pasko", "false", 11, 25, 8, 0, 9), Arrays.<Object>asList(
                read.getName(), read.getMessage(), read.getEnabled(), read.getMonth(), read.getDate(),
                read.getHour(), read.getMinute(), read.getAlarmId()));
        assertEquals(1, reminders.getAllReminders().size());
    }

    @Test
    public void userTablesKeepTheProfileAndTheDeviceInfo() {
        UserInfoTable users = new UserInfoTable();
        // MainActivity sends a new user to sign-up on this null
        assertNull(users.getUser());
        // SignUpActivity saves before the server answers, CheckConnectivity again after "ok"
        users.saveUserInfo("Juan Dela Cruz", "Male", "30", "09171234567", "Tindahan ni Juan", "Partner",
                "Cebu City", "Cebu", "356938035643809", false, "Sari-sari", "Teacher", "juan@example.com",
                "09170000000", "MyPhone A1");
        // Saving with false stores hasSent as "0".
        assertEquals("0", users.getUser().getHasSent());
        // a second save before any answer changes the one row
        users.saveUserInfo("Juan Dela Cruz", "Male", "30", "09171234567", "Tindahan ni Juan", "Partner",
                "Cebu City", "Cebu", "356938035643809", false, "Sari-sari", "Teacher", "juan.cruz@example.com",
                "09170000000", "MyPhone A1");
        // One row after a second save means saveUserInfo updated the row rather than adding
        // another.
        assertEquals(1, users.select().getCount());
        assertEquals(Arrays.asList("juan.cruz@example.com", "0"),
                Arrays.asList(users.getUser().getEmail(), users.getUser().getHasSent()));
        // Saving with true changes hasSent to "1" in the same row, and the email goes back to its
        // first value.
        users.saveUserInfo("Juan Dela Cruz", "Male", "30", "09171234567", "Tindahan ni Juan", "Partner",
                "Cebu City", "Cebu", "356938035643809", true, "Sari-sari", "Teacher", "juan@example.com",
                "09170000000", "MyPhone A1");
        assertEquals(1, users.select().getCount());
        UserInfoModel user = users.getUser();
        assertEquals(Arrays.asList("Juan Dela Cruz", "Male", "30", "09171234567", "Tindahan ni Juan",
                "Partner", "Cebu City", "Cebu", "356938035643809", "1", "Sari-sari", "Teacher",
                "juan@example.com", "09170000000", "MyPhone A1"), Arrays.asList(user.getCompleteName(),
                user.getGender(), user.getAge(), user.getContactNumber(), user.getNameOfStore(),
                user.getRetBusPart(), user.getCity(), user.getProvince(), user.getImei(), user.getHasSent(),
                user.getTypeOfStore(), user.getProfession(), user.getEmail(), user.getInsertedSim(),
                user.getDeviceModel()));

        // RegistrationIntentService stores the device once, MainActivity adds the location later
        UserDataInfoTable info = new UserDataInfoTable();
        // The empty table still returns a model, with id 0, rather than null.
        assertEquals(0, info.retrieveUserDataInfo().getId());
        UserDataInfoModel device = new UserDataInfoModel();
        device.setImei1("356938035643809");
        device.setProductModel("MyPhone A1");
        device.setAndroidSdk("35");
        device.setDeviceToken("token-1");
        device.setSim1Carrier("Globe");
        device.setDateTime("2026-12-17 08:00:00");
        info.insertInfo(device);
        UserDataInfoModel stored = info.retrieveUserDataInfo();
        // The location stays null until updateLocation writes it.
        assertNull(stored.getLocCity());
        stored.setLocCity("Cebu City");
        stored.setLocProvince("Central Visayas");
        stored.setLocCountry("Philippines");
        stored.setLocContinent("PH");
        info.updateLocation(stored);
        UserDataInfoModel located = info.retrieveUserDataInfo();
        // Id 1 is the single inserted row; the device fields come through the location update
        // unchanged.
        assertEquals(Arrays.asList(1, "356938035643809", "MyPhone A1", "35", "token-1", "Globe",
                "2026-12-17 08:00:00", "Cebu City", "Central Visayas", "Philippines", "PH"), Arrays.<Object>asList(
                located.getId(), located.getImei1(), located.getProductModel(), located.getAndroidSdk(),
                located.getDeviceToken(), located.getSim1Carrier(), located.getDateTime(), located.getLocCity(),
                located.getLocProvince(), located.getLocCountry(), located.getLocContinent()));
    }

    @Test
    public void userInfoNamesItsProvince() {
        // indexes are 1-based, as for gender
        UserInfo user = new UserInfo(RuntimeEnvironment.getApplication());
        // With 1-based indexes, province 2 names Cebu.
        user.setGender(1);
        user.setProvince(2);
        assertEquals("Cebu", user.getProvinceName());
        assertTrue(user.toString().contains("Province (String) : Cebu"));
    }

    @Test
    public void exportWritesACopyOfTheDatabaseHoldingTheUser() {
        new UserInfoTable().saveUserInfo("Juan Dela Cruz", "Male", "30", "09171234567", "", "", "Cebu City",
                "Cebu", "356938035643809", true, "", "Teacher", "juan@example.com", "09170000000", "MyPhone A1");
        // exportDB needs an Activity; a plain one set up by Robolectric is enough.
        AppInfo.getInstance().exportDB(Robolectric.buildActivity(Activity.class).setup().get());

        // The copy sits in the data path under the app database's own name.
        File copy = new File(AppInfo.getInstance().getDataPath(), new AppDatabase().getName());
        SQLiteDatabase exported = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // try-with-resources closes the cursor. The finally block closes the database and deletes
        // the copy even when an assertion fails.
        try (Cursor users = exported.rawQuery("SELECT name, imei FROM tbl_userinfo", null)) {
            assertTrue(users.moveToFirst());
            assertEquals(Arrays.asList("Juan Dela Cruz", "356938035643809"),
                    Arrays.asList(users.getString(0), users.getString(1)));
        } finally {
            exported.close();
            copy.delete();
        }
    }

    @Test
    public void galleryTableReturnsTheRowsOfTheAskedType() throws Exception {
        GalleryTable gallery = new GalleryTable();
        gallery.insertToDb(new JSONObject().put("content_name", "Chocolate Hills").put("content_type", "wallpaper")
                .put("content_path", "gallery/hills.jpg").put("content_dir", "wallpapers"));
        gallery.insertToDb(new JSONObject().put("content_name", "Tinikling").put("content_type", "video")
                .put("content_path", "gallery/tinikling.mp4").put("content_dir", "videos"));

        // Only the row whose content_type is "video" comes back; the wallpaper row is left out.
        ArrayList<GalleryModel> videos = gallery.retrieveGalleryList("video");
        assertEquals(1, videos.size());
        assertEquals(Arrays.asList("Tinikling", "gallery/tinikling.mp4", "videos"),
                Arrays.asList(videos.get(0).getName(), videos.get(0).getPath(), videos.get(0).getDirectory()));
    }

    @Test
    public void errorLogKeepsStackTracesAndReturnsTheAskedPage() {
        ErrorLogs logs = new ErrorLogs();
        for (int i = 0; i < 5; i++) {
            logs.logStackTrace("error " + i, new IllegalStateException("cause " + i));
        }
        assertEquals(5, logs.getLogCount());

        // two rows, starting after the first
        ArrayList<ErrorLogSheet> page = logs.getErrorLog(2, 1);
        List<String> messages = new ArrayList<>();
        for (ErrorLogSheet sheet : page) {
            messages.add(sheet.getMessage());
        }
        assertEquals(Arrays.asList("error 1", "error 2"), messages);
        assertTrue(page.get(0).getStacktrace().contains("IllegalStateException: cause 1"));

        // a negative size reads every row after the start
        messages.clear();
        // Size -1 with start 3 returns the last two of the five rows, "error 3" and "error 4".
        for (ErrorLogSheet sheet : logs.getErrorLog(-1, 3)) {
            messages.add(sheet.getMessage());
        }
        assertEquals(Arrays.asList("error 3", "error 4"), messages);
    }

    @Test
    public void provinceAndCityLookupsReadTheShippedDatabase() throws Exception {
        // as SignUpActivity: the copy in the files folder, regions from R.array.region
        Application app = RuntimeEnvironment.getApplication();
        // The helper takes the folder path, and prepareDatabase must run before any lookup.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(app, app.getFilesDir().getAbsolutePath());
        helper.prepareDatabase();
        // Every region in R.array.region must have at least one province.
        for (String region : app.getResources().getStringArray(R.array.region)) {
            assertFalse(region, helper.getProvince(region).isEmpty());
        }

        List<String> provinces = new ArrayList<>();
        String cebuCode = null;
        // The city lookup takes a province code, not a name, so Cebu's code is taken from the
        // Visayas list.
        for (Province province : helper.getProvince("Visayas")) {
            provinces.add(province.getProvince());
            if (province.getProvince().equals("Cebu")) {
                cebuCode = province.getProvinceCode();
            }
        }
        // The Visayas provinces come back in exactly this order.
        assertEquals(Arrays.asList("Bohol", "Cebu", "Iloilo"), provinces);
        List<String> cities = new ArrayList<>();
        for (City city : helper.getCity(cebuCode)) {
            cities.add(city.getCity());
        }
        assertEquals(Arrays.asList("Cebu City", "Lapu-Lapu City", "Mandaue City"), cities);
    }
}
