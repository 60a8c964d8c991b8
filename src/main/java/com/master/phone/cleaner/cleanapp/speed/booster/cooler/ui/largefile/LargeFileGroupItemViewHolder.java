/*
 * Draws the group header row for the large-file list. It shows a TrashGroup's name, icon,
 * formatted total size and a three-state choose-all icon, and passes choose-all taps to an
 * OnGroupCheckListener. Expansion is shown through tvTypeName's selected state. The selection
 * totals are handled by the listener; this class only flips the icon's selected flag and
 * data.checked.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

public class LargeFileGroupItemViewHolder extends GroupVH {
    @BindView(R.id.type_name_tv) TextView tvTypeName;
    @BindView(R.id.iv_icon) ImageView mIvIcon;
    @BindView(R.id.choose_all_iv) ImageView mChooseAll;
    @BindView(R.id.total_size_tv) TextView tvTotalSize;

    View.OnClickListener itemClickListener;

    public LargeFileGroupItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindData(final int position, final TrashGroup data, final OnGroupCheckListener listener) {
        tvTypeName.setText(data.getName());

        // convertStorageSize splits the byte count into a value and a unit. The formatted value
        // and the unit are joined with no space.
        final StorageSize trashSizeRes = StorageUtil.convertStorageSize(data.totalSize);
        tvTotalSize.setText(CleanUnitUtil.formatSize(trashSizeRes) + trashSizeRes.sizeUnit);

        tvTypeName.setSelected(data.isExpand);
        mIvIcon.setImageResource(data.getIconResId());
        // Matches getGroupStatus: 0 none, 1 some, 2 all. Any other value leaves the image as it
        // was.
        switch (data.getStatus()) {
            case 0:
                mChooseAll.setImageResource(R.drawable.ic_un_choose);
                break;
            case 1:
                mChooseAll.setImageResource(R.drawable.choose_ing);
                break;
            case 2:
                mChooseAll.setImageResource(R.drawable.ic_choose);
                break;
        }
        // Set again on every bind so the click uses this row's current position and data.
        mChooseAll.setOnClickListener(view -> onChooseAllClicked(data, listener, position, view));
    }

    private void onChooseAllClicked(TrashGroup data, OnGroupCheckListener listener, int position, View view) {
        // The listener and data.checked both receive the icon's new selected state.
        mChooseAll.setSelected(!mChooseAll.isSelected());
        data.setChecked(mChooseAll.isSelected());
        L.log("mChooseAll.setOnClickListener  data.getStatus() : " + data.getStatus());
        listener.onGroupChecked(position, mChooseAll.isSelected(), data);
    }

    /**
     * Kept in a field as well as set on itemView.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        itemView.setOnClickListener(listener);
    }

    public void setExpanded(boolean isExpanded) {
        tvTypeName.setSelected(isExpanded);
    }

    public interface OnGroupCheckListener {

        void onGroupChecked(int groupPosition, boolean isChecked, TrashGroup group);
    }

}
