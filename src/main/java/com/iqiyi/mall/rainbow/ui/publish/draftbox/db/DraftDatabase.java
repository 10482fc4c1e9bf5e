/*
 * Opens one SQLite database whose file name comes from the draft table name, and creates the draft
 * table the first time it is opened. getInstance lazily builds one shared helper on the
 * application context, using double-checked locking. onCreate and onUpgrade both go through
 * runStatement, which runs the schema's create-table SQL. onUpgrade acts only when the target
 * version is 2, while DB_VERSION is 1.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iqiyi.mall.common.base.MallBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class DraftDatabase extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed helper to
     * other threads.
     */
    private static volatile DraftDatabase instance;

    public static DraftDatabase getInstance() {
        if (instance == null) {
            synchronized (DraftDatabase.class) {
                if (instance == null) {
                    instance = new DraftDatabase(MallBaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public DraftDatabase(Context context) {
        // The database file is named as the table name plus ".db". A null cursor factory means the
        // default cursors are used.
        super(context, DraftTableSchema.DRAFT_TABLE_NAME + ".db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        switch (newVersion) {
            case 2:
                DraftTableSchema schema = new DraftDao();
                runStatement(database, schema);
        }
    }

    private void createTables(SQLiteDatabase database) {
        // Every schema in this list gets its create statement run on a fresh database; DraftDao is
        // the only one.
        List<DraftTableSchema> schemas = new ArrayList<>();
        schemas.add(new DraftDao());

        for (DraftTableSchema schema : schemas) {
            runStatement(database, schema);
        }
    }

    public void runStatement(SQLiteDatabase db, DraftTableSchema schema) {
        db.execSQL(schema.getCreateTableSql());
    }
}
