/*
 * Fills item_app rows of a BaseQuickAdapter list from AppInfo items: name, formatted size, icon,
 * selection mark, and either the install date or a recent-use bucket. setShowLastUsed switches
 * between the two date modes for rows bound afterwards. The selection view is registered as a
 * child click target, so the adapter's item-child click listener receives taps on it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.DateUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {
    /**
     * A fixed pattern with an English locale, so dates don't follow the device locale.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Taken from the application context; bindItem falls back to mContext if it is null.
     */
    private PackageManager pm;

    /**
     * False by default, which shows the install date.
     */
    private boolean showLastUsed;

    public AppAdapter() {
        super(R.layout.item_app);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        pm = BaseApp.getInstance().getContext().getPackageManager();
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        bindItem(helper, item);
    }

    /**
     * Protected, so a subclass can override it while convert keeps delegating to it.
     */
    protected void bindItem(BaseViewHolder helper, AppInfo item) {
        if (pm == null) {
            pm = mContext.getPackageManager();
        }
        // The name view's ID comes from another package's R class.
        helper.setText(com.cylerix.android.battery.R.id.tv_name, item.getAppName());

        TextView textView = (TextView) helper.getView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.app_size);
        StorageSize storageSize = StorageUtil.convertStorageSize(item.getSize());
        String fmtSize = CleanUnitUtil.formatSize(storageSize);
        textView.setText(fmtSize + storageSize.sizeUnit);

        if (showLastUsed) {
            // Only this mode sets the title label; the time field gets a string resource for the
            // usage bucket instead of a date.
            helper.setText(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvTitleInstallTime,
                    com.android.pelrivik.baseui.R.string.Softwaremanagement_RecentUse);
            helper.setText(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_install_time,
                    getRecentUseTextRes(item.getLastTimeUsed()));
        } else {
            // The first install time in milliseconds is formatted as year-month-day.
            String dateString = dateFormat.format(new Date(item.getFirstInstallTime()));
            helper.setText(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_install_time, dateString);
        }

        ImageView imageView = (ImageView) helper.getView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_app_icon);
        // The icon comes from AppInstallReceiver by package name. When there is none, the icon is
        // cleared and the size text is blanked as well.
        Drawable drawable = AppInstallReceiver.getAppIcon(item.getPackageName());
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
            textView.setText("");
        }

        // The selected state mirrors item.isSelected, so a state-based drawable can show the tick.
        helper.getView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_choose).setSelected(item.isSelected());

        helper.addOnClickListener(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_choose);
    }

    /**
     * Maps the day count from DateUtil.daysBetween to a bucket: 0 gives today, 1–2 gives 3 days,
     * 3–6 gives 7 days, 7–29 gives 1 month, 30–89 gives 3 months, 90–179 gives 6 months, 180–364
     * gives 1 year, and anything more gives unused for over a year. For example, 45 days gives the
     * 3-month string. Negative counts fall into the 3-day bucket.
     */
    private int getRecentUseTextRes(long lastUsed) {
        int days = DateUtil.INSTANCE.daysBetween(lastUsed, System.currentTimeMillis());
        if (days == 0) {
            return com.android.pelrivik.baseui.R.string.Today;
        } else if (days < 3) {
            return com.android.pelrivik.baseui.R.string.Softwaremanagement_RecentUse3Days;
        } else if (days < 7) {
            return com.android.pelrivik.baseui.R.string.Softwaremanagement_RecentUse7Days;
        } else if (days < 30) {
            return com.android.pelrivik.baseui.R.string.Softwaremanagement_RecentUse1Month;
        } else if (days < 90) {
            return com.android.pelrivik.baseui.R.string.Softwaremanagement_RecentUse3Month;
        } else if (days < 180) {
            return com.android.pelrivik.baseui.R.string.Softwaremanagement_RecentUse6Month;
        } else if (days < 365) {
            return com.android.pelrivik.baseui.R.string.Softwaremanagement_RecentUse1Year;
        } else {
            return com.android.pelrivik.baseui.R.string.Softwaremanagement_Unuse1Year;
        }
    }

    /**
     * Does not notify the adapter, so already bound rows keep their mode until they are rebound.
     */
    public void setShowLastUsed(boolean showLastUsed) {
        this.showLastUsed = showLastUsed;
    }
}
