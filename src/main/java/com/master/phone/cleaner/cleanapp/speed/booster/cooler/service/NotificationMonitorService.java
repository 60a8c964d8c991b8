/*
 * Intercepts other apps' notifications for two user-enabled features, a spam clean-up list and an
 * information-protection list, and replaces them with one summary notification per feature.
 * onNotificationPosted checks each feature's on/off preference and its cached list of chosen apps,
 * then hands the notification to a filter method. The filter cancels a matching notification,
 * saves its large icon and text to the database on an I/O thread, and then rebuilds that feature's
 * summary. RxBus commands registered in onCreate refresh the cached app lists and show or cancel
 * the summaries. A shared map from stored record id to original content intent is published with
 * every summary.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.android.pelrivik.language.LocalManageUtil;
import com.android.pelrivik.statistics.UpEventUtil;
import com.android.pelrivik.statistics.event.NotificationbarKeywordHitedEvent;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.CancelNoteCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteChangedCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteDelChangedCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteIntentCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RefreshNotesCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.SendNoteCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.SendReadNoteCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.InformationProtectionAppDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.InformationProtectionNotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanAppDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanKeyDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionNotification;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanKey;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection.InformationProtectionNotificationListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationListActivity;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.ConvertUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;
import com.pelrivik.android.base.utils.Trace;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import rx.Observable;

@SuppressLint("NewApi")
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * Computed once when the class loads, from the application context's files directory;
     * saveBitmap writes every captured large icon under this folder.
     */
    private static final String iconDir = BaseApp.getInstance().getContext().getFilesDir() + File.separator + "notification_icon";
    private NotificationCleanAppDaoHelper cleanAppHelper;
    /**
     * Cached query of the apps whose notifications are cleaned. It is rebuilt by the
     * NoteChangedCommand and NoteDelChangedCommand handlers, and built on first use in
     * onNotificationPosted if no command has built it yet.
     */
    private Observable<List<NotificationCleanApp>> cleanAppObservable;
    private NotificationCleanKeyDaoHelper cleanKeyHelper;
    private NotificationDaoHelper notificationHelper;
    private NotificationManager notificationManager;
    private PackageManager packageManager;

    private InformationProtectionAppDaoHelper protectionAppHelper;
    private Observable<List<InformationProtectionApp>> protectionAppObservable;
    private InformationProtectionNotificationDaoHelper protectionNotificationHelper;
    /**
     * Maps the id of each stored notification record to the content intent of the notification it
     * replaced. Both save methods write to it, and the whole map is sent out in a sticky
     * NoteIntentCommand each time a summary is shown.
     */
    private ArrayMap<Long, PendingIntent> pendingIntents = new ArrayMap<>();
    /**
     * Image slots in the summary layout; the array length caps how many app icons appear and
     * decides when the "more" view is shown.
     */
    private int[] noteImageIds = {
            R.id.note_img1,
            R.id.note_img2,
            R.id.note_img3,
            R.id.note_img4};
    /**
     * Holds the same view ids as noteImageIds and is used only by the protection summary.
     */
    private int[] protectionImageIds = {
            R.id.note_img1,
            R.id.note_img2,
            R.id.note_img3,
            R.id.note_img4};

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with LocalManageUtil before it is attached, so resource
        // lookups in this service, such as the getString calls that build the summaries, go
        // through the wrapped context.
        super.attachBaseContext(LocalManageUtil.wrapContext(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // System services are fetched before registerCommands because the command handlers call
        // the show and cancel methods, which use notificationManager and packageManager.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        packageManager = getPackageManager();
        initHelpers();
        registerCommands();
    }

    /**
     * Creates each DAO helper only when it is still null, so the many callers can invoke this
     * repeatedly and keep the existing instances.
     */
    private void initHelpers() {
        if (cleanAppHelper == null) {
            cleanAppHelper = new NotificationCleanAppDaoHelper();
        }
        if (cleanKeyHelper == null) {
            cleanKeyHelper = new NotificationCleanKeyDaoHelper();
        }
        if (notificationHelper == null) {
            notificationHelper = new NotificationDaoHelper();
        }
        if (protectionAppHelper == null) {
            protectionAppHelper = new InformationProtectionAppDaoHelper();
        }
        if (protectionNotificationHelper == null) {
            protectionNotificationHelper = new InformationProtectionNotificationDaoHelper();
        }
    }

    /**
     * Subscriptions are made once per service creation. In each command, type 0 selects the clean
     * feature; the other value selects the protection feature.
     */
    private void registerCommands() {
        // NoteChangedCommand has two subscribers: this one rebuilds the clean app query and the
        // next one rebuilds the protection app query, so one event refreshes both lists.
        RxBus.getDefault().toObservable(NoteChangedCommand.class).subscribe(
                noteChangedCommand -> {
                    initHelpers();
                    cleanAppObservable = cleanAppHelper.observableQueryNotifiedApp();
                },
                e -> L.error("NoteChangedCommand e: " + e.getMessage()));
        RxBus.getDefault().toObservable(NoteChangedCommand.class).subscribe(
                noteChangedCommand -> {
                    initHelpers();
                    protectionAppObservable = protectionAppHelper.observableQueryNotifiedApp();
                },
                e -> L.error("NoteChangedCommand e: " + e.getMessage()));

        // Any type other than 0 takes the protection branch. Each branch rebuilds its app query,
        // then reposts the summary only when the feature switch is on and stored messages remain;
        // otherwise it cancels the summary.
        RxBus.getDefault().toObservable(NoteDelChangedCommand.class).subscribe(
                delChangedCommand -> {
                    initHelpers();
                    if (delChangedCommand.type == 0) {
                        cleanAppObservable = cleanAppHelper.observableQueryNotifiedApp();
                        if (SPHelper.getInstance().getBoolean("notification_clean_switch_on", false)
                                && notificationHelper.hasMsg()) {
                            showCleanNotification();
                        } else {
                            cancelSpamNotification();
                        }
                    } else {
                        protectionAppObservable = protectionAppHelper.observableQueryNotifiedApp();
                        if (SPHelper.getInstance().getBoolean("information_protection_switch_on", false)
                                && protectionNotificationHelper.hasMsg()) {
                            showProtectionNotification();
                        } else {
                            cancelProtectionNotification();
                        }
                    }
                },
                e -> L.error("NoteChangedCommand e: " + e.getMessage()));
        // Runs on an I/O thread and re-evaluates both summaries through updateNotifications.
        RxBus.getDefault().toObservable(SendNoteCommand.class).observeOn(
                Schedulers.io()).subscribe(
                s -> updateNotifications(),
                e -> L.error("SendNoteCommand e: " + e.getMessage()));

        // Type values other than 0 and 1 are ignored.
        RxBus.getDefault().toObservable(CancelNoteCommand.class).observeOn(
                Schedulers.io()).subscribe(
                cancelNoteCommand -> {
                    if (cancelNoteCommand.type == 0) {
                        cancelSpamNotification();
                    } else if (cancelNoteCommand.type == 1) {
                        cancelProtectionNotification();
                    }
                },
                e -> L.error("CancelNoteCommand e: " + e.getMessage()));
        // Uses the same type mapping as CancelNoteCommand and also only cancels the summaries.
        RxBus.getDefault().toObservable(SendReadNoteCommand.class).observeOn(
                Schedulers.io()).subscribe(
                sendReadNoteCommand -> {
                    if (sendReadNoteCommand.type == 0) {
                        cancelSpamNotification();
                    } else if (sendReadNoteCommand.type == 1) {
                        cancelProtectionNotification();
                    }
                },
                e -> L.error("SendReadNoteCommand e: " + e.getMessage()));

    }

    private void cancelSpamNotification() {
        // This id must match the one passed to notify in showCleanNotification, or the summary
        // cannot be removed.
        notificationManager.cancel(1000003);
    }

    private void cancelProtectionNotification() {
        // Must match the id used by notify in showProtectionNotification.
        notificationManager.cancel(1000004);
    }

    /**
     * Unlike the delete handler, which checks hasMsg, this decides by hasNewMsg. Each feature's
     * summary is shown or cancelled independently of the other.
     */
    private void updateNotifications() {
        initHelpers();
        if (notificationHelper.hasNewMsg()) {
            showCleanNotification();
        } else {
            cancelSpamNotification();
        }
        if (protectionNotificationHelper.hasNewMsg()) {
            showProtectionNotification();
        } else {
            cancelProtectionNotification();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }

        // Skips this app's own notifications; without this check, the summaries posted here would
        // be intercepted by the same filters.
        if (BaseApp.getInstance().getContext().getPackageName().equals(sbn.getPackageName())) {
            return;
        }
        // Ongoing notifications are never captured by either feature.
        if ((sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            return;
        }

        // The catch covers only exceptions thrown while subscribing. Errors raised inside the
        // streams go to the error lambdas, which only log them.
        try {
            if (SPHelper.getInstance().getBoolean("notification_clean_switch_on", false)) {
                initHelpers();
                // Builds the query on first use when no command has built it yet. Both features
                // run for the same notification when both switches are on.
                if (cleanAppObservable == null) {
                    cleanAppObservable = cleanAppHelper.observableQueryNotifiedApp();
                }
                if (cleanAppObservable != null) {
                    cleanAppObservable
                            .subscribe(
                                    notificationCleanApps ->
                                            filterCleanNotification(sbn, notificationCleanApps),
                                    e -> {
                                        Trace.log("onNotificationPosted filterLockMsg 2 >>> " + e.getMessage());
                                    });
                }
            }
            if (SPHelper.getInstance().getBoolean("information_protection_switch_on", false)) {
                initHelpers();
                if (protectionAppObservable == null) {
                    protectionAppObservable = protectionAppHelper.observableQueryNotifiedApp();
                }
                if (protectionAppObservable != null) {
                    protectionAppObservable
                            .subscribe(
                                    notificationCleanApps ->
                                            filterProtectionNotification(sbn, notificationCleanApps),
                                    e -> {
                                        Trace.log("onNotificationPosted filterLockMsg 2 >>> " + e.getMessage());
                                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the chosen apps and acts on the first entry whose package equals the notification's
     * package, or equals its group key, and then returns. For example, a notification from package
     * x.y with group a.b matches an entry a.b, and is stored under a.b rather than x.y.
     */
    private void filterCleanNotification(StatusBarNotification sbn, List<NotificationCleanApp> filterAppList) {
        for (NotificationCleanApp item : filterAppList) {
            boolean isPkg = false;
            String group = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // The group stays null below API 20, and equals(null) is false, so on those
                // versions only an exact package match counts.
                group = sbn.getNotification().getGroup();
            }
            if (item.getPackageName().equals(sbn.getPackageName())) {
                isPkg = true;
            } else if (item.getPackageName().equals(group)) {
                isPkg = false;
            } else {
                continue;
            }

            // android 5.0之后通过key去删除某个通知
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                // Cancelling happens before the empty-text and keyword checks, so a matched
                // notification leaves the shade even when it is not stored. Only levels above 20
                // cancel by key; level 20 and below cancel by package, tag and id.
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }

            Bundle extras = sbn.getNotification().extras;
            String title = getExtraString(extras, Notification.EXTRA_TITLE);
            String text = getExtraString(extras, Notification.EXTRA_TEXT);
            // A notification whose title and text are both empty is dropped without being stored
            // or summarized.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
                return;
            }

            // 关键词检测
            List<NotificationCleanKey> keys = cleanKeyHelper.loadAll();
            // A keyword hit is reposted by matchesKeyword as a separate notification and is not
            // stored in the clean list.
            if (matchesKeyword(sbn, keys)) {
                UpEventUtil.uploadEvent("Notificationbarcleanup_Keyword_hited", BaseApp.getInstance().getContext());
                return;
            }

            PendingIntent contentIntent = sbn.getNotification().contentIntent;
            Bitmap largeIcon = sbn.getNotification().largeIcon;
            final String pkg = isPkg ? sbn.getPackageName() : group;
            final String cutTitle = title;
            final String cutText = text;
            final long time = sbn.getPostTime();
            // For packages whose name contains "special", a non-empty sort key other than "1"
            // drops the notification. For example, sort key "2" is dropped, while null, "" or "1"
            // pass.
            if (pkg.contains("special") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                String key = sbn.getNotification().getSortKey();
                if (!TextUtils.isEmpty(key) && !key.equals("1")) {
                    return;
                }
            }
            // Packages containing "mms" or "messaging" are dropped when they carry no sort key.
            if ((pkg.contains("mms") || pkg.contains("messaging"))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                    && sbn.getNotification().getSortKey() == null) {
                return;
            }
            // Saving the icon and the database write both run on an I/O thread, because
            // subscribeOn moves the whole chain there. Errors are swallowed by the empty handler.
            io.reactivex.Observable
                    .just(1)
                    .map((Function<Integer, String>) integer -> {
                        return saveCleanIcon(largeIcon, integer);
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            iconPath -> saveCleanNotification(pkg, item, cutTitle, cutText, time, contentIntent, iconPath),
                            e -> {
                            });

            // Returns after the first matching entry, so one notification is stored at most once,
            // even if several list entries match.
            return;
        }
    }

    /**
     * Synchronized because several I/O threads can save at once. After a successful insert it
     * reads back the newest record to key the content intent by that record's id. The summary is
     * rebuilt even when the insert fails.
     */
    private synchronized void saveCleanNotification(String pkg, NotificationCleanApp item, String title,
                                       String text, long time, PendingIntent contentIntent, String iconPath) {
        // 通知另存入数据库
        NotificationInfo info = new NotificationInfo(pkg, item.getAppName(), title,
                text, time, iconPath);
        if (notificationHelper.insertLocalApp(info)) {
            info = notificationHelper.queryNewInfo(false);
            if (info != null) {
                pendingIntents.put(info.getId(), contentIntent);
            }
            RxBus.getDefault().post(new RefreshNotesCommand());
            SPHelper.getInstance().putBoolean("flag_have_new_notes", true);
        }

        showCleanNotification();
    }

    /**
     * Uses the first key found as a case-sensitive substring of the title or text. For example,
     * the key "sale" matches "Big sale today" but not "SALE". A null or empty key list never
     * matches.
     */
    private boolean matchesKeyword(StatusBarNotification sbn, List<NotificationCleanKey> keys) {
        if (keys == null) {
            return false;
        }
        Bundle extras = sbn.getNotification().extras;
        String title = getExtraString(extras, Notification.EXTRA_TITLE);
        String text = getExtraString(extras, Notification.EXTRA_TEXT);
        for (NotificationCleanKey key : keys) {
            if (containsKey(title, key) || containsKey(text, key)) {
                postKeywordNotification(sbn);
                UpEventUtil.sendEvent(new NotificationbarKeywordHitedEvent(key.getKey()));
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when the extra is absent, and otherwise turns the CharSequence, which may be
     * styled text, into a plain String.
     */
    private static String getExtraString(Bundle extras, String name) {
        CharSequence value = extras.getCharSequence(name);
        return value == null ? null : value.toString();
    }

    /**
     * Null or empty text never matches, so a notification with only a title is tested on its title
     * alone.
     */
    private boolean containsKey(String string, NotificationCleanKey key) {
        if (TextUtils.isEmpty(string)) {
            return false;
        } else {
            return string.contains(key.getKey());
        }
    }

    /**
     * Follows the same matching, cancelling and filtering steps as filterCleanNotification, but
     * without keyword detection, and it stores into the protection table.
     */
    private void filterProtectionNotification(StatusBarNotification sbn, List<InformationProtectionApp> filterAppList) {
        for (InformationProtectionApp item : filterAppList) {
            boolean isPkg = false;
            String group = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                group = sbn.getNotification().getGroup();
            }
            if (item.getPackageName().equals(sbn.getPackageName())) {
                isPkg = true;
            } else if (item.getPackageName().equals(group)) {
                isPkg = false;
            } else {
                continue;
            }

            // android 5.0之后通过key去删除某个通知
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }

            if ((sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                return;
            }
            Bundle extras = sbn.getNotification().extras;
            String title = getExtraString(extras, Notification.EXTRA_TITLE);
            String text = getExtraString(extras, Notification.EXTRA_TEXT);
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
                return;
            }

            PendingIntent contentIntent = sbn.getNotification().contentIntent;
            Bitmap largeIcon = sbn.getNotification().largeIcon;
            final String pkg = isPkg ? sbn.getPackageName() : group;
            final String cutTitle = title;
            final String cutText = text;
            final long time = sbn.getPostTime();

            if (pkg.contains("special") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                String key = sbn.getNotification().getSortKey();
                if (!TextUtils.isEmpty(key) && !key.equals("1")) {
                    return;
                }
            }
            if ((pkg.contains("mms") || pkg.contains("messaging"))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                    && sbn.getNotification().getSortKey() == null) {
                return;
            }

            // Same I/O-thread chain as the clean path; the protection record is written only after
            // the icon file has been attempted.
            io.reactivex.Observable
                    .just(1)
                    .map((Function<Integer, String>) integer -> {
                        return saveProtectionIcon(largeIcon, integer);
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            iconPath -> saveProtectionNotification(pkg, item, cutTitle, cutText, time, contentIntent, iconPath),
                            e -> {
                            });

            return;
        }
    }

    /**
     * Mirrors saveCleanNotification for the protection table. Both save methods post the same
     * RefreshNotesCommand and set the same flag_have_new_notes preference.
     */
    private synchronized void saveProtectionNotification(String pkg, InformationProtectionApp item, String title,
                                            String text, long time, PendingIntent contentIntent, String iconPath) {
        // 通知另存入数据库
        InformationProtectionNotification info = new InformationProtectionNotification(pkg, item.getAppName(), title,
                text, time, iconPath);
        if (protectionNotificationHelper.insertLocalApp(info)) {
            info = protectionNotificationHelper.queryNewInfo(false);
            if (info != null) {
                pendingIntents.put(info.getId(), contentIntent);
            }
            RxBus.getDefault().post(new RefreshNotesCommand());
            SPHelper.getInstance().putBoolean("flag_have_new_notes", true);
        }

        showProtectionNotification();
    }

    /**
     * Both icon savers delegate to saveBitmap and ignore the integer that the stream passes in.
     */
    private String saveCleanIcon(Bitmap largeIcon, Integer integer) {
        return saveBitmap(largeIcon);
    }

    private String saveProtectionIcon(Bitmap largeIcon, Integer integer) {
        return saveBitmap(largeIcon);
    }

    /**
     * Returns "" when the bitmap is null or recycled, when the folder cannot be created, or when
     * writing fails. Otherwise it returns the path of a full-quality JPEG named after the current
     * time in milliseconds. Callers store this string as the record's icon path.
     */
    private String saveBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        File file = new File(iconDir);
        if (!file.exists()) {
            boolean result = file.mkdirs();
            if (!result) {
                return "";
            }
        }
        File f = null;
        FileOutputStream out = null;
        try {
            String path = iconDir + File.separator + System.currentTimeMillis() + ".jpg";
            f = new File(path);
            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return "";
    }

    /**
     * First loads the icon by resource id from the target app's resources, then falls back to
     * ApplicationInfo.loadIcon. Any exception, such as an uninstalled package, yields null, and
     * callers then skip that icon.
     */
    public static Drawable getAppIcon(PackageManager packageManager, String packageName) {
        Drawable drawable = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return null;
            }
            // 该应用的程序图标
            ApplicationInfo appli = packageInfo.applicationInfo;
            Resources resourse = null;
            resourse = packageManager.getResourcesForApplication(packageName);
            if (resourse != null) {
                drawable = resourse.getDrawable(appli.icon);
            }
            if (null == drawable) {
                drawable = appli.loadIcon(packageManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * Paints the source through a clamped BitmapShader into a new bitmap of the same size, with
     * corner radius dpToPx(2). For example, a 96x96 icon comes back as 96x96 with rounded corners.
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
        float roundPx = DisplayUtil.dpToPx(2.0F);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        return output;
    }

    /**
     * Sends any queued statistics events; each summary and the keyword notification call it before
     * posting.
     */
    public void flushEvents() {
        UpEventUtil.flushEvents();
    }

    /**
     * 展示清理推送
     */
    private void showCleanNotification() {
        // With no stored records this returns without posting, and it does not cancel a summary
        // that is already showing.
        long spamCount = notificationHelper.queryCount();
        if (spamCount == 0) {
            return;
        }
        UpEventUtil.uploadEvent("Notificationbar_Spamnotification_Show", BaseApp.getInstance().getContext());
        flushEvents();
        // Sets the notification_clean_direct_open_list preference each time the summary is posted.
        SPHelper.getInstance().putBoolean("notification_clean_direct_open_list", true);

        Intent intent = new Intent(this, NotificationListActivity.class);
        intent.putExtra(NotificationListActivity.extraFromNotification, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent per target
        // activity and refreshes its extras on each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Creating a channel that already exists leaves its user-chosen settings unchanged, so
        // calling this on every post is harmless. The channel's sound is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel_id_notification_clean",
                    "notification_clean", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        final RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.layout_notification_monitor_service);
        remoteViews.setTextViewText(R.id.note_spam_label,
                getString(com.android.pelrivik.baseui.R.string.Notificationbar_Spamnotification));
        remoteViews.setTextViewText(R.id.note_spam_count, String.valueOf(spamCount));
        remoteViews.setTextViewText(R.id.note_spam_btn,
                getString(com.android.pelrivik.baseui.R.string.Notificationbar_Cleanup));
        // Each RemoteViews starts fresh, so all slots are hidden first and only filled slots are
        // shown.
        for (int id : noteImageIds) {
            remoteViews.setViewVisibility(id, View.INVISIBLE);
        }
        // 如果大于4个，显示更多按钮
        List<String> pkg = notificationHelper.distinctNewsPkg();
        // With more distinct packages than slots, the "more" view appears. For example, six
        // packages show iv_more, and up to four icons fill the slots.
        remoteViews.setViewVisibility(R.id.iv_more, pkg.size() > noteImageIds.length ? View.VISIBLE : View.INVISIBLE);
        int index = 0;
        // The index advances only when an icon loads, so packages without an icon leave no gaps.
        // For packages A (no icon), B and C, slots one and two show B and C.
        for (String item : pkg) {
            int id = noteImageIds[index];
            Drawable icon = getAppIcon(packageManager, item);
            if (icon != null) {
                remoteViews.setViewVisibility(id, View.VISIBLE);
                remoteViews.setImageViewBitmap(id, toRoundBitmap(ConvertUtils.drawableToBitmap(icon)));
                index++;
            }
            if (index >= noteImageIds.length) {
                break;
            }
        }
        remoteViews.setOnClickPendingIntent(R.id.note_spam_btn, pendingIntent);

        Notification spamNotification = new NotificationCompat
                .Builder(this, "channel_id_notification_clean")
                .setSmallIcon(R.drawable.bg_notify_question)
                .setOngoing(false)
                .setDefaults(8)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(1000003, spamNotification);
        // Posted sticky so that a subscriber created later still receives the latest intent map.
        NoteIntentCommand noteIntentCommand = new NoteIntentCommand(pendingIntents);
        RxBus.getDefault().postSticky(noteIntentCommand);
    }

    /**
     * 展示保护推送
     */
    private void showProtectionNotification() {
        long spamCount = protectionNotificationHelper.queryCount();
        if (spamCount == 0) {
            return;
        }
        UpEventUtil.uploadEvent("InformationProtection_Spamnotification_Show", BaseApp.getInstance().getContext());
        flushEvents();
        SPHelper.getInstance().putBoolean("information_protection_direct_open_list", true);

        Intent intent = new Intent(this, InformationProtectionNotificationListActivity.class);
        intent.putExtra(InformationProtectionNotificationListActivity.extraFromNotification, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel_id_notification_info_protection",
                    "notification_info_protection", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        final RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.layout_notification_monitor_service);
        // The protection label shows the count inside a formatted string instead of a separate
        // count view, and a fixed protection image replaces the summary icon.
        remoteViews.setTextViewText(R.id.note_spam_label,
                getString(com.android.pelrivik.baseui.R.string.InformationProtection_MessengeHideNumber,
                        "" + spamCount));
        remoteViews.setTextViewText(R.id.note_spam_btn,
                getString(com.android.pelrivik.baseui.R.string.Notificationbar_Cleanup));
        remoteViews.setImageViewResource(R.id.note_spam_icon, R.drawable.image_info_protect);
        remoteViews.setOnClickPendingIntent(R.id.note_spam_btn, pendingIntent);
        for (int id : protectionImageIds) {
            remoteViews.setViewVisibility(id, View.INVISIBLE);
        }
        List<String> pkg = protectionNotificationHelper.distinctNewsPkg();
        remoteViews.setViewVisibility(R.id.iv_more, pkg.size() > protectionImageIds.length ? View.VISIBLE : View.INVISIBLE);
        int index = 0;
        for (String item : pkg) {
            int id = protectionImageIds[index];
            Drawable icon = getAppIcon(packageManager, item);
            if (icon != null) {
                remoteViews.setViewVisibility(id, View.VISIBLE);
                remoteViews.setImageViewBitmap(id, toRoundBitmap(ConvertUtils.drawableToBitmap(icon)));
                index++;
            }
            if (index >= protectionImageIds.length) {
                break;
            }
        }
        // Mirrors the clean summary, but on its own channel and with sound cleared through the
        // builder.
        Notification protectionNotification = new NotificationCompat
                .Builder(this, "channel_id_notification_info_protection")
                .setSmallIcon(R.drawable.bg_notify_information_protection)
                .setOngoing(false)
                .setSound((Uri) null)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(1000004,
                protectionNotification);

        NoteIntentCommand noteIntentCommand = new NoteIntentCommand(pendingIntents);
        RxBus.getDefault().postSticky(noteIntentCommand);
    }

    /**
     * 关键词推送
     */
    private void postKeywordNotification(StatusBarNotification sbn) {
        // Builds a high-importance copy of the keyword-matched notification: its large icon,
        // title, text, formatted post time and app icon, with a tap that fires the original
        // content intent.
        Bundle extras = sbn.getNotification().extras;
        String title = getExtraString(extras, Notification.EXTRA_TITLE);
        String content = getExtraString(extras, Notification.EXTRA_TEXT);
        Bitmap largeIcon = sbn.getNotification().largeIcon;
        String packageName = sbn.getPackageName();
        long time = sbn.getPostTime();

        flushEvents();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel_id_notification_key_notification",
                    "notification_key_notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        final RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.layout_notification_hit_keyword);
        remoteViews.setImageViewBitmap(R.id.note_spam_icon, largeIcon);
        remoteViews.setTextViewText(R.id.note_spam_label, title);
        remoteViews.setTextViewText(R.id.note_content, content);
        remoteViews.setTextViewText(R.id.note_spam_count, TimeUtil.formatTime(time));
        Drawable icon = getAppIcon(packageManager, packageName);
        if (icon != null) {
            remoteViews.setViewVisibility(R.id.note_img1, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.note_img1, toRoundBitmap(ConvertUtils.drawableToBitmap(icon)));
        } else {
            remoteViews.setViewVisibility(R.id.note_img1, View.INVISIBLE);
        }
        int id = sbn.getId();
        // If the original id equals a reserved id, it is shifted by 10000 so the copy cannot
        // replace one of this app's own notifications. For example, a reserved id of 5 would be
        // posted as 10005.
        for (int item : Constants.RESERVED_NOTIFICATION_IDS) {
            if (id == item) {
                id = id + 10000;
                break;
            }
        }
        Notification keywordNotification = new NotificationCompat
                .Builder(this, "channel_id_notification_key_notification")
                .setSmallIcon(R.drawable.image_notification_message_hit)
                .setOngoing(false)
                .setSound((Uri) null)
                .setContent(remoteViews)
                .setContentIntent(sbn.getNotification().contentIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(id, keywordNotification);
    }

    /**
     * Removals are not tracked, so records already stored stay in the lists when the source
     * notification goes away.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    /**
     * Like the overrides below it, this only defers to the base class; onListenerDisconnected is
     * the one exception.
     */
    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {
        super.onInterruptionFilterChanged(interruptionFilter);
    }

    @Override
    public void onListenerHintsChanged(int hints) {
        super.onListenerHintsChanged(hints);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    @TargetApi(24)
    public void onListenerDisconnected() {
        // 通知侦听连接中断 - 请求重新绑定
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, asks the system to rebind this listener after it is
            // disconnected. On older versions nothing happens, and the base method is not called.
            requestRebind(new ComponentName(this, NotificationMonitorService.class));
        }
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
    }

    @Override
    public void onNotificationChannelModified(String pkgName, UserHandle user, NotificationChannel channel, int modificationType) {
        super.onNotificationChannelModified(pkgName, user, channel, modificationType);
    }

    @Override
    public void onNotificationChannelGroupModified(String pkgName, UserHandle user, NotificationChannelGroup group, int modificationType) {
        super.onNotificationChannelGroupModified(pkgName, user, group, modificationType);
    }

}
