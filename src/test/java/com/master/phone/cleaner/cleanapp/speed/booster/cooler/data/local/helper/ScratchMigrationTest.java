package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.*;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.*;
import com.pelrivik.android.base.BaseApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchMigrationTest {
    @Test
    public void migrationKeepsRows() {
        new GameDaoHelper().insertGameModel(new GameModel("com.g", "G", 5L, new byte[]{1, 2}));
        MyGreenDaoDbHelper h = new MyGreenDaoDbHelper(BaseApp.getInstance().getContext(), "clean_data.db");
        SQLiteDatabase db = h.getWritableDatabase();
        db.execSQL("ALTER TABLE GAME_MODEL ADD COLUMN OLD_X TEXT");
        h.onUpgrade(db, 1, 2);
        DaoSession s = new DaoMaster(db).newSession();
        assertEquals(1, s.getGameModelDao().count());
        assertEquals("G", s.getGameModelDao().loadAll().get(0).getAppName());
        assertArrayEquals(new byte[]{1, 2}, s.getGameModelDao().loadAll().get(0).getIcon());
        // white list version single-row
        WhiteListDaoHelper w = new WhiteListDaoHelper();
        assertEquals(-1L, w.getWhiteListVersion().version);
        assertTrue(w.insertWhiteListVersion(new com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.WhiteListVersion(3)));
        com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.WhiteListVersion v = w.getWhiteListVersion();
        v.version = 4; w.updateWhiteListVersion(v);
        assertEquals(4L, w.getWhiteListVersion().version);
        AppCacheDaoHelper a = new AppCacheDaoHelper();
        AppCacheVersion av = a.getAppCacheVersion(); assertEquals(-1, av.getVersion());
        av.setVersion(7); a.insertAppCacheVersion(av); av.setVersion(8); a.updateAppCacheVersion(av);
        assertEquals(8, a.getAppCacheVersion().getVersion());
        a.insertAppCache(new AppCacheModel(null, "p", "t", null, "/x"));
        assertFalse(a.checkPath("/x")); assertTrue(a.checkPath("/y"));
        AdsGarbageDaoHelper g = new AdsGarbageDaoHelper();
        g.insertAppCache(new AdsGarbageModel(null, "k", null, "/a", "t")); g.insertAppCache(new AdsGarbageModel(null, "k", null, "/b", "t"));
        assertEquals(java.util.Arrays.asList("k"), g.listCacheType());
        assertEquals(2, g.queryAppCacheByCacheType("k").size()); g.deleteALL(); assertTrue(g.listCacheType().isEmpty());
        GameDaoHelper gd = new GameDaoHelper();
        gd.updateOpenTime("com.g", 99L); assertEquals(99L, gd.queryForPackageName("com.g").getTime());
        gd.deleteLocalApp("com.g"); assertFalse(gd.hasGame());
        new InformationProtectionAppDaoHelper().observableQueryNotifiedApp().subscribe(l -> assertTrue(l.isEmpty()));
    }
}
