/*
 * ButterKnife view binding for TrashCleanAnimationActivity: the constructor looks up five views in
 * the given root and assigns them to the activity's fields, and unbind clears them again.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class TrashCleanAnimationActivity_ViewBinding implements Unbinder {
    private TrashCleanAnimationActivity target;

    @UiThread
    public TrashCleanAnimationActivity_ViewBinding(TrashCleanAnimationActivity target, View source) {
        this.target = target;

        target.mFanView = Utils.findRequiredViewAsType(source, R.id.fan_view, "field 'mFanView'", ImageView.class);
        target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'tvUnit'", TextView.class);
        target.mLayoutMain = Utils.findRequiredView(source, R.id.layout_main, "field 'mLayoutMain'");
        target.mRlAnim = Utils.findRequiredViewAsType(source, R.id.rotate_view, "field 'mRlAnim'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashCleanAnimationActivity target = this.target;
        // unbind works once; a second call throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFanView = null;
        target.tvCleanedSize = null;
        target.tvUnit = null;
        target.mLayoutMain = null;
        target.mRlAnim = null;
    }

}
