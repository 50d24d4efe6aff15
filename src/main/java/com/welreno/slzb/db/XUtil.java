/*
 * Builds, on first call, the DaoConfig that DaoTable opens the database with, setting the file
 * name, version 1, transactions and two listeners.
 */
package com.welreno.slzb.db;

import org.xutils.DbManager;

public class XUtil  extends DbManager.DaoConfig{

    private static final String DATABASE_NAME = "ecommerceb2c.db";
    private static final int DATABASE_VERSION = 1;

    static DbManager.DaoConfig daoConfig;

    public static DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            // Later calls return this same instance, so every DbManager obtained through it shares
            // one configuration.
            daoConfig = new DbManager.DaoConfig()
                    .setDbName(DATABASE_NAME)
                    .setDbVersion(DATABASE_VERSION) //升级的版本
                    .setAllowTransaction(true)
                    .setDbOpenListener(new DBOpenListener())
                    .setDbUpgradeListener(new DBUpgradeListener());
        }
        return daoConfig;
    }

    /**
     * onUpgrade is empty, so raising DATABASE_VERSION runs no migration here.
     */
    public static class DBUpgradeListener implements DbManager.DbUpgradeListener {
        @Override
        public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
        }
    }

    /**
     * On each open, write-ahead logging is switched on, so reads can proceed while a write is in
     * progress.
     */
    public static class DBOpenListener implements DbManager.DbOpenListener {
        @Override
        public void onDbOpened(DbManager db) {
            // 开启WAL
            db.getDatabase().enableWriteAheadLogging();
        }
    }
}
