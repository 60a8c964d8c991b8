/*
 * Checks the keyword list on its own screen. The list starts with five rows. Adding a word from
 * the text field appends a sixth row bound to that word. That row's cancel button removes the word
 * from both the adapter and the activity's keyword list. After each step the local layout helper
 * runs, so new rows exist as views.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The keyword screen's list (an adapter on BaseQuickAdapter) binds its rows and acts on a row's click. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanKeyHintActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    @Test
    public void keywordsAreListedAddedAndRemovedByTheirRowButton() {
        NotificationCleanKeyHintActivity activity =
                Robolectric.buildActivity(NotificationCleanKeyHintActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        // The screen shows five rows before anything is added.
        assertEquals(5, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.etKeyContent)).setText("invoice");
        activity.findViewById(R.id.btnAdd).performClick();
        layout(list);
        assertEquals(6, list.getAdapter().getItemCount());
        // The added word is appended, so it is bound at the last position, 5.
        View last = list.getLayoutManager().findViewByPosition(5);
        assertEquals("invoice", ((TextView) last.findViewById(R.id.tvKeyContent)).getText().toString());

        last.findViewById(R.id.cancel).performClick();
        layout(list);
        assertEquals(5, list.getAdapter().getItemCount());
        // Both the adapter and the activity's own keyword list drop the word.
        assertEquals(5, activity.getKeywords().size());
    }

    /**
     * Runs pending main-thread work, then measures and lays out the list at a fixed 1080×4000 so
     * each row has a view to find by position.
     */
    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
