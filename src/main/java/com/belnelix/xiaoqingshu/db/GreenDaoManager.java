/*
 * Opens one greenDAO database file through a helper whose upgrade only adds tables, keeps the
 * resulting session in a static field, and hands out each DAO from that one session. init must run
 * before any getter, because until then the field is null and every getter would throw.
 */
package com.belnelix.xiaoqingshu.db;

import android.content.Context;

import com.belnelix.xiaoqingshu.greendao.BaseModuleDao;
import com.belnelix.xiaoqingshu.greendao.DaoMaster;
import com.belnelix.xiaoqingshu.greendao.DaoSession;
import com.belnelix.xiaoqingshu.greendao.PhotoModuleDao;
import com.belnelix.xiaoqingshu.greendao.QueueMoudleDao;
import com.belnelix.xiaoqingshu.greendao.WorkQueueMoudleDao;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's greenDAO database once, at start-up, and hands out its DAOs.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "lovebook.db";

    private static DaoSession sDaoSession;

    public static void init(Context context) {
        // The application context is used so the helper does not hold on to whatever screen or
        // service called init.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME) {
            // With the true flag, tables that already exist are skipped rather than recreated, so
            // an existing table keeps its old columns and rows.
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // A newer schema keeps the stored works, queue and photos: missing tables are made.
                DaoMaster.createAllTables(db, true);
            }
        };
        // getWritableDb opens the file now, on the calling thread, creating or upgrading it first
        // if needed. The single session it yields is then shared by all four getters.
        sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static BaseModuleDao getModuleDao() {
        return sDaoSession.getBaseModuleDao();
    }

    public static PhotoModuleDao getPhotoModuleDao() {
        return sDaoSession.getPhotoModuleDao();
    }

    public static QueueMoudleDao getQueueMoudleDao() {
        return sDaoSession.getQueueMoudleDao();
    }

    public static WorkQueueMoudleDao getWorkQueueMoudleDao() {
        return sDaoSession.getWorkQueueMoudleDao();
    }
}
