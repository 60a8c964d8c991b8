/*
 * Declares what each row type supplies: a layout resource, a one-time view lookup and setup,
 * per-row data binding and a click-listener hook.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

/**
 * BaseAdapterItem calls getLayoutId, initView and init once per holder, in that order; the adapter
 * calls bindData on every bind.
 */
public abstract class AbstractAdapterItem<T> {
    /**
     * 获取ItemView的资源id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 绘制ItemView
     */
    public abstract void initView(View view);

    /**
     * 初始化ItemView
     */
    public abstract void init();

    /**
     * 数据渲染到ItemView
     */
    public abstract void bindData(T model, int position, int highlighPosition);

    /**
     * ItemView的单击事件
     */
    public abstract void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener);
}
