/*
 * Scans the text already set for bracketed phrases and wraps each one, brackets included, in a
 * ClickableSpan numbered from 0 in reading order, then installs LinkMovementMethod so taps reach
 * those spans.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** A text whose 《…》 phrases are links (the agreements); a tap on the n-th one reports n. */
class AutoLinkStyleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface LinkClickCallBack {
        fun onLinkClick(position: Int)
    }

    fun setOnClickCallBack(callBack: LinkClickCallBack) {
        // Only text set before this call gets links; setting the text again later replaces the
        // spans.
        val linked = SpannableString(text)
        // [^》]* ends each match at the first closing bracket, so 《A》和《B》 gives links 0 and 1, and
        // an unclosed 《 gives none.
        Regex("《[^》]*》").findAll(linked).forEachIndexed { position, match ->
            linked.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = callBack.onLinkClick(position)
            }, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = linked
        // Without this movement method the ClickableSpans would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()
    }
}
