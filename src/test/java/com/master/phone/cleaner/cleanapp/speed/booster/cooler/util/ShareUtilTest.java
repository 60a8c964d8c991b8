/*
 * Checks ShareUtil.shareMedia end to end in Robolectric. A receiving activity is registered with
 * the shadow package manager and a three-byte file is written under external storage. The test
 * then opens the chooser that the screen starts and reads the URI list inside it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Environment;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Sharing a file hands other apps a content URI from the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void sharedFileGoesOutAsFileProviderUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A made-up receiver that takes ACTION_SEND_MULTIPLE for any type, so the shadow package
        // manager has an activity matching the share intent.
        ComponentName receiver = new ComponentName("org.example.share", "org.example.share.Receive");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(receiver, filter);

        File dir = new File(Environment.getExternalStorageDirectory(), "Recordings");
        dir.mkdirs();
        File file = new File(dir, "voice.amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        Media media = new Media();
        media.path = file.getAbsolutePath();
        media.type = 4;

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtil.shareMedia(screen, Collections.singletonList(media));

        // shareMedia is expected to start a chooser, and the share intent itself sits in its
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // One Media in gives one URI in EXTRA_STREAM.
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        // The authority is the app's package name plus .fileprovider.
        assertEquals("com.master.phone.cleaner.cleanapp.speed.booster.cooler.fileprovider", uris.get(0).getAuthority());
    }
}
