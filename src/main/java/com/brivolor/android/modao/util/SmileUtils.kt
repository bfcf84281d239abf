package com.brivolor.android.modao.util

import android.content.Context
import android.text.Spannable
import android.text.style.ImageSpan

/**
 * Emoticons in chat text. Each field is the token a message carries for one emoticon; the field's
 * name is also the name of the drawable shown in its place. ChatActivity reads the fields by name
 * through reflection, so they must stay public and keep these names.
 */
object SmileUtils {
    const val ee_1 = "[ee_1]"
    const val ee_2 = "[ee_2]"
    const val ee_3 = "[ee_3]"
    const val ee_4 = "[ee_4]"
    const val ee_5 = "[ee_5]"
    const val ee_6 = "[ee_6]"
    const val ee_7 = "[ee_7]"
    const val ee_8 = "[ee_8]"
    const val ee_9 = "[ee_9]"
    const val ee_10 = "[ee_10]"
    const val ee_11 = "[ee_11]"
    const val ee_12 = "[ee_12]"
    const val ee_13 = "[ee_13]"
    const val ee_14 = "[ee_14]"
    const val ee_15 = "[ee_15]"
    const val ee_16 = "[ee_16]"
    const val ee_17 = "[ee_17]"
    const val ee_18 = "[ee_18]"
    const val ee_19 = "[ee_19]"
    const val ee_20 = "[ee_20]"
    const val ee_21 = "[ee_21]"
    const val ee_22 = "[ee_22]"
    const val ee_23 = "[ee_23]"
    const val ee_24 = "[ee_24]"
    const val ee_25 = "[ee_25]"
    const val ee_26 = "[ee_26]"
    const val ee_27 = "[ee_27]"
    const val ee_28 = "[ee_28]"
    const val ee_29 = "[ee_29]"
    const val ee_30 = "[ee_30]"
    const val ee_31 = "[ee_31]"
    const val ee_32 = "[ee_32]"
    const val ee_33 = "[ee_33]"
    const val ee_34 = "[ee_34]"
    const val ee_35 = "[ee_35]"

    private val emoticons = (1..35).map { "[ee_$it]" }.toSet()

    fun containsKey(key: String) = emoticons.contains(key)

    /**
     * Returns text with every emoticon token drawn as its image.
     */
    fun getSmiledText(context: Context, text: CharSequence?): Spannable {
        val spannable = Spannable.Factory.getInstance().newSpannable(text ?: "")
        for (token in emoticons) {
            var start = spannable.indexOf(token)
            while (start >= 0) {
                val name = token.substring(1, token.length - 1)
                val id = context.resources.getIdentifier(name, "drawable", context.packageName)
                spannable.setSpan(ImageSpan(context, id), start, start + token.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = spannable.indexOf(token, start + token.length)
            }
        }
        return spannable
    }
}
