package com.brivolor.android.modao.ui.activity

import android.view.View

/**
 * One shared instance, since it holds no state; a click does nothing.
 */
object NoOpClickListener : View.OnClickListener{
    override fun onClick(view: View?) {}
}
