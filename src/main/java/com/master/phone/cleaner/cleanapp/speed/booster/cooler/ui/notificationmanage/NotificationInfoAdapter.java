/*
 * Sectioned list adapter for captured notifications, where header rows and item rows both arrive
 * as NotificationSection. Item rows show title, text, a time label chosen by age, and an app icon.
 * The icon comes from a stored file path via Glide or, when that path is empty, from the installed
 * package through PackageManager. Package icons are held in a map of weak references that
 * clearIconCache empties. Header rows show the section title with a background colour chosen by
 * isOld().
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationSection;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseSecAndSwipeAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotificationInfoAdapter extends BaseSecAndSwipeAdapter {
    /**
     * Weak references let the garbage collector reclaim icons, and an entry whose icon was
     * reclaimed stays in the map until a later lookup reloads it.
     */
    private Map<String, WeakReference<Drawable>> iconCache = new HashMap();
    /**
     * Taken from mContext on the first cache miss and reused afterwards.
     */
    private PackageManager packageManager;

    @Override
    protected void convertSectionHeader(BaseViewHolder helper, SectionEntity item) {
        bindSectionHeader(helper, (NotificationSection) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every non-header item must be a NotificationSection, or this cast throws.
        bindNoteItem(helper, (NotificationSection) item);
    }

    public NotificationInfoAdapter(List data) {
        super(R.layout.item_notification_info,
                R.layout.item_notification_info_header, data);
    }

    @Override
    public void setNewData(List data) {

        super.setNewData(data);
    }

    protected void bindNoteItem(BaseViewHolder helper, NotificationSection item) {
        // A section with no wrapped NotificationInfo binds nothing, so the row keeps whatever a
        // recycled holder showed.
        if (item == null || item.t == null) {
            return;
        }
        NotificationInfo note = item.t;
        long duration = System.currentTimeMillis() - note.getTime();
        helper.setText(R.id.app_title, note.getTitle());
        helper.setText(R.id.note_content, note.getText());
        // Age buckets: under 60 s shows the recent string, up to 24 h shows HH:mm, 24–48 h shows
        // the yesterday string, and older shows yy-MM-dd. A note 90 minutes old has duration
        // 5,400,000 ms and shows its own HH:mm; a timestamp in the future gives a negative
        // duration and lands in the recent bucket.
        if (duration < 1 * 60 * 1000) {
            helper.setText(R.id.note_time, com.android.pelrivik.baseui.R.string.Notificationbarcleanup_time_recent);
        } else if (duration >= 1 * 60 * 1000 && duration < DateUtils.DAY_IN_MILLIS) {
            helper.setText(R.id.note_time, formatTime(note.getTime(), "HH:mm"));
        } else if (duration >= DateUtils.DAY_IN_MILLIS && duration < DateUtils.DAY_IN_MILLIS * 2) {
            helper.setText(R.id.note_time, com.android.pelrivik.baseui.R.string.Notificationbarcleanup_time_yesterday);
        } else {
            helper.setText(R.id.note_time, formatTime(note.getTime(), "yy-MM-dd"));
        }
        ImageView appIcon = helper.getView(R.id.app_icon);
        // Exceptions thrown while building the Glide request are printed and leave the icon
        // unchanged.
        if (!TextUtils.isEmpty(note.getIcon())) {
            try {
                Glide.with(appIcon)
                        .asBitmap()
                        .centerCrop()
                        .load(new File(note.getIcon()))
                        .into(appIcon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Drawable iconDrawable = loadAppIcon(note.getPackageName());
            if (iconDrawable != null) {
                appIcon.setImageDrawable(iconDrawable);
            } else {
                // Clearing the drawable stops a recycled row from showing the previous app's icon
                // when no icon can be loaded.
                appIcon.setImageDrawable(null);
            }
        }
    }

    protected void bindSectionHeader(BaseViewHolder helper, NotificationSection item) {
        ImageView mIcon = helper.getView(R.id.app_icon);
        TextView textView = helper.getView(R.id.header);
        helper.setText(R.id.header, item.header);
        textView.getPaint();
        if (item.isOld()) {
            helper.setBackgroundColor(R.id.ly_note_section, mContext.getResources().getColor(R.color.notification_section_bg));
        } else {
            helper.setBackgroundColor(R.id.ly_note_section, mContext.getResources().getColor(R.drawable.btn_radio_on_mtrl));
        }
    }

    /**
     * A live cached reference returns at once. Otherwise the package's icon is loaded and cached.
     * If the lookup fails, for example because the package is not installed, null is returned and
     * nothing is cached, so the next bind tries again.
     */
    private Drawable loadAppIcon(String pkg) {
        Drawable icon = null;
        WeakReference<Drawable> ref = iconCache.get(pkg);
        if (ref != null) {
            icon = ref.get();
            if (icon != null) {
                return icon;
            }
        }

        try {
            if (packageManager == null) {
                packageManager = mContext.getPackageManager();
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            icon = appInfo.loadIcon(packageManager);
            iconCache.put(pkg, new WeakReference(icon));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icon;
    }

    private String formatTime(long timstamp, String pattern) {
        Date date = new Date(timstamp);
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // Locale.ENGLISH keeps digits consistent across device languages, and the device's default
        // time zone applies.
        SimpleDateFormat dateformat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return dateformat.format(date);
    }

    public void clearIconCache() {
        iconCache.clear();
    }
}
