/*
 * Lists plain String titles with one GameTitleViewHolder per row. createHolder builds each holder
 * from the parent's context, and bindHolder passes the string to bindData.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.GameTitleViewHolder;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class GameTitleAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Because this field is static, one value is shared across all instances of this adapter
     * instead of being kept per list.
     */
    public static int titleTag;//当前选择的列表
    @Override
    protected void onBindView(View view, String o, int position) {
        bindHolder((BaseHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        GameTitleViewHolder holder = new GameTitleViewHolder(parent.getContext());
        return holder;
    }

    protected void bindHolder(BaseHolder holder, String o, int position) {
        holder.bindData(o);
    }
}
