package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import com.pelrivik.android.base.IBaseView;

/**
 * 为垃圾清理结果页面定义View层
 */
public interface TrashCleanResultContract$View extends IBaseView {
}
