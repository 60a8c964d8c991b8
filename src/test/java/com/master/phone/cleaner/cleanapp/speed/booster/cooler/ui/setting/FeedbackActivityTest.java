/*
 * Drives the feedback form under Robolectric. Two tests tap commit with bad input and compare the
 * error tip with string resources. One test feeds takeSuccess the same temp photo twice to check
 * the image list still ends with one add tile. The last one sends a valid form to an AppServer
 * backed by a temp directory, waits for the screen to finish, and counts the files kept under
 * received/feedback.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.AppServer;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Feedback: without a valid e-mail address the form is refused and says why; a filled form goes
 * to the app server, which keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    @Test
    public void submittingAnEmptyFormIsRefusedWithTheMissingEmailTip() {
        // With nothing typed, the tip shows the "none" text rather than the "wrong" text.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.tvEmailErrorTip);
        TextView commit = activity.findViewById(R.id.btnCommit);

        commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.Sidebar_Feedback_UserEmailNone), tip.getText().toString());
    }

    @Test
    public void aMalformedEmailIsRefusedWithTheWrongEmailTip() {
        // The content is filled so the only fault left in the form is the address.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.etContent)).setText("The cleaner stops halfway");
        ((TextView) activity.findViewById(R.id.etEmailInput)).setText("not-an-address");

        activity.findViewById(R.id.btnCommit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView tip = activity.findViewById(R.id.tvEmailErrorTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.Sidebar_Feedback_UserEmailWrong), tip.getText().toString());
    }

    @Test
    public void replacingAPickedPhotoKeepsOneAddTile() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // createTempFile makes an empty file; only its path is handed to takeSuccess.
        String photo = File.createTempFile("feedback", ".jpg").getPath();

        // The first pick fills the add tile; the second replaces that photo (tapped at index 0).
        activity.takeSuccess(TResult.of(TImage.of(photo)));
        activity.takeSuccess(TResult.of(TImage.of(photo)));

        RecyclerView images = activity.findViewById(R.id.rvImage);
        // Two means one photo plus the add tile; a replace that appended instead would give three.
        assertEquals("one photo and one add tile", 2, images.getAdapter().getItemCount());
    }

    @Test
    public void aFilledFormIsSentToTheServerWhichKeepsIt() throws Exception {
        // A fresh temp directory per run means received/feedback starts empty, so exactly one file
        // can be counted.
        File data = Files.createTempDirectory("feedback-server").toFile();
        AppServer server = new AppServer(data);
        try {
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((TextView) activity.findViewById(R.id.etContent)).setText("The cleaner stops halfway");
            ((TextView) activity.findViewById(R.id.etEmailInput)).setText("user@example.com");

            activity.findViewById(R.id.btnCommit).performClick();
            File kept = new File(data, "received/feedback");
            // The answer arrives on a background thread; the screen closes a second after it.
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                // Each pass sleeps 50 ms and advances the looper 100 ms so the delayed finish can
                // fire, for up to 500 passes.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            File[] received = kept.listFiles();
            // listFiles returns null when the directory was never created, which fails this check
            // too.
            assertTrue("the server kept the feedback", received != null && received.length == 1);
            assertTrue("the screen closes after the thanks", activity.isFinishing());
        } finally {
            // The server is stopped in finally, so an assertion failure does not leave it running.
            server.stop();
        }
    }
}
