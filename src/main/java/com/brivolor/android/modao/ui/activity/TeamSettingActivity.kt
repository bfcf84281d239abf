/*
 * Shows a team's settings page. Each resume shows a loading message and asks two presenters for
 * brand detail and group data, and results arrive through onMapResult or onFailure. Only result
 * type 0 is handled: it fills the header with the name and member count and a five-column grid of
 * up to ten member avatars. Tapping goes through the adapter's listener and opens ContactsActivity
 * with the full member list.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GroupHeadAdapter
import com.brivolor.android.modao.adapter.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_team_setting.*
import org.jetbrains.anko.startActivity
import unnamed.AddressPicker
import unnamed.BrandPresenter
import unnamed.QrCodePresenter
import unnamed.ResultView
import unnamed.ViewCallback

class TeamSettingActivity : BaseActivity(), ResultView, ViewCallback {

    private val groupPresenter: QrCodePresenter by lazy { QrCodePresenter(this) }
    private val friendPresenter: BrandPresenter by lazy { BrandPresenter(this) }

    /**
     * Both ids are read lazily from the launching intent and may be null if the extra is absent.
     */
    private val carfriendId by lazy { intent.getStringExtra("id") }
    private val groupId by lazy { intent.getStringExtra("groupId") }


    override fun getLayoutId(): Int {
        return R.layout.activity_team_setting
    }

    override fun initViews() {

        iv_back.setOnClickListener { finish() }
        iv_right.setImageResource(R.drawable.sandian)
        iv_right.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data is refetched after returning from ContactsActivity or
        // any other screen.
        showLoading("数据查询中，请稍后")
        friendPresenter.loadBrandDetail(prefs!!, carfriendId)
        groupPresenter.fetchGroup(prefs!!, groupId)
    }

    /**
     * 请求成功回调
     *
     * @param type 类型
     * @param data 数据
     */
    override fun onMapResult(type: Int, data: Map<String, Any>) {

        when (type) {

            0 -> { // group member
                hideLoading2()

                headerTitle.text = "${data["name"]}(${data["affiliations_count"]})"
                val member = data["affiliations"] as MutableList<MutableMap<String, Any>>
                val groupmember = arrayListOf<Map<String, Any>>()
                // Copies at most the first 10 members for the grid; with 25 members the grid gets
                // 10 and lin_more is shown.
                var base = 0
                loop@ for (item in member) {
                    if (base < 10) {
                        groupmember.add(item)
                        base += 1
                    } else {
                        break@loop
                    }
                }
                val mgroupHeadAdapter = GroupHeadAdapter(this, groupmember, status = 1)
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 5)
                recyclerView.adapter = mgroupHeadAdapter
                // The grid is rebuilt on every result, so the spacing decoration is added only
                // once to avoid stacking gaps.
                if (recyclerView.itemDecorationCount == 0) {
                    recyclerView.addItemDecoration(SpaceItemDecoration(20, 5))
                }
                (recyclerView.adapter as GroupHeadAdapter).listener = object : AddressPicker {
                    override fun hideLoading() {
                        startActivity<ContactsActivity>("status" to 2, "id" to groupId, "member" to member)
                    }
                }

                if (member.size > 10) {
                    lin_more.visibility = View.VISIBLE
                } else {
                    lin_more.visibility = View.GONE
                }

            }

        }

    }

    /**
     * 请求失败回调
     *
     * @param type 类型
     * @param msg  消息
     */
    override fun onFailure(type: Int, msg: String) {
        hideLoading2()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
