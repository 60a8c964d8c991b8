/*
 * Starts the app-server process before each test and stops it after. Its data folder holds one
 * version reply, and DataManager's requests reach it through the server_url setting. One test
 * reads that reply back through requestVersion; the other asks for a path the folder has no reply
 * for and expects the failure to carry 404.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.AppServer;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.VersionModel;
import com.pelrivik.android.base.net.model.ResponseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** DataManager's requests against the local app-server stand-in (stubs/app-server). */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // The rule deletes this folder after the test, so each test starts with only this one
        // file.
        File data = folder.newFolder("data");
        Files.write(new File(data, "version.json").toPath(),
                "{\"success\":true,\"code\":0,\"data\":{\"version\":\"2.5.0\",\"updateType\":2}}"
                        .getBytes(StandardCharsets.UTF_8));
        server = new AppServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void versionRequestReturnsWhatTheServerWasGiven() {
        // blockingFirst waits for the first emission and rethrows an error as a RuntimeException,
        // which the second test relies on.
        ResponseModel<VersionModel> reply = DataManager.getInstance().requestVersion().blockingFirst();
        assertTrue(reply.success);
        assertEquals("2.5.0", reply.data.version);
        // The updateType of 2 written to the file must match UPDATE_TYPE_GP.
        assertEquals(VersionModel.UPDATE_TYPE_GP, reply.data.updateType);
    }

    @Test
    public void errorReplyReachesTheCallersErrorPath() {
        try {
            DataManager.getInstance().requestShareInfo().blockingFirst();
            fail("a path the server has no reply for must fail");
        } catch (RuntimeException expected) {
            // String.valueOf turns a null message into "null", so a missing message fails the
            // check instead of throwing.
            assertTrue(String.valueOf(expected.getMessage()).contains("404"));
        }
    }
}
