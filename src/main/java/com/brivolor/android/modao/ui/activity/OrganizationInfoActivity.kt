/*
 * Shows an organization's page as three tabs in a ViewPager and reports back to the caller on
 * leaving. The organization id and the caller's list position are read lazily from the launching
 * intent, and the id is passed to each tab's fragment. Both the back icon and the hardware back
 * key send back the position and hasFollower with RESULT_OK when a position was supplied;
 * otherwise they just finish.
 */
package com.brivolor.android.modao.ui.activity

import android.view.KeyEvent

import androidx.viewpager.widget.PagerAdapter

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.ui.fragment.CarFriendFragment
import com.brivolor.android.modao.ui.fragment.MyCarFragment
import com.brivolor.android.modao.ui.fragment.StaggeredFragment

import kotlinx.android.synthetic.main.activity_organization_info.*

import unnamed.TabEntry

class OrganizationInfoActivity : BaseActivity() {



    override fun getLayoutId(): Int {
        return R.layout.activity_organization_info
    }
    override fun initView() {
        val mFragments=
            mutableListOf(TabEntry("动态", StaggeredFragment.create("1",organizationId)), TabEntry("车友圈",
                CarFriendFragment.newInstance(2,organizationId)), TabEntry("车库", MyCarFragment(organizationId)))
        val mAdapter: PagerAdapter
        mAdapter = ViewPagerAdapter(mFragments, supportFragmentManager)
        // Setting the limit to the page count (3) keeps every tab's fragment alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = mAdapter.count
        viewPager.adapter = mAdapter
        tabLayout.setupWithViewPager(viewPager)
        iv_back.setOnClickListener {

            // A position of -1 means the caller passed no "position" extra, so no result is set.
            if(position!=-1){
                val intent=intent;
                intent.putExtra("position",position)
                intent.putExtra("has_follower",hasFollower)
                setResult(RESULT_OK,intent)
                finish()
            }else{
                finish()
            }
        }

    }
    var hasFollower=false
    /**
     * The lazy read happens on first access, after the intent is available. A missing "id" extra
     * gives 0.
     */
    val organizationId by lazy { intent.getIntExtra("id",0) }
    val position by lazy { intent.getIntExtra("position",-1) }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {

        // Handling back on key-up and returning true consumes the event, so the default back
        // handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if(position!=-1){
                val intent=intent;
                intent.putExtra("position",position)
                intent.putExtra("has_follower",hasFollower)
                setResult(RESULT_OK,intent)
                finish()
            }else{
                finish()
            }
            return true
        }

        return super.onKeyUp(keyCode, event)
    }

}
