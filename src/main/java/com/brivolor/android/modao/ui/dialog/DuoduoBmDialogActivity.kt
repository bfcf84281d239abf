/*
 * Shows a centred dialog that cannot be dismissed by touching outside it. The join button opens
 * ChatActivity as a group chat for the id from the "groupid" extra and then closes the dialog. The
 * close icon only closes it.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ChatActivity
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener
import unnamed.ViewIds
import android.view.View

class DuoduoBmDialogActivity : BaseActivity() {
    /**
     * Read lazily on the first join click, and null if the extra was not supplied.
     */
    private val groupId by lazy { intent.getStringExtra("groupid") }

    override fun getLayoutId() = R.layout.activity_duoduo_bmsuccess

    override fun initViews() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)
        findViewById<TextView>(ViewIds.tv_join).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                startActivity<ChatActivity>("username" to groupId, "isGroup" to true)
                finish()
            }
        })

        findViewById<ImageView>(ViewIds.iv_close).setOnClickListener { finish() }
    }


}
