/*
 * Renders one Media tile: the picture loaded from its path through Glide, video badges shown or
 * hidden by media kind, and a checkbox that mirrors the checked flag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.GlideUtils;

public class AppSpecialMediaSelectorViewHolder extends BaseHolder<Media> {
    @BindView(R.id.item_media)
    ImageView mediaImg;

    @BindView(R.id.item_select_media)
    CheckBox selectIt;
    @BindView(R.id.item_video_icon)
    ImageView videoIcon;
    @BindView(R.id.item_video_time)
    TextView videoTime;

    /**
     * The view binding does not look this view up, so each use checks it for null first.
     */
    ImageView   videoMask;


    public AppSpecialMediaSelectorViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Media data) {
        //根据媒体项类型加载
        GlideUtils.loadImage(data.path, mediaImg);
        // Media that is neither video nor image leaves the badges as the previous bind set them,
        // since recycled holders keep their view state.
        if (data.isVideo()) {

            videoIcon.setVisibility(View.VISIBLE);
            videoTime.setVisibility(View.VISIBLE);
            if (videoMask != null) {
                videoMask.setVisibility(View.VISIBLE);
            }
        }
        if (data.isImage()) {
            videoIcon.setVisibility(View.GONE);
            videoTime.setVisibility(View.GONE);
            if (videoMask != null) {
                videoMask.setVisibility(View.GONE);
            }
        }
        // Both branches set the box explicitly so a recycled tile never keeps the previous item's
        // check.
        if (data.checked) {
            selectIt.setChecked(true);
        } else {
            selectIt.setChecked(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_app_special_media_selector;
    }
}
