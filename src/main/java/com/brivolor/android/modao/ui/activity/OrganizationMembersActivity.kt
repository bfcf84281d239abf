/*
 * Builds five member entries with random values, sorts those whose "ismanage" is 1 ahead of those
 * with 0, flags where each group begins, and binds the list to a RecyclerView through
 * OrganizationMemberAdapter. Each entry is a string-keyed map, so the sort, the flags and the
 * adapter all depend on the same keys. The flags are set after the sort, so swapping those steps
 * would mark the wrong rows. Tapping any row opens OrganizationMembersInfoActivity.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.OrganizationMemberAdapter
import com.brivolor.android.modao.util.Common
import kotlinx.android.synthetic.main.activity_organization_members.*
import unnamed.AddressPickerListener

class OrganizationMembersActivity : BaseActivity() {
    /**
     * Each map has the keys name, sex, avator, id, tips, ismanage, show_car and isshow, and
     * "ismanage" must be present and numeric for the comparator.
     */
    private val members = mutableListOf<MutableMap<String, Any>>()
    override fun getLayoutId(): Int {
        return R.layout.activity_organization_members
    }

    override fun initView() {
        members.add(
            mutableMapOf(
                "name" to "张三${(0..100).random()}",
                "sex" to (0..2).random(),
                "avator" to "",
                "id" to "1",
                "tips" to "管理员",
                "ismanage" to (0..1).random(),
                "show_car" to "Streetfighter V4${(0..100).random()}",
                "isshow" to false,
            )
        )
        members.add(
            mutableMapOf(
                "name" to "张三${(0..100).random()}",
                "sex" to (0..2).random(),
                "avator" to "",
                "id" to "1",
                "tips" to "管理员",
                "ismanage" to (0..1).random(),
                "show_car" to "Streetfighter V4${(0..100).random()}",
                "isshow" to false,
            )
        )
        members.add(
            mutableMapOf(
                "name" to "张三${(0..100).random()}",
                "sex" to (0..2).random(),
                "avator" to "",
                "id" to "1",
                "tips" to "管理员",
                "ismanage" to (0..1).random(),
                "show_car" to "Streetfighter V4${(0..100).random()}",
                "isshow" to false,
            )
        )
        members.add(
            mutableMapOf(
                "name" to "张三${(0..100).random()}",
                "sex" to (0..2).random(),
                "avator" to "",
                "id" to "1",
                "tips" to "管理员",
                "ismanage" to (0..1).random(),
                "show_car" to "Streetfighter V4${(0..100).random()}",
                "isshow" to false,
            )
        )
        members.add(
            mutableMapOf(
                "name" to "张三${(0..100).random()}",
                "sex" to (0..2).random(),
                "avator" to "",
                "id" to "1",
                "tips" to "管理员",
                "ismanage" to (0..1).random(),
                "show_car" to "Streetfighter V4${(0..100).random()}",
                "isshow" to false,
            )
        )
        // sortWith is stable, so entries with equal "ismanage" keep their insertion order within
        // their group.
        if (members.size > 1) members.sortWith(ManageStatusComparator())
        // curlist holds the same map instances as members, so the adapter reads the isshow values
        // written below.
        val curlist = mutableListOf<MutableMap<String, Any>>()
        // Flag the first entry of each "ismanage" group
        members.forEachIndexed { index, mutableMap ->
            mutableMap["isshow"] =
                (index == 0) || ("${mutableMap["ismanage"]}" != "${members[index - 1]["ismanage"]}")
            curlist.add(mutableMap)
        }
        curlist.forEach { Common.LogMap(it) }
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = OrganizationMemberAdapter(context, curlist)
        }
        (recyclerView.adapter as OrganizationMemberAdapter).setListener(object : AddressPickerListener {
            override fun onPositionChanged(position: Int) {
                startActivity(
                    Intent(
                        this@OrganizationMembersActivity,
                        OrganizationMembersInfoActivity::class.java
                    )
                )
            }
        })
    }

    // Sorts by "ismanage" in descending order
    class ManageStatusComparator<T> : Comparator<T> {
        override fun compare(a: T?, b: T?): Int {
            // Values are read through string conversion, so a missing key becomes "null" and toInt
            // throws NumberFormatException. With a holding 1 and b holding 0, compareValues(0, 1)
            // is negative, so a sorts first.
            val valueOfB = "${(b as Map<*, *>)["ismanage"]}".toInt()
            val valueOfA = "${(a as Map<*, *>)["ismanage"]}".toInt()
            return compareValues(valueOfB, valueOfA)
        }
    }
}
