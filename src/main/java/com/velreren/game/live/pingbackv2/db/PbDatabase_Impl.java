/*
 * Concrete Room database for a single `pingback` table at schema version 1. Its open helper
 * creates, drops and validates that table, and it stores an identity hash in room_master_table so
 * Room can check the on-disk schema. The invalidation tracker watches only that table. One DAO is
 * created lazily and shared across threads.
 */
package com.velreren.game.live.pingbackv2.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class PbDatabase_Impl extends PbDatabase {
  /**
   * The field is volatile so the double-checked lazy creation in pingbackDao publishes a fully
   * built DAO.
   */
  private volatile PingbackDao pingbackDaoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed here is the schema version the helper opens at.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is auto-assigned. params, create_time, life_count and pop_flag are NOT NULL, while
        // host and path may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pingback` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `host` TEXT, `path` TEXT, `params` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `life_count` INTEGER NOT NULL, `pop_flag` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row 42 holds this schema's identity hash, which Room reads back to detect a
        // mismatched schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"dd3b0c3021ee335f3e97fc02a47debc1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `pingback`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so they see the open
        // database.
        mDatabase = _db;
        PbDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // This builds the expected schema. The boolean is notNull, and the last argument is the
        // primary-key position: 1 for id and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsPingback = new HashMap<String, TableInfo.Column>(7);
        _columnsPingback.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPingback.put("host", new TableInfo.Column("host", "TEXT", false, 0));
        _columnsPingback.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsPingback.put("params", new TableInfo.Column("params", "TEXT", true, 0));
        _columnsPingback.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsPingback.put("life_count", new TableInfo.Column("life_count", "INTEGER", true, 0));
        _columnsPingback.put("pop_flag", new TableInfo.Column("pop_flag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPingback = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPingback = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPingback = new TableInfo("pingback", _columnsPingback, _foreignKeysPingback, _indicesPingback);
        final TableInfo _existingPingback = TableInfo.read(_db, "pingback");
        // After a migration, any column, type, nullability or key difference throws, and the
        // message shows both schemas.
        if (! _infoPingback.equals(_existingPingback)) {
          throw new IllegalStateException("Migration didn't properly handle pingback(com.velreren.game.live.pingbackv2.PbPackage).\n"
                  + " Expected:\n" + _infoPingback + "\n"
                  + " Found:\n" + _existingPingback);
        }
      }
    }, "dd3b0c3021ee335f3e97fc02a47debc1", "b98ba4f09812887767d854771fb61982");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The configured factory builds the real helper, with RoomOpenHelper as its callback.
    final SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the `pingback` table is tracked for change notifications.
    return new InvalidationTracker(this, "pingback");
  }

  @Override
  public PingbackDao pingbackDao() {
    // The fast path skips locking once the DAO exists. The second check inside the lock stops two
    // threads from each creating one.
    if (pingbackDaoInstance != null) {
      return pingbackDaoInstance;
    } else {
      synchronized(this) {
        if(pingbackDaoInstance == null) {
          pingbackDaoInstance = new PingbackDao_Impl(this);
        }
        return pingbackDaoInstance;
      }
    }
  }
}
