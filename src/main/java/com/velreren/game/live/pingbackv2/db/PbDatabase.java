/*
 * Room database type with one accessor that supplies the pingback DAO.
 */
package com.velreren.game.live.pingbackv2.db;

import android.arch.persistence.room.RoomDatabase;

public abstract class PbDatabase extends RoomDatabase {
    public abstract PingbackDao pingbackDao();
}
