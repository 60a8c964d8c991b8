/*
 * Binds a white-list group header: the name with its child count, and a three-state check box for
 * the whole group that is shown only in selection mode. The adapter wires the row click and the
 * expanded look through the two extra methods. Clicking the check box changes the group's own
 * checked state before the listener is told, so the model changes even when no listener is set.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;

/**
 * A group row of the junk white list: its name and count, and in selection mode a check box for
 * the whole group.
 */
public class TrashWhiteGroupItemViewHolder extends GroupVH {

    /** Told when the user checks or clears a whole group. */
    public interface OnGroupCheckListener {
        void onGroupChecked(int groupPosition, boolean isChecked, TrashGroup group);
    }

    private final TextView tvName;
    private final ImageView ivChoose;

    public TrashWhiteGroupItemViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_name);
        ivChoose = itemView.findViewById(R.id.iv_choose);
    }

    public void bind(int groupPosition, TrashGroup group, OnGroupCheckListener listener, boolean chooseAll) {
        // Example: a group named Cache with three children shows "Cache (3)".
        tvName.setText(group.getName() + " (" + group.getChildList().size() + ")");
        ivChoose.setVisibility(chooseAll ? View.VISIBLE : View.GONE);
        // Status 2 shows the checked icon, 1 shows a third, separate drawable, and any other value
        // shows the unchecked icon.
        ivChoose.setImageResource(group.getStatus() == 2 ? R.drawable.ic_choose
                : group.getStatus() == 1 ? R.drawable.trash_child_item_view_holder_01e9 : R.drawable.ic_un_choose);
        ivChoose.setOnClickListener(v -> {
            // Only status 2 is turned off. Statuses 0 and 1 both become checked, so a group at
            // status 1 gets checked true. The icon is not redrawn here and waits for a rebind.
            boolean checked = group.getStatus() != 2;
            group.setChecked(checked);
            if (listener != null) {
                listener.onGroupChecked(groupPosition, checked, group);
            }
        });
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void updateExpandState(boolean expanded) {
        // Sets only the row's activated state, which views styled for that state can reflect;
        // nothing else changes.
        itemView.setActivated(expanded);
    }
}
