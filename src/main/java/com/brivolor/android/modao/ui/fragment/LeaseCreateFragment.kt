/*
 * Shows the activity_lease_create layout through LazyFragment; its initView and loadData hooks do
 * nothing, so only the layout is displayed.
 */
package com.brivolor.android.modao.ui.fragment

import com.brivolor.android.modao.LazyFragment
import com.brivolor.android.modao.R

class LeaseCreateFragment : LazyFragment() {
    override fun getLayoutResId2(): Int {
        return R.layout.activity_lease_create
    }

    override fun initView() {

    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
