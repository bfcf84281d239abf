package com.brivolor.android.modao.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import unnamed.ContentView2

/**
 * The navigation screen's control row in portrait: turn the screen, switch day and night display,
 * end the navigation. The host hears them through its listener as setRefreshing (false asks for
 * landscape, true for portrait), setEditable (the new night flag) and hideKeyboard (stop).
 * LandscapeFragment is the same row for landscape. The arguments keep call, isNightMode and
 * userId, so the host builds the next row with the same values.
 */
open class PortraitFragment : Fragment() {
    protected open val landscape = false
    private var listener: ContentView2? = null

    fun setListener(listener: ContentView2) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var night = requireArguments().getBoolean("isNightMode")
        val row = LinearLayout(requireContext())
        fun button(text: String, onClick: (TextView) -> Unit) = row.addView(TextView(requireContext()).apply {
            this.text = text
            setPadding(24, 24, 24, 24)
            setOnClickListener { onClick(this) }
        })
        button(if (landscape) "竖屏" else "横屏") { listener?.setRefreshing(landscape) }
        button(if (night) "白天" else "黑夜") {
            night = !night
            it.text = if (night) "白天" else "黑夜"
            listener?.setEditable(night)
        }
        button("退出导航") { listener?.hideKeyboard() }
        return row
    }

    companion object {
        fun newInstance(call: Boolean, isNightMode: Boolean, userId: String) = PortraitFragment().withArgs(call, isNightMode, userId)

        fun <T : Fragment> T.withArgs(call: Boolean, isNightMode: Boolean, userId: String) = apply {
            arguments = Bundle().apply {
                putBoolean("call", call)
                putBoolean("isNightMode", isNightMode)
                putString("userId", userId)
            }
        }
    }
}
