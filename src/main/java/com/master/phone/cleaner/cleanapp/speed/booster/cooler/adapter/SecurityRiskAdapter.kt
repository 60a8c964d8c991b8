/*
 * BaseQuickAdapter that fills item_security_risk rows for AppInfo entries. Each row shows the app
 * name, an icon looked up through AppInstallReceiver by package name, and a source line made of a
 * label string followed by the source name.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import android.widget.ImageView
import android.widget.TextView

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver

class SecurityRiskAdapter : BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.item_security_risk) {
    override fun convert(helper: BaseViewHolder?, item: AppInfo?) {
        bindInfo(helper, item)
    }


    protected fun bindInfo(holder: BaseViewHolder?, info: AppInfo?) {
        // A null holder or item leaves the row unchanged.
        if (holder == null || info == null) {
            return
        }
        holder.setText(com.cylerix.android.battery.R.id.tv_name, info.appName)
        val tvFrom = holder.getView<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_from)
        val ivIcon = holder.getView<ImageView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_icon)
        val drawable = AppInstallReceiver.getAppIcon(info.packageName)
        // Setting null when no icon is found stops a recycled row from keeping the previous app's
        // icon.
        if (drawable != null) {
            ivIcon.setImageDrawable(drawable)
        } else {
            ivIcon.setImageDrawable(null)
        }
        // A null or blank fromName falls back to the unknown-source text, so the label is always
        // followed by some text.
        if (info.fromName.isNullOrBlank()) {
            tvFrom.text =
                mContext.getText(com.android.pelrivik.baseui.R.string.safety_txt_Authorityrisk9).toString() +
                        mContext.getText(com.android.pelrivik.baseui.R.string.ChargeProtection_Unknow)
        } else {
            tvFrom.text =
                mContext.getText(com.android.pelrivik.baseui.R.string.safety_txt_Authorityrisk9).toString() + info.fromName
        }
    }
}
