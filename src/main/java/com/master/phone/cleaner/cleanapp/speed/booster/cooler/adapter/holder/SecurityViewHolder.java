/*
 * Binds a risk row by reusing the parent holder's display, then wires the fix, ignore and row
 * clicks to one OnTwoClickListener. The listener may be set before or after binding, because each
 * click reads the field when it happens.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.view.View;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;

/**
 * One risk in the safety check list. It shows the risk like the ignore list does and adds the
 * two actions: fix (tv_repair) and ignore (tv_ignore). Tapping a clipboard risk shows its texts.
 */
public class SecurityViewHolder extends SecurityIgnoreViewHolder {
    private OnTwoClickListener twoClickListener;

    public SecurityViewHolder(Context context) {
        super(context);
    }

    public void setOnTwoClickListener(OnTwoClickListener listener) {
        twoClickListener = listener;
    }

    @Override
    public void bindData(Security data) {
        super.bindData(data);
        // Null data shows only what the parent binds and wires no actions.
        if (data == null) {
            return;
        }
        tv_repair.setOnClickListener(v -> {
            if (twoClickListener != null) {
                twoClickListener.onFixClick(data);
            }
        });
        findViewById(R.id.tv_ignore).setOnClickListener(v -> {
            if (twoClickListener != null) {
                twoClickListener.onIgnoreClick(data);
            }
        });
        // Only type 1 rows are clickable; other rows get a null listener, which clears one left
        // from an earlier bind when the holder is reused.
        setOnClickListener(data.getType() != 1 ? null : v -> {
            if (twoClickListener != null) {
                twoClickListener.showClipboardDialog(data);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_security;
    }

    /** The actions of a risk row. */
    public interface OnTwoClickListener {
        void onFixClick(Security security);

        void onIgnoreClick(Security security);

        void showClipboardDialog(Security security);
    }
}
