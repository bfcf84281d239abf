package com.brivolor.android.modao.ui.fragment

import com.brivolor.android.modao.ui.fragment.PortraitFragment.Companion.withArgs

/**
 * PortraitFragment's control row for landscape: its turn button asks for portrait.
 */
class LandscapeFragment : PortraitFragment() {
    override val landscape = true

    companion object {
        fun newInstance(call: Boolean, isNightMode: Boolean, userId: String) = LandscapeFragment().withArgs(call, isNightMode, userId)
    }
}
