/*
 * Shows a game-acceleration guide dialog with an icon decoded from bytes passed in through the
 * fragment arguments. withIcon stores the bytes before the dialog is shown, onCreate copies them
 * into iconBytes, and bindViews then decodes them to a 74dp square bitmap for the icon view. Both
 * the confirm text and a tap anywhere on the whole layout dismiss it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.BitmapUtil
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.GlideUtils

class GameAccelerateGuide1Dialog : BaseDialog() {
    companion object {
        private const val TYPE_ICON = "type_icon"
    }

    private var iconBytes: ByteArray? = null
    private var label = ""

    override fun bindViews(view: View?) {
        GlideUtils.loadImage(
            BitmapUtil.bytesToBitmap(
                iconBytes,
                DeviceUtils.dp2px(74f),
                DeviceUtils.dp2px(74f)
            ), requireView().findViewById<ImageView>(R.id.ivIcon)
        )
    }

    /**
     * Must be called before the dialog is shown, since onCreate reads the bytes from arguments; it
     * replaces any previous arguments and returns this for chaining.
     */
    fun withIcon(icon: ByteArray): GameAccelerateGuide1Dialog {
        arguments = Bundle().apply {
            putByteArray(TYPE_ICON, icon)
        }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            iconBytes = it.getByteArray(TYPE_ICON)
        }
    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(R.id.vgWhole).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onViewInflated() {
        setStatusBarPaddingView(requireView().findViewById<RelativeLayout>(R.id.vgWhole))
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_game_clean_guide1
    }

    /**
     * Returning false leaves every key event unhandled, so default key handling such as back still
     * applies.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun initView() {
    }

}
