/*
 * Lets the user rename a group in a centred dialog whose field is prefilled from the "name" extra.
 * Confirm sends the trimmed name to QrCodePresenter.updateGroup, and the presenter answers through
 * the ResultView callbacks. A type 1 result copies the new name into the cached chat user for this
 * group and closes the dialog. A failure only shows its message and leaves the dialog open for
 * another try.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import org.jetbrains.anko.toast
import unnamed.QrCodePresenter
import unnamed.ResultView
import unnamed.ViewIds

class EditGroupNameActivity : BaseActivity() , ResultView {
    private val presenter by lazy { QrCodePresenter(this) }

    private val groupId by lazy { intent.getStringExtra("groupId") }
    private val groupName by lazy { intent.getStringExtra("name") }

    override fun getLayoutId() = R.layout.activity_edit_groupname

    override fun initViews() {
        setupDialogWindow(Gravity.CENTER)
        findViewById<EditText>(ViewIds.tv_name).setText(groupName)
        findViewById<TextView>(ViewIds.tv_confirm).setOnClickListener {
            val name = findViewById<EditText>(ViewIds.tv_name).text.toString().trim()
            // The name is trimmed first, so a name of only spaces is refused with a prompt instead
            // of being sent.
            if (name == "") {
                toast("请输入群组名称")
            } else {
                val map = mutableMapOf<String, Any>()
                map["name"] = name
                presenter.updateGroup(prefs!!, groupId, map)
            }
        }
        findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener { finish() }
    }

    override fun onFailure(type: Int, msg: String) {
        toast(msg)
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 1) {
            toast("修改成功")
            val chatUser = MApplication.chatUsers[groupId]
            if (chatUser != null) {
                // The name is read again from the field and trimmed the same way as when it was
                // sent.
                chatUser.name = findViewById<EditText>(ViewIds.tv_name).text.toString().trim()
                MApplication.chatUsers[groupId] = chatUser
            }
            finish()
        }
    }

}
