/*
 * Holds pingback state shared across the process behind a lazily created singleton: a
 * ScheduleManager, the InternalConfig instance, and primary and backup PingbackDao references. The
 * constructor builds the ScheduleManager, which starts its background handler thread, and reads
 * the config singleton. Both DAOs stay null until a setter stores one, so getPrimaryDb returns
 * null before setPrimaryDb is called.
 */
package org.velreren.android.pingback;

import androidx.annotation.Nullable;

public class PingbackManager2 {

    private ScheduleManager scheduleManager;
    private org.velreren.android.pingback.internal.InternalConfig config;
    private org.velreren.android.pingback.internal.db.PingbackDao backupDb = null;
    private org.velreren.android.pingback.internal.db.PingbackDao primaryDb = null;

    /**
     * Volatile so that a thread reading it as non-null outside the lock in getInstance also sees
     * the fully constructed fields.
     */
    private static volatile PingbackManager2 instance;

    private PingbackManager2() {
        scheduleManager = new ScheduleManager();
        config = org.velreren.android.pingback.internal.InternalConfig.getInstance();
    }

    public static PingbackManager2 getInstance() {
        if (instance == null) {
            synchronized (PingbackManager2.class) {
                if (instance == null) {
                    instance = new PingbackManager2();
                }
            }
        }
        return instance;
    }

    // region Accessors

    public org.velreren.android.pingback.internal.db.PingbackDao getPrimaryDb() {
        return primaryDb;
    }

    @Nullable
    public org.velreren.android.pingback.internal.db.PingbackDao getBackupDb() {
        return backupDb;
    }

    public org.velreren.android.pingback.internal.InternalConfig getConfig() {
        return config;
    }

    public ScheduleManager getScheduleManager() {
        return scheduleManager;
    }

    // endregion

    // region Mutators

    public void setPrimaryDb(org.velreren.android.pingback.internal.db.PingbackDao dao) {
        this.primaryDb = dao;
    }

    public void setBackupDb(@Nullable org.velreren.android.pingback.internal.db.PingbackDao dao) {
        this.backupDb = dao;
    }
    // endregion
}
