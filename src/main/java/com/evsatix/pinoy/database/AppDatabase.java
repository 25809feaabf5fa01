/*
 * Declares the app's main database, "pinoy.sql" at version 5, and registers its tables by passing
 * one instance of each to the superclass. The constructor makes sixteen addTable calls, fifteen
 * for the content, alarm, reminder and user tables and one for ErrorLogs. Each of these tables
 * depends on this registration, so a table class that is not added here does not take part in this
 * database. The name and version are given to EngineDatabase's constructor before any table is
 * added.
 */
package com.evsatix.pinoy.database;

import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.database.tables.BalitaTable;
import com.evsatix.pinoy.database.tables.FeaturedTable;
import com.evsatix.pinoy.database.tables.GalleryTable;
import com.evsatix.pinoy.database.tables.KapalaranTable;
import com.evsatix.pinoy.database.tables.MusikaTable;
import com.evsatix.pinoy.database.tables.PaglalarawanTable;
import com.evsatix.pinoy.database.tables.Panggabay_table;
import com.evsatix.pinoy.database.tables.PangkaalamanTable;
import com.evsatix.pinoy.database.tables.PangpatawaTable;
import com.evsatix.pinoy.database.tables.PayoTable;
import com.evsatix.pinoy.database.tables.PraiseTable;
import com.evsatix.pinoy.database.tables.ReminderTable;
import com.evsatix.pinoy.database.tables.UserDataInfoTable;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.errorlog.ErrorLogs;

public class AppDatabase extends EngineDatabase {
    private static final String dbName = "pinoy.sql";
    /**
     * Passed to the superclass together with dbName; to change the schema, edit this value and the
     * addTable list together.
     */
    private static final int dbVersion = 5;

    public AppDatabase() {
        super(dbName, dbVersion);
        addTable(new MusikaTable());
        addTable(new BalitaTable());
        addTable(new PangpatawaTable());
        addTable(new KapalaranTable());
        addTable(new Panggabay_table());
        addTable(new PangkaalamanTable());
        addTable(new PaglalarawanTable());
        addTable(new PayoTable());
        addTable(new AlarmTable());
        addTable(new FeaturedTable());
        addTable(new UserDataInfoTable());
        addTable(new GalleryTable());
        addTable(new PraiseTable());
        addTable(new UserInfoTable());
        addTable(new ReminderTable());
        addTable(new ErrorLogs());
    }
}
