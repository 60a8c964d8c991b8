/*
 * Renders one file row in the large-file list: an icon chosen by trash type, the name, a size that
 * turns red above 100 MiB, an optional extra line, and a check toggle. bindData fills the views
 * from a TrashChild and rewires both click listeners each time the holder is reused. A check click
 * goes through onCheckClick, which may refuse the change based on the group status; otherwise it
 * flips the box, writes the new state into the child and reports it. A row click reports the
 * current check state without changing it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LargeFileChildItemViewHolder extends ChildVH {
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.item_file_icon)
    ImageView mIvIcon;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.item_file_name)
    TextView tvName;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.item_file_size)
    TextView tvTotalSize;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.item_select_media)
    ImageView mCheckView;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_addi_info)
    TextView mTvAddiInfo;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.item_file_title)
    View itemFileTitle;

    /**
     * Filled lazily the first time an apk row (type 4) is bound, from the application context.
     */
    private PackageManager packageManager;

    /**
     * Only paths under this prefix can yield a package name in getPackageNameFromPath.
     */
    private static final String ANDROID_DATA_PATH = Constants.EXTERNAL_STORAGE_PATH + "/Android/data/";
    private static final int ANDROID_DATA_PATH_LENGTH = ANDROID_DATA_PATH.length();

    public LargeFileChildItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private static Map<String, WeakReference<Drawable>> drawableCache = new HashMap<>();

    /**
     * Returns the first path segment after the prefix. For example, prefix +
     * "com.example.app/files/a.mp4" gives "com.example.app". It returns null for an empty path,
     * another prefix, or the bare prefix. For prefix + "///", split drops the trailing empty
     * strings and returns an empty array, which the length check turns into null.
     */
    private String getPackageNameFromPath(String path) {
        String packageName = null;
        if (!TextUtils.isEmpty(path) && path.startsWith(ANDROID_DATA_PATH) && path.length() > ANDROID_DATA_PATH_LENGTH) {
            String[] items = path.substring(ANDROID_DATA_PATH_LENGTH).split("/");
            if (items.length > 0) {
                packageName = items[0];
            }
        }
        return packageName;
    }


    public void bindData(int groupPosition, int childPosition, TrashGroup
            group, TrashChild child, OnChildCheckListener checkListener, OnChildClickListener clickListener) {

        tvName.setText(child.name);
        switch (child.trashType) {
            case 4://apk
                if (packageManager == null) {
                    packageManager = BaseApp.getInstance().getContext().getPackageManager();
                }
                ApkInfo apkInfo = child.getApkInfo();
                if (apkInfo != null && apkInfo.getIcon() != null) {
                    mIvIcon.setImageDrawable(apkInfo.getIcon());
                } else {
                    // The icon is cleared because a recycled holder would otherwise keep the
                    // previous row's image.
                    mIvIcon.setImageDrawable(null);
                }
                break;

            case 6:
                mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvIcon.setImageResource(R.drawable.default_img_rela);
                break;
            case 10:
                mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvIcon.setImageResource(R.mipmap.default_audio);
                break;
            // Every other type loads from the file's own path through Glide, using CENTER_CROP.
            default:
                mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadImage(child.path, mIvIcon);
        }

        if (child.trashType == 6) {
            // The extra line is hidden first because the holder is reused; it only reappears if
            // one of the checks below fills it.
            mTvAddiInfo.setVisibility(View.GONE);
            String packageName = getPackageNameFromPath(child.path);
            if (!TextUtils.isEmpty(packageName)) {
                String app_name = AppInstallReceiver.getAppName(packageName);
                if (!TextUtils.isEmpty(app_name)) {
                    mTvAddiInfo.setVisibility(View.VISIBLE);
                    mTvAddiInfo.setText(BaseApp.getInstance().getContext().getString(R.string.Largefile_From) + app_name);
                }
            }
            // 104857600 is 100 × 1024 × 1024 bytes, and the check is strict, so a file of exactly
            // 100 MiB keeps the normal color.
            if (child.getSize() > 104857600L) {
                tvTotalSize.setTextColor(0xFFFF5959);
                // If the source-app line is already showing, it takes priority over the size tip.
                if (mTvAddiInfo.getVisibility() != View.VISIBLE) {
                    mTvAddiInfo.setVisibility(View.VISIBLE);
                    mTvAddiInfo.setText(R.string.Largefile_tipscontent3);
                }
            } else {
                tvTotalSize.setTextColor(ContextCompat.getColor(BaseApp.getInstance().getContext(), com.pelrivik.android.base.R.color.t2));
            }
        } else {
            if (child.getSize() > 104857600L) {
                tvTotalSize.setTextColor(0xFFFF5959);
            } else {
                tvTotalSize.setTextColor(ContextCompat.getColor(BaseApp.getInstance().getContext(), com.pelrivik.android.base.R.color.t2));
            }
            mTvAddiInfo.setVisibility(View.GONE);
        }

        // The formatted number and its unit are joined directly, with nothing added in between.
        StorageSize fileSize = StorageUtil.convertStorageSize(child.getSize());
        tvTotalSize.setText(CleanUnitUtil.formatSize(fileSize) + fileSize.sizeUnit);

        mCheckView.setSelected(child.isSelect);
        // The listeners are set again on every bind so that the lambdas capture this row's current
        // group, child and positions, not those of an earlier row.
        mCheckView.setOnClickListener(v -> onCheckClick(group, child, checkListener, groupPosition, childPosition, v));
        itemView.setOnClickListener(v -> onItemClick(clickListener, groupPosition, childPosition, group, child, v));
    }

    private void onCheckClick(TrashGroup group, TrashChild child, OnChildCheckListener checkListener,
                              int groupPosition, int childPosition, View v) {
        // When the group status is 2, a selected box can't be turned off. When it is 0, an
        // unselected box can't be turned on. In every other case the box flips; for example, with
        // status 1 and an unselected box, the child becomes selected and the listener gets true.
        if (group.getStatus() == 2 && !mCheckView.isSelected()) {
            return;
        } else if (group.getStatus() == 0 && mCheckView.isSelected()) {
            return;
        }
        mCheckView.setSelected(!mCheckView.isSelected());
        // The child model is updated before the listener runs, so the listener sees the new
        // selection.
        child.setSelect(mCheckView.isSelected());
        checkListener.onChildCheck(groupPosition, childPosition, mCheckView.isSelected(), group, child);
    }

    private void onItemClick(OnChildClickListener listener, int groupPosition, int childPosition,
                             TrashGroup group, TrashChild child, View v) {
        // Reports the current check state without changing it.
        listener.onChildClick(groupPosition, childPosition, mCheckView.isSelected(), group, child);
    }

    public interface OnChildCheckListener {
        void onChildCheck(int groupPosition, int childPosition, boolean isChecked, TrashGroup group, TrashChild child);
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition, boolean isChecked, TrashGroup group, TrashChild child);
    }
}
