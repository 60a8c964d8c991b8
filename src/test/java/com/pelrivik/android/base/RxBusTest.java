package com.pelrivik.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** RxBus hands posted events to subscribers of their class, and sticky ones to later subscribers. */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class ScanDone {
        final long size;

        ScanDone(long size) {
            this.size = size;
        }
    }

    static class Other {
    }

    @Test
    public void deliversPostedEventsOfTheSubscribedClassOnly() {
        List<Long> got = new ArrayList<>();
        Disposable d = RxBus.getDefault().toObservable(ScanDone.class).subscribe(e -> got.add(e.size));
        RxBus.getDefault().post(new ScanDone(10));
        RxBus.getDefault().post(new Other());
        RxBus.getDefault().post(new ScanDone(20));
        d.dispose();
        RxBus.getDefault().post(new ScanDone(30));

        assertEquals(List.of(10L, 20L), got);
    }

    @Test
    public void stickyEventReachesLaterSubscriberUntilRemoved() {
        RxBus.getDefault().postSticky(new ScanDone(1));
        RxBus.getDefault().postSticky(new ScanDone(2));

        List<Long> late = new ArrayList<>();
        RxBus.getDefault().toObservableSticky(ScanDone.class).subscribe(e -> late.add(e.size)).dispose();
        assertEquals(List.of(2L), late);

        List<Long> flow = new ArrayList<>();
        RxBus.getDefault().toFlowableSticky(ScanDone.class).subscribe(e -> flow.add(e.size)).dispose();
        assertEquals(List.of(2L), flow);

        RxBus.getDefault().removeStickyEvent(ScanDone.class);
        List<Long> afterRemove = new ArrayList<>();
        RxBus.getDefault().toObservableSticky(ScanDone.class).subscribe(e -> afterRemove.add(e.size)).dispose();
        assertTrue(afterRemove.isEmpty());
    }
}
