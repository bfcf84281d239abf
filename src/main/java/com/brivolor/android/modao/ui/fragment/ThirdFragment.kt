/*
 * Shows a static screen from the fragment_shop layout. initView does nothing, and onDestroyView
 * only defers to BaseFragment.
 */
package com.brivolor.android.modao.ui.fragment

import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R

class ThirdFragment: BaseFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_shop
    }
    override fun initView() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
