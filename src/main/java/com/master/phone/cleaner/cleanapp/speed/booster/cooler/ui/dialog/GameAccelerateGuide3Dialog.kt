/*
 * Shows a third game-acceleration guide step whose layout varies with a numeric size type.
 * withSize stores the value in the arguments, onCreate reads it back into size, and bindViews
 * toggles four placeholder views to match it. The confirm text and a tap on the whole layout both
 * dismiss the dialog.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class GameAccelerateGuide3Dialog : BaseDialog() {
    companion object {
        private const val TYPE_SIZE = "type_size"
    }

    /**
     * Stays null only when no arguments exist; after withSize it holds the stored value, or 0 if
     * the key was absent.
     */
    private var size: Int? = null

    override fun bindViews(view: View?) {
        // Show the placeholder views that match the size type
        when (size) {
            // Example: size 2 keeps v_null_0 and v_null_3 visible and removes v_null_1 and
            // v_null_2; any value other than 1, 2 or 3 leaves all four as the layout defines them.
            1 -> {
                this.view?.findViewById<View>(R.id.v_null_0)?.visibility = View.GONE
                this.view?.findViewById<View>(R.id.v_null_1)?.visibility = View.GONE
                this.view?.findViewById<View>(R.id.v_null_2)?.visibility = View.VISIBLE
                this.view?.findViewById<View>(R.id.v_null_3)?.visibility = View.VISIBLE
            }
            2 -> {
                this.view?.findViewById<View>(R.id.v_null_0)?.visibility = View.VISIBLE
                this.view?.findViewById<View>(R.id.v_null_1)?.visibility = View.GONE
                this.view?.findViewById<View>(R.id.v_null_2)?.visibility = View.GONE
                this.view?.findViewById<View>(R.id.v_null_3)?.visibility = View.VISIBLE
            }
            3 -> {
                this.view?.findViewById<View>(R.id.v_null_0)?.visibility = View.VISIBLE
                this.view?.findViewById<View>(R.id.v_null_1)?.visibility = View.VISIBLE
                this.view?.findViewById<View>(R.id.v_null_2)?.visibility = View.GONE
                this.view?.findViewById<View>(R.id.v_null_3)?.visibility = View.GONE
            }
        }
    }

    /**
     * Passing null writes no key, so onCreate's getInt falls back to 0 and no visibility branch
     * runs.
     */
    fun withSize(size: Int?): GameAccelerateGuide3Dialog {
        arguments = Bundle().apply {
            size?.let { putInt(TYPE_SIZE, it) }
        }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragment onCreate runs before the view is created, so size is set before the
        // view-dependent bindViews uses it.
        arguments?.let {
            size = it.getInt(TYPE_SIZE)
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
        return R.layout.dialog_game_clean_guide3
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun initView() {
    }

}
