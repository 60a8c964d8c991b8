/*
 * Builds one greenDAO DAO for each of sixteen entity tables and hands them out through getters or
 * through the session's generic entity methods. The constructor takes a shared map of DaoConfig
 * templates. For each one it clones the template, attaches an identity scope of the requested type
 * to the clone, builds the DAO on that clone with this session as owner, and registers every DAO
 * under its entity class. The cloned configs are the state shared between the DAOs and clear(),
 * which empties their identity scopes but leaves the database rows alone.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AdsGarbageModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AdsGarbageVersion;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCacheModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCacheVersion;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppWhiteListModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppWhiteListVersion;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionNotification;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.MulteLanguageConfig;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanKey;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.WhiteListModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.WhiteListVersion;


/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the DAO configurations, and each one carries the identity
     * scope its DAO uses. clear() reaches every DAO's cache through these fields, so every config
     * field needs a matching line there.
     */
    private final DaoConfig notificationInfoDaoConfig;
    private final DaoConfig informationProtectionNotificationDaoConfig;
    private final DaoConfig informationProtectionAppDaoConfig;
    private final DaoConfig notificationCleanAppDaoConfig;
    private final DaoConfig notificationCleanKeyDaoConfig;
    private final DaoConfig multeLanguageConfigDaoConfig;
    private final DaoConfig trashWhiteListInfoDaoConfig;
    private final DaoConfig whiteListModelDaoConfig;
    private final DaoConfig whiteListVersionDaoConfig;
    private final DaoConfig appWhiteListModelDaoConfig;
    private final DaoConfig appWhiteListVersionDaoConfig;
    private final DaoConfig appCacheModelDaoConfig;
    private final DaoConfig appCacheVersionDaoConfig;
    private final DaoConfig adsGarbageModelDaoConfig;
    private final DaoConfig adsGarbageVersionDaoConfig;
    private final DaoConfig gameModelDaoConfig;

    /**
     * One DAO per entity table, created once in the constructor; each getter returns the same
     * instance for the life of the session.
     */
    private final NotificationInfoDao notificationInfoDao;
    private final InformationProtectionNotificationDao informationProtectionNotificationDao;
    private final InformationProtectionAppDao informationProtectionAppDao;
    private final NotificationCleanAppDao notificationCleanAppDao;
    private final NotificationCleanKeyDao notificationCleanKeyDao;
    private final MulteLanguageConfigDao multeLanguageConfigDao;
    private final TrashWhiteListInfoDao trashWhiteListInfoDao;
    private final WhiteListModelDao whiteListModelDao;
    private final WhiteListVersionDao whiteListVersionDao;
    private final AppWhiteListModelDao appWhiteListModelDao;
    private final AppWhiteListVersionDao appWhiteListVersionDao;
    private final AppCacheModelDao appCacheModelDao;
    private final AppCacheVersionDao appCacheVersionDao;
    private final AdsGarbageModelDao adsGarbageModelDao;
    private final AdsGarbageVersionDao adsGarbageVersionDao;
    private final GameModelDao gameModelDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below. A missing key makes get()
     * return null, and the following clone() then throws NullPointerException before any DAO
     * exists.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db for its own helpers, while each DAO reaches the database
        // through the config it is given.
        super(db);

        // Cloning keeps the identity scope set up here private to this session, so two sessions
        // built from the same map do not share cached entities. The type argument decides which
        // kind of scope initIdentityScope gives the clone.
        notificationInfoDaoConfig = daoConfigMap.get(NotificationInfoDao.class).clone();
        notificationInfoDaoConfig.initIdentityScope(type);

        informationProtectionNotificationDaoConfig = daoConfigMap.get(InformationProtectionNotificationDao.class).clone();
        informationProtectionNotificationDaoConfig.initIdentityScope(type);

        informationProtectionAppDaoConfig = daoConfigMap.get(InformationProtectionAppDao.class).clone();
        informationProtectionAppDaoConfig.initIdentityScope(type);

        notificationCleanAppDaoConfig = daoConfigMap.get(NotificationCleanAppDao.class).clone();
        notificationCleanAppDaoConfig.initIdentityScope(type);

        notificationCleanKeyDaoConfig = daoConfigMap.get(NotificationCleanKeyDao.class).clone();
        notificationCleanKeyDaoConfig.initIdentityScope(type);

        multeLanguageConfigDaoConfig = daoConfigMap.get(MulteLanguageConfigDao.class).clone();
        multeLanguageConfigDaoConfig.initIdentityScope(type);

        trashWhiteListInfoDaoConfig = daoConfigMap.get(TrashWhiteListInfoDao.class).clone();
        trashWhiteListInfoDaoConfig.initIdentityScope(type);

        whiteListModelDaoConfig = daoConfigMap.get(WhiteListModelDao.class).clone();
        whiteListModelDaoConfig.initIdentityScope(type);

        // Same clone-then-scope step as the others. Note that the WhiteListVersion entity
        // registered for this DAO is imported from the net.model package rather than data.model.
        whiteListVersionDaoConfig = daoConfigMap.get(WhiteListVersionDao.class).clone();
        whiteListVersionDaoConfig.initIdentityScope(type);

        appWhiteListModelDaoConfig = daoConfigMap.get(AppWhiteListModelDao.class).clone();
        appWhiteListModelDaoConfig.initIdentityScope(type);

        appWhiteListVersionDaoConfig = daoConfigMap.get(AppWhiteListVersionDao.class).clone();
        appWhiteListVersionDaoConfig.initIdentityScope(type);

        appCacheModelDaoConfig = daoConfigMap.get(AppCacheModelDao.class).clone();
        appCacheModelDaoConfig.initIdentityScope(type);

        appCacheVersionDaoConfig = daoConfigMap.get(AppCacheVersionDao.class).clone();
        appCacheVersionDaoConfig.initIdentityScope(type);

        adsGarbageModelDaoConfig = daoConfigMap.get(AdsGarbageModelDao.class).clone();
        adsGarbageModelDaoConfig.initIdentityScope(type);

        adsGarbageVersionDaoConfig = daoConfigMap.get(AdsGarbageVersionDao.class).clone();
        adsGarbageVersionDaoConfig.initIdentityScope(type);

        gameModelDaoConfig = daoConfigMap.get(GameModelDao.class).clone();
        gameModelDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is cloned and scoped, because each DAO takes
        // its config at construction. Passing this ties each DAO to its owning session.
        notificationInfoDao = new NotificationInfoDao(notificationInfoDaoConfig, this);
        informationProtectionNotificationDao = new InformationProtectionNotificationDao(informationProtectionNotificationDaoConfig, this);
        informationProtectionAppDao = new InformationProtectionAppDao(informationProtectionAppDaoConfig, this);
        notificationCleanAppDao = new NotificationCleanAppDao(notificationCleanAppDaoConfig, this);
        notificationCleanKeyDao = new NotificationCleanKeyDao(notificationCleanKeyDaoConfig, this);
        multeLanguageConfigDao = new MulteLanguageConfigDao(multeLanguageConfigDaoConfig, this);
        trashWhiteListInfoDao = new TrashWhiteListInfoDao(trashWhiteListInfoDaoConfig, this);
        whiteListModelDao = new WhiteListModelDao(whiteListModelDaoConfig, this);
        whiteListVersionDao = new WhiteListVersionDao(whiteListVersionDaoConfig, this);
        appWhiteListModelDao = new AppWhiteListModelDao(appWhiteListModelDaoConfig, this);
        appWhiteListVersionDao = new AppWhiteListVersionDao(appWhiteListVersionDaoConfig, this);
        appCacheModelDao = new AppCacheModelDao(appCacheModelDaoConfig, this);
        appCacheVersionDao = new AppCacheVersionDao(appCacheVersionDaoConfig, this);
        adsGarbageModelDao = new AdsGarbageModelDao(adsGarbageModelDaoConfig, this);
        adsGarbageVersionDao = new AdsGarbageVersionDao(adsGarbageVersionDaoConfig, this);
        gameModelDao = new GameModelDao(gameModelDaoConfig, this);

        // Registration maps each entity class to its DAO, so the generic methods inherited from
        // AbstractDaoSession can find the right DAO from an entity's class. An entity left out
        // here would still be reachable through its getter, but not through those class-based
        // lookups.
        registerDao(NotificationInfo.class, notificationInfoDao);
        registerDao(InformationProtectionNotification.class, informationProtectionNotificationDao);
        registerDao(InformationProtectionApp.class, informationProtectionAppDao);
        registerDao(NotificationCleanApp.class, notificationCleanAppDao);
        registerDao(NotificationCleanKey.class, notificationCleanKeyDao);
        registerDao(MulteLanguageConfig.class, multeLanguageConfigDao);
        registerDao(TrashWhiteListInfo.class, trashWhiteListInfoDao);
        registerDao(WhiteListModel.class, whiteListModelDao);
        registerDao(WhiteListVersion.class, whiteListVersionDao);
        registerDao(AppWhiteListModel.class, appWhiteListModelDao);
        registerDao(AppWhiteListVersion.class, appWhiteListVersionDao);
        registerDao(AppCacheModel.class, appCacheModelDao);
        registerDao(AppCacheVersion.class, appCacheVersionDao);
        registerDao(AdsGarbageModel.class, adsGarbageModelDao);
        registerDao(AdsGarbageVersion.class, adsGarbageVersionDao);
        registerDao(GameModel.class, gameModelDao);
    }
    
    /**
     * Empties the identity scope of every DAO, so later loads build objects from the database
     * instead of returning cached ones. Rows in the tables are untouched and the DAOs stay usable.
     * Each config is cleared separately because each scope lives on its own clone.
     */
    public void clear() {
        notificationInfoDaoConfig.clearIdentityScope();
        informationProtectionNotificationDaoConfig.clearIdentityScope();
        informationProtectionAppDaoConfig.clearIdentityScope();
        notificationCleanAppDaoConfig.clearIdentityScope();
        notificationCleanKeyDaoConfig.clearIdentityScope();
        multeLanguageConfigDaoConfig.clearIdentityScope();
        trashWhiteListInfoDaoConfig.clearIdentityScope();
        whiteListModelDaoConfig.clearIdentityScope();
        whiteListVersionDaoConfig.clearIdentityScope();
        appWhiteListModelDaoConfig.clearIdentityScope();
        appWhiteListVersionDaoConfig.clearIdentityScope();
        appCacheModelDaoConfig.clearIdentityScope();
        appCacheVersionDaoConfig.clearIdentityScope();
        adsGarbageModelDaoConfig.clearIdentityScope();
        adsGarbageVersionDaoConfig.clearIdentityScope();
        gameModelDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the DAOs built in the constructor, so callers share one object, and its
     * identity scope, with the session's generic methods.
     */
    public NotificationInfoDao getNotificationInfoDao() {
        return notificationInfoDao;
    }

    public InformationProtectionNotificationDao getInformationProtectionNotificationDao() {
        return informationProtectionNotificationDao;
    }

    public InformationProtectionAppDao getInformationProtectionAppDao() {
        return informationProtectionAppDao;
    }

    public NotificationCleanAppDao getNotificationCleanAppDao() {
        return notificationCleanAppDao;
    }

    public NotificationCleanKeyDao getNotificationCleanKeyDao() {
        return notificationCleanKeyDao;
    }

    public MulteLanguageConfigDao getMulteLanguageConfigDao() {
        return multeLanguageConfigDao;
    }

    public TrashWhiteListInfoDao getTrashWhiteListInfoDao() {
        return trashWhiteListInfoDao;
    }

    public WhiteListModelDao getWhiteListModelDao() {
        return whiteListModelDao;
    }

    public WhiteListVersionDao getWhiteListVersionDao() {
        return whiteListVersionDao;
    }

    public AppWhiteListModelDao getAppWhiteListModelDao() {
        return appWhiteListModelDao;
    }

    public AppWhiteListVersionDao getAppWhiteListVersionDao() {
        return appWhiteListVersionDao;
    }

    public AppCacheModelDao getAppCacheModelDao() {
        return appCacheModelDao;
    }

    public AppCacheVersionDao getAppCacheVersionDao() {
        return appCacheVersionDao;
    }

    public AdsGarbageModelDao getAdsGarbageModelDao() {
        return adsGarbageModelDao;
    }

    public AdsGarbageVersionDao getAdsGarbageVersionDao() {
        return adsGarbageVersionDao;
    }

    /**
     * This is the last per-table getter. Adding an entity table means adding a config field, a DAO
     * field, clone and register steps in the constructor, a line in clear(), and a getter like
     * this one.
     */
    public GameModelDao getGameModelDao() {
        return gameModelDao;
    }

}
