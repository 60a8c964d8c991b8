/*
 * A ClickableSpan that forwards taps and restyles its text, plus a helper that attaches one to a
 * SpannableString; a TextView delivers the taps only when it uses a link movement method.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span drawn in its own colour without underline, passing taps to a listener.
 */
class TextClickClickableSpan(private val color: Int, private val listener: View.OnClickListener?) : ClickableSpan() {

    override fun onClick(widget: View) {
        listener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Not calling super drops the default link colour and underline entirely.
        ds.color = color
        ds.isUnderlineText = false
    }
}

/** Makes the last occurrence of [text] in [spannable] clickable in [color]. */
fun addTextClick(spannable: SpannableString, text: String, color: Int, listener: View.OnClickListener?) {
    // Picks the final match, so only the last "Terms" in "Terms of use: Terms" is marked; no match
    // leaves the text unchanged.
    val start = spannable.toString().lastIndexOf(text)
    if (start < 0) {
        return
    }
    spannable.setSpan(TextClickClickableSpan(color, listener), start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
