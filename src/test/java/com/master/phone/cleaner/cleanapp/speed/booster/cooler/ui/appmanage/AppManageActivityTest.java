package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** App manager: an installed app is listed; on the APK tab an APK file is chosen and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AppManageActivityTest {

    private static final String PKG = "com.example.notes";

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    @Test
    public void anInstalledAppIsListedAndAnApkIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.firstInstallTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File apk = new File(dir, "notes-1.2.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[200 * 1024]);
        }
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
        // The app learns of the install from the package broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("installed apps are read", () -> AppInstallReceiver.isInstalledPackage(PKG));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startAppManage(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        AppManageActivity activity = Robolectric.buildActivity(AppManageActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor("the installed app is listed", () -> {
            layout(root);
            return showsText(root, "Notes");
        });

        // The user moves to the APK tab.
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ApkManageFragment apkPage = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApkManageFragment) {
                apkPage = (ApkManageFragment) f;
            }
        }
        assertNotNull(apkPage);
        View page = apkPage.getView();
        RecyclerView list = page.findViewById(com.android.pelrivik.baseui.R.id.recycler_view);
        View[] groupRow = new View[1];
        waitFor("the APK group is listed", () -> {
            layout(root);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.choose_all) != null) {
                    groupRow[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // The user opens the group and ticks the APK's row.
        groupRow[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View[] check = new View[1];
        waitFor("the APK row is shown", () -> {
            layout(root);
            for (int i = 0; i < list.getChildCount(); i++) {
                View c = list.getChildAt(i).findViewById(R.id.item_select_media);
                if (c != null) {
                    check[0] = c;
                    return true;
                }
            }
            return false;
        });
        View delete = page.findViewById(R.id.btn_delete);
        assertFalse("nothing chosen yet", delete.isEnabled());
        check[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("ticking the APK enables delete", delete.isEnabled());
        assertTrue(apk.exists());
        delete.performClick();

        waitFor("the APK is deleted", () -> !apk.exists());
        assertFalse(apk.exists());
    }
}
