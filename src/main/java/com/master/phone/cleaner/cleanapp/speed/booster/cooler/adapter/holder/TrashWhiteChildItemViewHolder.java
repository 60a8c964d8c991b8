/*
 * Binds one white-listed junk item and passes its two actions to a listener. bind shows the
 * child's name, or its path when the name is empty, and uses the selection-mode flag to choose
 * between the check box and the remove button. The holder keeps no selection state of its own: its
 * clicks only report to the OnChildCheckListener, which must update the model and rebind the row.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;

/**
 * A kept item of the junk white list: its name, a remove button, and in selection mode a check
 * box.
 */
public class TrashWhiteChildItemViewHolder extends ChildVH {

    /** Told when an item is checked or cleared, or removed from the white list. */
    public interface OnChildCheckListener {
        void onChildChecked(int groupPosition, int childPosition, boolean isChecked, TrashGroup group, TrashChild child);

        /**
         * This holder always passes true for isDelete.
         */
        void onChildRemove(int groupPosition, int childPosition, TrashGroup group, TrashChild child, boolean isDelete);
    }

    private final TextView tvName;
    private final ImageView ivChoose;
    private final ImageView ivRemove;

    public TrashWhiteChildItemViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_name);
        ivChoose = itemView.findViewById(R.id.iv_choose);
        ivRemove = itemView.findViewById(R.id.iv_remove);
    }

    /**
     * chooseAll true shows the check box and hides the remove button, and false does the reverse.
     * Both click listeners are set again on every bind, which replaces the ones left by the row's
     * previous item.
     */
    public void bind(int groupPosition, int childPosition, TrashGroup group, TrashChild child,
                     OnChildCheckListener listener, boolean chooseAll) {
        tvName.setText(TextUtils.isEmpty(child.name) ? child.getPath() : child.name);
        ivChoose.setVisibility(chooseAll ? View.VISIBLE : View.GONE);
        ivRemove.setVisibility(chooseAll ? View.GONE : View.VISIBLE);
        ivChoose.setImageResource(child.isSelect() ? R.drawable.ic_choose : R.drawable.ic_un_choose);
        ivChoose.setOnClickListener(v -> {
            if (listener != null) {
                // Reports the opposite of the current selection but changes neither the child nor
                // the icon, so the icon only flips once the listener updates the child and
                // rebinds.
                listener.onChildChecked(groupPosition, childPosition, !child.isSelect(), group, child);
            }
        });
        ivRemove.setOnClickListener(v -> {
            if (listener != null) {
                // The index is looked up at click time rather than taken from childPosition, so it
                // matches the group's list as it is now. It is -1 if the child is no longer in
                // that list.
                listener.onChildRemove(groupPosition, group.getChildList().indexOf(child), group, child, true);
            }
        });
    }
}
