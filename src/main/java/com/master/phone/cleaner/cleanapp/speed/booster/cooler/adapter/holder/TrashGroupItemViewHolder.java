/*
 * Binds a trash group header and has three layouts. Type 11 hides the group content. Type 5 shows
 * a clickable header with no arrow, size or choose-all. Every other type shows the arrow drawable,
 * the total size and a three-state choose-all image. A choose-all tap updates the group and
 * reports it through OnGroupCheckListener, title taps go to a listener that the caller supplies
 * via setTitleClickListener, and setExpanded mirrors expansion on the title.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

public class TrashGroupItemViewHolder extends GroupVH {
    /**
     * Kept alongside being attached to layoutTitle; bindGroup does not touch it.
     */
    View.OnClickListener titleClickListener;
    @BindView(R.id.trash_type)
    TextView tvTypeName;
    @BindView(R.id.total_size)
    TextView tvTotalSize;
    @BindView(R.id.choose_all)
    ImageView ivChooseAll;
    @BindView(R.id.group)
    RelativeLayout group;
    @BindView(R.id.group_layout)
    RelativeLayout groupLayout;
    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;
    @BindView(R.id.layoutTitle)
    View layoutTitle;

    public TrashGroupItemViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    public void bindGroup(final int groupPosition, final TrashGroup data, final OnGroupCheckListener changeListener) {
        // A type 11 row only hides its group content; no choose-all listener is set for it.
        if (data.getType() == 11) {
            BaseApp.getInstance().isVip();
            group.setVisibility(View.GONE);
            BaseApp.getInstance().isVip();
            if (false) {
                if (false) {
                    resetAd();
                    if (this.layoutAd != null) {
                        this.layoutAd.setVisibility(View.VISIBLE);
                    }
                }
            } else if (this.layoutAd != null && false && false) {
            }
        } else {
            if (data.getType() == 5) {
                groupLayout.setClickable(true);
                tvTypeName.setCompoundDrawables(null, null, null, null);
                tvTotalSize.setVisibility(View.GONE);
                ivChooseAll.setVisibility(View.GONE);
            } else {
                groupLayout.setClickable(false);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to the intrinsic size first; without bounds the arrow would not appear.
                Drawable drawable = group.getContext().getResources().getDrawable(R.drawable.trash_group_item_view_holder_019c);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvTypeName.setCompoundDrawables(null, null, drawable, null);
                tvTotalSize.setVisibility(View.VISIBLE);
                ivChooseAll.setVisibility(View.VISIBLE);
            }
            group.setVisibility(View.VISIBLE);
            layoutAd.setVisibility(View.GONE);
            tvTypeName.setText(data.getName());
            L.log("onBindView data.getChooseSize()() : " + data.getChooseSize());
            // The total size uses the same conversion and formatting as the child rows.
            StorageSize sizeInfo = StorageUtil.convertStorageSize(data.totalSize);
            tvTotalSize.setText(CleanUnitUtil.formatSize(sizeInfo) + sizeInfo.sizeUnit);
            // The title's selected state follows data.isExpand, so a rebind restores it after
            // recycling.
            tvTypeName.setSelected(data.isExpand);
            // Status 0 and 2 map to the unchosen and chosen images and 1 to a third drawable;
            // other values leave the previous image.
            switch (data.getStatus()) {
                case 0:
                    ivChooseAll.setImageResource(R.drawable.ic_un_choose);
                    break;
                case 1:
                    ivChooseAll.setImageResource(R.drawable.trash_child_item_view_holder_01e9);
                    break;
                case 2:
                    ivChooseAll.setImageResource(R.drawable.ic_choose);
                    break;
                default:
                    break;
            }

            ivChooseAll.setOnClickListener(view -> onChooseAllClick(data, changeListener, groupPosition, view));
        }
    }

    /**
     * The group and the listener both receive the new selected flag: a fully chosen group is
     * cleared, any other is chosen whole.
     */
    private void onChooseAllClick(TrashGroup data, OnGroupCheckListener changeListener, int groupPosition, View view) {
        // Example: status 2 gives false and clears the group; status 0 or 1 gives true and chooses
        // it whole.
        ivChooseAll.setSelected(data.getStatus() != 2);
        data.setChecked(ivChooseAll.isSelected());
        L.log("ivChooseAll.setOnClickListener  data.getStatus() : " + data.getStatus());
        changeListener.onChangeLinstner(groupPosition, ivChooseAll.isSelected(), data);
    }

    /**
     * The listener is stored and attached to the title layout immediately, so layoutTitle must
     * already be bound.
     */
    public void setTitleClickListener(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        layoutTitle.setOnClickListener(titleClickListener);
    }

    /**
     * Only the title's selected state changes; data.isExpand is left for the caller to keep in
     * step.
     */
    public void setExpanded(boolean isExpanded) {
        tvTypeName.setSelected(isExpanded);
    }

    private void resetAd() {
    }

    /**
     * Called after data.setChecked, so the group already holds the new flag when the listener
     * runs.
     */
    public interface OnGroupCheckListener {
        void onChangeLinstner(int groupPosition, boolean isSelect, TrashGroup data);
    }
}
