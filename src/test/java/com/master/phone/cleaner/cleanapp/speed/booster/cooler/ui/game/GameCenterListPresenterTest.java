/*
 * Tests GameCenterListPresenter against an AppServer built over a temporary folder. Its
 * game/category.json holds one page of category 7 with two games and next_page 2. The anonymous
 * View records whatever the presenter reports: the list with its refresh and loadMore flags, or
 * the empty-state error flag. waitForReply polls until one of them is set. The server is created
 * before and stopped after each test, so every test gets its own.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.AppServer;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.GameItem;
import com.pelrivik.android.base.utils.SPHelper;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;

/** The game center's category list shows the games the app-server stand-in was given. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterListPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Recreated for each test from the files written in startServer.
     */
    private AppServer server;
    private List<GameItem> shown;
    private Boolean refresh;
    private Boolean more;
    private Boolean emptyError;

    /**
     * Only the callbacks are recorded. A null activity means the presenter is tested without any
     * screen.
     */
    private final GameCenterListContract.View view = new GameCenterListContract.View() {
        @Override
        public void showGameList(List<GameItem> list, boolean isRefresh, boolean loadMore) {
            shown = list;
            refresh = isRefresh;
            more = loadMore;
        }

        @Override
        public void showEmptyState(Boolean error) {
            emptyError = error;
        }

        @Override
        public FragmentActivity getActivity() {
            return null;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public <T> LifecycleTransformer<T> bindToLifecycle() {
            // The subject never emits, so the bound stream is never cut off while the test waits.
            return RxLifecycle.bind(BehaviorSubject.create());
        }
    };

    @Before
    public void startServer() throws Exception {
        File data = folder.newFolder("data");
        new File(data, "game").mkdirs();
        // Page 1 with next_page 2 is the reply under which more is expected to be true; url_type
        // differs between the two games, and both are still listed.
        Files.write(new File(data, "game/category.json").toPath(),
                ("{\"success\":true,\"code\":0,\"data\":{\"category_id\":7,\"category_name\":\"Puzzle\",\"page\":1,"
                        + "\"next_page\":2,\"game_items\":[{\"game_id\":11,\"name\":\"Blocks\",\"url_type\":0},"
                        + "{\"game_id\":12,\"name\":\"Tiles\",\"url_type\":1}]}}").getBytes(StandardCharsets.UTF_8));
        server = new AppServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void waitForReply() throws InterruptedException {
        // Waits at most 500 × 50 ms = 25 s and stops as soon as either callback has fired. Idling
        // the main looper lets results posted to the main thread arrive.
        for (int i = 0; i < 500 && shown == null && emptyError == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstPageListsTheServersGamesAndOffersMore() throws Exception {
        new GameCenterListPresenter(RuntimeEnvironment.getApplication(), view).loadGames(7, false);
        waitForReply();

        assertNull(emptyError);
        // Both games from the JSON are shown, in file order.
        assertEquals(2, shown.size());
        assertEquals("Blocks", shown.get(0).getName());
        assertEquals("Tiles", shown.get(1).getName());
        assertTrue(refresh);
        assertTrue(more);
    }

    @Test
    public void withoutAServerTheListShowsTheErrorState() throws Exception {
        SPHelper.getInstance().putString("server_url", "");
        new GameCenterListPresenter(RuntimeEnvironment.getApplication(), view).loadGames(7, false);
        waitForReply();

        // On the error path showGameList is never called, so shown stays null.
        assertNull(shown);
        assertTrue(emptyError);
    }
}
