/*
 * Binds the seven views of TrashGroupItemViewHolder by id from the source view into the holder's
 * fields and clears them again in unbind.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class TrashGroupItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Stays set until unbind; null means the bindings were already cleared.
     */
    private TrashGroupItemViewHolder target;

    @UiThread
    public TrashGroupItemViewHolder_ViewBinding(TrashGroupItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view is of the wrong
        // class.
        target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.trash_type, "field 'tvTypeName'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.total_size, "field 'tvTotalSize'", TextView.class);
        target.ivChooseAll = Utils.findRequiredViewAsType(source, R.id.choose_all, "field 'ivChooseAll'", ImageView.class);
        target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RelativeLayout.class);
        target.groupLayout = Utils.findRequiredViewAsType(source, R.id.group_layout, "field 'groupLayout'", RelativeLayout.class);
        target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
        // layoutTitle is a plain View, so it needs no type check.
        target.layoutTitle = Utils.findRequiredView(source, R.id.layoutTitle, "field 'layoutTitle'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashGroupItemViewHolder target = this.target;
        // Calling unbind twice throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTypeName = null;
        target.tvTotalSize = null;
        target.ivChooseAll = null;
        target.group = null;
        target.groupLayout = null;
        target.layoutAd = null;
        target.layoutTitle = null;
    }
}
