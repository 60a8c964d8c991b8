/*
 * Draws a section header in the security list, choosing between the dangerous and the safe variant
 * from the type given to the constructor rather than from the bound item. bindData sets the top
 * divider's visibility, the header text and the icon from that single flag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityTitleViewHolder extends BaseHolder<Security> {
    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.v_line_top)
    View v_line_top;
    /**
     * Fixed for the holder's lifetime; 7 selects the dangerous header and any other value selects
     * the safe one.
     */
    private int type;

    public SecurityTitleViewHolder(Context context, int type) {
        super(context);
        this.type = type;
    }


    @Override
    public void bindData(Security data) {
        // The item only gates binding; an empty one leaves the header unchanged.
        if (ObjectUtils.isEmpty(data)) return;
        // type 7 marks the dangerous section header
        boolean isDangerous = (7 == type);
        v_line_top.setVisibility(isDangerous ? View.GONE : View.VISIBLE);
        /*标题*/
        tv_content.setText(getContext().getString(isDangerous ? R.string.Safety_Dangerous : R.string.Safety_Safety));
        /*icon*/
        iv_pic.setImageResource(isDangerous ? R.drawable.security_title_view_holder_0323 : R.drawable.security_title_view_holder_0324);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_security_title;
    }
}
