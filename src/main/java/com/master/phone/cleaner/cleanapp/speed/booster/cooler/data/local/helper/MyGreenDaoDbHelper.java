/*
 * Opens the app database through greenDAO's DevOpenHelper without letting an upgrade drop the
 * tables. The Database-typed onUpgrade is left empty, so DevOpenHelper's drop-and-recreate path
 * does nothing. The SQLiteDatabase-typed onUpgrade then passes the raw database and a list of DAO
 * classes to GreenDaoCompatibleUpdateHelper for migration. Success and failure are reported only
 * through log lines from its callback.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.AdsGarbageModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.AdsGarbageVersionDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.AppCacheModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.AppCacheVersionDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.AppWhiteListModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.AppWhiteListVersionDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.DaoMaster;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.GameModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.InformationProtectionAppDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.InformationProtectionNotificationDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.MulteLanguageConfigDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.NotificationCleanKeyDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.NotificationInfoDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.TrashWhiteListInfoDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.WhiteListModelDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.WhiteListVersionDao;
import com.pelrivik.android.base.utils.L;

import org.greenrobot.greendao.database.Database;

public class MyGreenDaoDbHelper extends DaoMaster.DevOpenHelper {

    /**
     * name is the database file name, and the default cursor factory is used.
     */
    public MyGreenDaoDbHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Same as the constructor above, but passes the given cursor factory on to the platform
     * helper.
     */
    public MyGreenDaoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    // 空实现，避免 DevOpenHelper 升级时删除所有表
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

    }

    /**
     * SQLiteOpenHelper calls this with the raw database when the stored schema version is older
     * than the current one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // In greenDAO the base call wraps db and forwards it to the Database overload above. That
        // overload is empty here, so no table is dropped before the migration below.
        super.onUpgrade(db, oldVersion, newVersion);
        L.log("MyGreenDaoDbHelper", "----" + oldVersion + "---先前和更新之后的版本---" + newVersion + "----");
        // Migration runs only when the stored version is lower, for example upgrading from 3 to 4.
        if (oldVersion < newVersion) {
            L.log("MyGreenDaoDbHelper","进行数据库升级 " + Thread.currentThread().getName());
            /**
             *
             *   ---迁移数据---
             *
             *   参数1：SQLiteDatabase 升级版本对应的数据
             *   参数2：之前数据库版本对应的模型Dao
             *
             *   ---重要说明---
             *   注意版本升级的时候数据库的Dao模型对应的增减
             *   参照 DaoMaster.createAllTables(Database db, boolean ifNotExists) 方法
             *
             */
            new GreenDaoCompatibleUpdateHelper().setCallBack(new GreenDaoCompatibleUpdateHelper.GreenDaoCompatibleUpdateCallBack() {
                // Invoked by the update helper when the migration reports success; here it only
                // logs.
                @Override
                public void onFinalSuccess() {
                    L.log("MyGreenDaoDbHelper","进行数据库升级 ===> 成功");
                }

                // Receives a text describing what failed and only logs it; nothing is rolled back
                // or retried in this class.
                @Override
                public void onFailedLog(String oldParams) {
                    L.log("MyGreenDaoDbHelper","升级失败日志 ===> " + oldParams);
                }
            }).compatibleUpdate(db,
                    NotificationInfoDao.class,
                    AppCacheModelDao.class,
                    AppCacheVersionDao.class,
                    MulteLanguageConfigDao.class,
                    TrashWhiteListInfoDao.class,
                    WhiteListModelDao.class,
                    WhiteListVersionDao.class,
                    AppWhiteListModelDao.class,
                    AppWhiteListVersionDao.class,
                    TrashWhiteListInfoDao.class,
                    InformationProtectionAppDao.class,
                    InformationProtectionNotificationDao.class,
                    GameModelDao.class,
                    NotificationCleanKeyDao.class,
                    AdsGarbageModelDao.class,
                    AdsGarbageVersionDao.class);
            // Logged once compatibleUpdate returns, whatever the callback reported.
            L.log("MyGreenDaoDbHelper update","进行数据库升级--完成");
        }
    }
}
