/*
 * Shows the shop screen from fragment_shop, hiding the back arrow and setting the header title to
 * the shop string.
 */
package com.brivolor.android.modao.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R

//商店
class ShopFragment : BaseFragment() {

    override fun getLayoutResId() = R.layout.fragment_shop

    override fun initView() {
        this.requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        this.requireView().findViewById<TextView>(R.id.headerTitle).text = getString(R.string.shop)
    }

}
