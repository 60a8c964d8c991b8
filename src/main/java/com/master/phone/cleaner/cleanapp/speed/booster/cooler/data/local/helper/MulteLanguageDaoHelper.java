/*
 * Stores and looks up text entries through the greenDAO session from DaoManager. Each entry is
 * identified by a language and a key and holds a value.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.MulteLanguageConfigDao;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.MulteLanguageConfig;

import java.util.List;

public class MulteLanguageDaoHelper {
    private DaoManager daoManager;

    public MulteLanguageDaoHelper() {
        daoManager = DaoManager.getInstance();
    }

    /**
     * 插入一条数据
     *
     * @return true：插入成功
     */
    public boolean insertMulteLanguage(MulteLanguageConfig note) {
        long stat;
        // insert returns the new row id, so -1 is taken as failure.
        stat = daoManager.getDaoSession().getMulteLanguageConfigDao().insert(note);
        return stat != -1 ? true : false;
    }

    /**
     * 查询词条总数
     *
     * @return 条数
     */
    public long queryMulteLanguageCount() {
        long count = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class)
                .count();
        return count;
    }

    /**
     * 按使用语言查询词条
     */
    public List<MulteLanguageConfig> queryByLanguage(String language) {
        // Returns every entry for one language in no set order, or an empty list when the language
        // has none.
        List<MulteLanguageConfig> mulfts = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class)
                .where(MulteLanguageConfigDao.Properties.Language.eq(language))
                .list();
        return mulfts;
    }

    /**
     * 按使用语言查询词条的值
     */
    public String queryByMulteLanguageKey(String language, String key) {
        List<MulteLanguageConfig> mulfts = daoManager.getDaoSession().queryBuilder(MulteLanguageConfig.class)
                .where(MulteLanguageConfigDao.Properties.Language.eq(language), MulteLanguageConfigDao.Properties.Key.eq(key))
                .list();
        // When several rows share the language and key, the first one listed wins. With no match,
        // the literal string "unknow" is returned instead of null, so callers must compare against
        // that text.
        if (mulfts.size() > 0) {
            return mulfts.get(0).getValue();
        }
        return "unknow";
    }
}
