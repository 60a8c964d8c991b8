/*
 * Shows one feedback reason as text with a platform check box drawable at its left edge. The base
 * holder supplies the view from getLayoutId, and tvContent is looked up once, right after the base
 * constructor returns.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Feedback;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

/**
 * One reason of the VIP feedback list: its text with a ticked or empty box on the left.
 */
public class VipFeedbackViewHolder extends BaseHolder<Feedback> {
    private final TextView tvContent;

    public VipFeedbackViewHolder(Context context) {
        super(context);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_feedback;
    }

    @Override
    public void bindData(Feedback data) {
        // super runs first so the base holder receives the item even when it is null. A null item
        // then returns early and leaves the views showing whatever they held before.
        super.bindData(data);
        if (data == null) {
            return;
        }
        tvContent.setText(data.getType());
        // Only the left drawable is set; the three zeros mean no drawable on the top, right or
        // bottom.
        tvContent.setCompoundDrawablesWithIntrinsicBounds(data.isCheck()
                ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background, 0, 0, 0);
    }
}
