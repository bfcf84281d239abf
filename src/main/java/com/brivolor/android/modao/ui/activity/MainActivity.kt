package com.brivolor.android.modao.ui.activity

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.RegGiveDialogActivity
import com.brivolor.android.modao.ui.fragment.MainFragment
import com.brivolor.android.modao.ui.fragment.MessageFragment
import com.brivolor.android.modao.ui.fragment.MineFragment
import com.brivolor.android.modao.ui.fragment.Video2Fragment
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

/**
 * The main screen: the home, video, message and "me" pages under a bottom bar. The fuel score a
 * new user was given at sign-up is shown here once.
 */
class MainActivity : BaseActivity() {

    /** Status 2 is the recommended videos. */
    private val pages: List<Fragment> by lazy {
        listOf(MainFragment(), Video2Fragment().apply { arguments = bundleOf("status" to 2) }, MessageFragment(), MineFragment())
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        val tabs = listOf(tv_home, tv_video, tv_message, tv_mine)
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                tabs.forEach { it.isSelected = it == tab }
                // A page is added once and then hidden and shown, so that it stays attached and hears onHiddenChanged.
                supportFragmentManager.beginTransaction().apply {
                    pages.filter { it.isAdded }.forEach { if (it == pages[index]) show(it) else hide(it) }
                    if (!pages[index].isAdded) add(R.id.fl_content, pages[index])
                }.commitNow()
            }
        }
        tv_home.performClick()
        if (MApplication.score.isNotEmpty()) {
            startActivity<RegGiveDialogActivity>("fuel_score" to MApplication.score)
            MApplication.score = ""
        }
    }
}
