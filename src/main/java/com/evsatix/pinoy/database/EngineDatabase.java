package com.evsatix.pinoy.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a database for DatabaseHelper: its file name, its version and its tables, kept in the
 * order they were added.
 */
public abstract class EngineDatabase {

    private final String mName;
    private final int mVersion;
    private final List<Table> mTables = new ArrayList<>();

    public EngineDatabase(String name, int version) {
        mName = name;
        mVersion = version;
    }

    protected void addTable(Table table) {
        mTables.add(table);
    }

    public String getName() {
        return mName;
    }

    public int getVersion() {
        return mVersion;
    }

    public List<Table> getTables() {
        return mTables;
    }
}
