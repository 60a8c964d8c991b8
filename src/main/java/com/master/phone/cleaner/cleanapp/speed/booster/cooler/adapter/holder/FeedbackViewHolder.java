/*
 * Shows one Feedback entry as a single text row whose left drawable marks whether it is chosen.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import butterknife.BindView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Feedback;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.ObjectUtils;

public class FeedbackViewHolder extends BaseHolder<Feedback> {
    @BindView(R.id.tv_content)
    TextView tv_content;

    public FeedbackViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Feedback data) {
        if (ObjectUtils.isEmpty(data)) {
            return;
        }
        tv_content.setText(data.getType());
        // ic_choose when isCheck is true, ic_un_choose otherwise; setting it on every bind keeps
        // recycled rows from showing a stale mark.
        Drawable drawable = CommonUtil.getDrawable(getContext(), data.isCheck() ? com.pelrivik.android.base.R.drawable.ic_choose : com.pelrivik.android.base.R.drawable.ic_un_choose);
        // Only the left slot gets the drawable; the top, right and bottom slots are cleared.
        tv_content.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_feedback;
    }
}
