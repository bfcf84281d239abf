/*
 * Shows one member's detail screen. The back icon finishes the activity, the authority field opens
 * an action sheet of three roles, and the name field opens ChangeNameDialogActivity to edit the
 * name. The edited name comes back through launcher, whose callback writes the returned "name"
 * extra into tv_bzmc. Role choices only change the displayed text and are not stored anywhere
 * else.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.ChangeNameDialogActivity
import kotlinx.android.synthetic.main.activity_organization_members_info.*
import unnamed.ActionSheetDialog

class OrganizationMembersInfoActivity : BaseActivity() {
    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity reaches STARTED, as registerForActivityResult requires.
     */
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data: Intent? = result.data
            // A cancelled result, or one without data, leaves the current text unchanged.
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                val name: String? = data.getStringExtra("name")
                tv_bzmc.setText(name)
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_organization_members_info
    }

    override fun initView() {
        headerTitle.setText("李四")
        iv_back.setOnClickListener {
            finish()
        }
        tv_authority.setOnClickListener {
            // Each tap builds a new sheet, and every item's listener ignores its position and
            // writes its own fixed label into tv_authority.
            val dialog = ActionSheetDialog(activityContext!!).apply {
                setup()
                setTitle("请选择需要设置的成员权限")
                setCancelable(true)
                addItem("会长", ActionSheetDialog.ActionSheetStyle.Write, object : ActionSheetDialog.ActionListener {
                    override fun onItemClick(position: Int) {
                        tv_authority.setText("会长")
                    }
                })
                addItem(
                    "管理员",
                    ActionSheetDialog.ActionSheetStyle.Write,
                    object : ActionSheetDialog.ActionListener {
                        override fun onItemClick(position: Int) {
                            tv_authority.setText("管理员")
                        }
                    })
                addItem("成员", ActionSheetDialog.ActionSheetStyle.Write, object : ActionSheetDialog.ActionListener {
                    override fun onItemClick(position: Int) {
                        tv_authority.setText("成员")
                    }
                })
            }
            dialog.show()
        }
        tv_bzmc.setOnClickListener {
            // The dialog gets the preset name and a prompt through the "name" and "tips" extras,
            // and the launcher callback reads the edited value back from "name".
            launcher.launch(
                Intent(
                    this@OrganizationMembersInfoActivity,
                    ChangeNameDialogActivity::class.java
                ).putExtra("name", "王五").putExtra("tips", "请输入成员名称")
            )
        }
    }
}
