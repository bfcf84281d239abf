/*
 * Plain RelativeLayout subclass with no behaviour of its own, built through its two-argument
 * constructor.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class MsgCtrlView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs)
