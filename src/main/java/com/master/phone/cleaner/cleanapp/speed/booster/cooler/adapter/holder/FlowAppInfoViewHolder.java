/*
 * Renders one row of per-app data usage: bindData fills the icon, the name, the formatted usage
 * and a progress bar showing the app's share of a total. The total comes from setAllFlow, which
 * must be called with a nonzero value before bindData because the share divides by it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.ObjectUtils;

public class FlowAppInfoViewHolder extends BaseHolder<FlowAppInfo> {
    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_apk_name)
    TextView tv_apk_name;
    @BindView(R.id.tv_apk_size)
    TextView tv_apk_size;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.progress_bar_flow)
    ProgressBar progress_bar_flow;
    private long allFlow;

    public void setAllFlow(long allFlow){
        this.allFlow = allFlow;
    }

    public FlowAppInfoViewHolder(Context context) {
        super(context);
    }


    @Override
    public void bindData(FlowAppInfo info) {
        if (ObjectUtils.isEmpty(info)) return;
        // The share is usage times 100 divided by the total, computed in long arithmetic and then
        // truncated, e.g. 300 of 1200 bytes gives 25; multiplying first keeps small shares from
        // rounding down to zero.
        int progress = (int) (info.getFlow()*100L/allFlow);
        progress_bar_flow.setProgress(progress);
        /*App icon*/
        iv_pic.setImageDrawable(info.getIcon());
        /*Application of the name*/
        tv_apk_name.setText(info.getName());
        /*Application of the flow*/
        tv_apk_size.setText(FileUtils.formatSizeValue(info.getFlow(), "%.2f")+ FileUtils.getSizeUnit(info.getFlow()));


    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_flow_app_info;
    }


}
