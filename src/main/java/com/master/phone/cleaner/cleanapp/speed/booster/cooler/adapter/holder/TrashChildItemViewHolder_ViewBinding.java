/*
 * Binds the nine views of TrashChildItemViewHolder by looking each one up by id in the source view
 * and assigning it to the holder's package-level fields; unbind sets them back to null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class TrashChildItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind; null afterwards marks the bindings as cleared.
     */
    private TrashChildItemViewHolder target;

    @UiThread
    public TrashChildItemViewHolder_ViewBinding(TrashChildItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is absent or the view is of
        // the wrong class.
        target.ivTypeIcon = Utils.findRequiredViewAsType(source, R.id.item_file_icon, "field 'ivTypeIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.item_file_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.item_file_desc, "field 'tvDesc'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.item_file_size, "field 'tvTotalSize'", TextView.class);
        target.mCheckView = Utils.findRequiredViewAsType(source, R.id.item_select_media, "field 'mCheckView'", ImageView.class);
        target.moregarbage_icon = Utils.findRequiredViewAsType(source, R.id.moregarbage_icon, "field 'moregarbage_icon'", ImageView.class);
        target.recyclerViewDetails = Utils.findRequiredViewAsType(source, R.id.recyclerViewDetails, "field 'recyclerViewDetails'", RecyclerView.class);
        // separator and layoutItem are plain Views, so they need no type check.
        target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
        target.layoutItem = Utils.findRequiredView(source, R.id.layout_item, "field 'layoutItem'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashChildItemViewHolder target = this.target;
        // A second unbind call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTypeIcon = null;
        target.tvName = null;
        target.tvDesc = null;
        target.tvTotalSize = null;
        target.mCheckView = null;
        target.moregarbage_icon = null;
        target.recyclerViewDetails = null;
        target.separator = null;
        target.layoutItem = null;
    }
}
