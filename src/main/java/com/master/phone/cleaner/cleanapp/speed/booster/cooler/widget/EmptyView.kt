/*
 * Inflates the empty-page layout into this RelativeLayout and fills in the image and message of
 * its tv_content text. The values come from the EmptyView styleable attributes in XML, and code
 * can call setPicAndTxt later to change either one.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.CommonUtil

/**
 * 页面无数据展示
 */
class EmptyView constructor(
    context: Context?,
    private val attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Both stay null unless the matching attribute appears in the XML.
     */
    private var picRes: Int? = null
    private var txtRes: Int? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this)
        //获得这个控件对应的属性。
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView)
        if (typedArray != null) {
            for (i in 0 until typedArray.indexCount) {
                val attr = typedArray.getIndex(i)
                // Index 0 of the styleable supplies the image and index 1 the text. Each default
                // resource is used only when the attribute is present but holds no resource id.
                when (attr) {
                    0 -> {
                        picRes = typedArray.getResourceId(attr, R.drawable.rank_monthly_fragment_0102)
                    }
                    1 -> {
                        txtRes = typedArray.getResourceId(
                            attr,
                            com.android.pelrivik.baseui.R.string.DataMonitoring_NoneContent
                        )
                    }
                }
            }
            // Both attributes must be given. If only one is set, neither is applied and the layout
            // keeps its own content.
            if (picRes != null && txtRes != null) {
                this.setPicAndTxt(picRes, txtRes)
            }
        }
    }

    /**
     * Passing null for either argument leaves that part unchanged. The image goes above the text
     * as tv_content's top compound drawable, drawn at its intrinsic size.
     */
    fun setPicAndTxt(pic: Int?, txt: Int?) {
        if (txt != null) {
            this.findViewById<TextView>(R.id.tv_content)?.setText(txt)
        }
        if (pic != null) {
            findViewById<TextView>(R.id.tv_content)
                ?.setCompoundDrawablesWithIntrinsicBounds(null, CommonUtil.getDrawable(context, pic), null, null)
        }
    }

}
