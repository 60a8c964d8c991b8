/*
 * Checks two home-screen widget providers by calling their onReceive directly. A refresh sent to
 * the long memory widget must fill its used and free labels from the system memory info. A click
 * sent to the junk widget must start the home activity with a mode extra. Before the memory test
 * refreshes, it swaps the widget manager's service for a proxy, so updates sent to the provider
 * land on the view Robolectric created, and the labels are then read off that view.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** Home-screen widgets show the memory figures and open home in their mode. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {

    @Test
    public void memoryWidgetRefreshShowsUsedAndFreeMemory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With 4 GiB total and 1 GiB available, the widget must show 3 GiB used (total minus
        // available) and 1 GiB free, both formatted by CleanUnitUtil.formatSize.
        info.totalMem = 4L * 1024 * 1024 * 1024;
        info.availMem = 1L * 1024 * 1024 * 1024;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget inflates the layout and registers an id for this provider, so getViewFor
        // returns the view the labels are later read from.
        int id = shadowOf(manager).createWidget(AccelerateProviderLong.class, R.layout.layout_accelerate_long);
        View widget = shadowOf(manager).getViewFor(id);
        // This must run before the refresh; otherwise nothing in this test would apply the
        // provider's update to this view, and the labels would keep their layout text.
        hostAppliesProviderUpdates(manager, widget);

        Intent refresh = new Intent("android.appwidget.action.APPWIDGET_REFRESH").setClass(app, AccelerateProviderLong.class);
        // onReceive is called on a fresh provider instead of broadcasting, so the intent reaches
        // this one provider without going through the broadcast queue.
        new AccelerateProviderLong().onReceive(app, refresh);

        TextView used = widget.findViewById(R.id.tv_left);
        assertEquals(app.getString(R.string.Desktop_UsedStorage, CleanUnitUtil.formatSize(3L * 1024 * 1024 * 1024)),
                used.getText().toString());
        TextView free = widget.findViewById(R.id.tv_right);
        assertEquals(app.getString(R.string.Desktop_RestStorage, CleanUnitUtil.formatSize(1L * 1024 * 1024 * 1024)),
                free.getText().toString());
    }

    /**
     * Updates addressed to the provider (not to one widget id) go to the widget service; here the
     * home screen's part is played by applying them to the widget's view.
     */
    private static void hostAppliesProviderUpdates(AppWidgetManager manager, View widget) throws Exception {
        Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        // Every interface method returns null, and only updateAppWidgetProvider has an effect. Its
        // args[1] is taken as the RemoteViews, and reapply replays them onto the existing view
        // instead of inflating a new one.
        Object host = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getName().equals("updateAppWidgetProvider")) {
                ((RemoteViews) args[1]).reapply(widget.getContext(), widget);
            }
            return null;
        });
        // Replacing the private field makes later service calls on this manager instance go to the
        // proxy.
        ReflectionHelpers.setField(manager, "mService", host);
    }

    @Test
    public void junkWidgetClickOpensJunkCleanOnHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent("com.cylerix.keepclean.homewidgets.action.CLICK").setClass(app, TrashCleanProvider.class);

        new TrashCleanProvider().onReceive(app, click);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // 0 is the getIntExtra default, so a missing extra fails this check just as a wrong mode
        // does; the test expects 17.
        assertEquals(17, started.getIntExtra("intent_param_mode", 0));
    }
}
