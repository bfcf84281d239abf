/*
 * Shows the main screen: a pager of four content tabs, the user's profile summary, and an event
 * banner with a countdown timer. It loads data with the two lazily created presenters and receives
 * results through the MessageView and ResultListener callbacks overridden below. onStatus(0)
 * redraws the profile from MApplication.userInfo, and onMapResult handles event result types 22
 * and 24. The single countDownTimer field is shared by onMapResult, the timer callbacks and
 * onDestroy. initView must run while the fragment is attached, because it calls requireView and
 * the presenters call requireContext.
 */
package com.brivolor.android.modao.ui.fragment

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.activity.IndexSearchActivity
import com.brivolor.android.modao.ui.activity.NaviSearchActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.ScanActivity
import com.brivolor.android.modao.ui.dialog.DuoDuoActDialogActivity
import com.brivolor.android.modao.ui.dialog.DuoDuoTipsDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp
import com.brivolor.android.modao.widget.PrettyImageView
import org.jetbrains.anko.internals.AnkoInternals
import unnamed.DebouncedClickListener
import unnamed.MessageView
import unnamed.NavigationPresenter
import unnamed.ResultListener
import unnamed.TabEntry
import unnamed.UserPresenter

class MainFragment : BaseFragment(), MessageView, ResultListener {

    override fun getLayoutResId(): Int = R.layout.fragment_main

    /**
     * Dispatches on the result type and ignores any type other than 22 and 24. Every view lookup
     * goes through view?, so a result that arrives after the view is gone changes nothing on
     * screen.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        when (type) {
            22 -> {
                // The "current" entry must be present and must not print as an empty string before
                // it is cast to a map.
                if (result.containsKey("current") && result["current"].toString().isNotEmpty()) {
                    val currentAct = result["current"] as MutableMap<String, Any?>
                    // toString().toBoolean() is true only for the text "true", ignoring case, so a
                    // missing "joined" key prints as "null" and counts as not joined.
                    if (currentAct["joined"].toString().toBoolean()) {
                        //已参加
                        if (Timestamp.isstartAct(currentAct["preparation"].toString())) {
                            //已开始倒计时
                            view?.findViewById<TextView>(R.id.tv_hdtime)?.also {
                                it.visibility = View.VISIBLE
                            }
                            // Cancels any earlier timer first, so that repeated type-22 results
                            // don't leave two timers writing to the same label.
                            countDownTimer?.cancel()
                            // A positive value for the "start" time picks the countdown to the
                            // start; otherwise the timer counts down to "end". The value is used
                            // directly as the timer length in milliseconds.
                            if (Timestamp.getActEndTime(currentAct["start"].toString()) > 0) {
                                countDownTimer =
                                    object : CountDownTimer(Timestamp.getActEndTime(currentAct["start"].toString()), 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            view?.findViewById<TextView>(R.id.tv_hdtime)?.also {
                                                // Ticks come once per 1000 ms, and the remaining
                                                // milliseconds are converted to whole seconds for
                                                // formatTime. For example, 125400 ms becomes 125
                                                // seconds.
                                                it.text = "活动开始:" + Timestamp.formatTime((millisUntilFinished / 1000).toInt())
                                            }
                                        }

                                        override fun onFinish() {
                                            view?.findViewById<TextView>(R.id.tv_hdtime)?.also {
                                                it.visibility = View.GONE
                                            }
                                            // When the countdown finishes, the label is hidden and
                                            // loadEventTheme is requested again. The field is then
                                            // cleared so that onDestroy has nothing to cancel.
                                            secondaryPresenter.loadEventTheme(tokenManager!!)
                                            countDownTimer = null
                                        }
                                    }

                            } else {
                                // countdown to act ended
                                countDownTimer = object : CountDownTimer(Timestamp.getActEndTime(currentAct["end"].toString()), 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        view?.findViewById<TextView>(R.id.tv_hdtime)?.also {
                                            it.text = "活动结束:" + Timestamp.formatTime((millisUntilFinished / 1000).toInt())
                                        }
                                    }

                                    override fun onFinish() {
                                        view?.findViewById<TextView>(R.id.tv_hdtime)?.also {
                                            it.visibility = View.GONE
                                        }
                                        secondaryPresenter.loadEventTheme(tokenManager!!)
                                        countDownTimer = null
                                    }
                                }
                            }
                            // Starts whichever of the two timers was just built.
                            countDownTimer?.start( )
                            view?.findViewById<ImageView>(R.id.iv_zj)?.also {
                                // The debounced listener sends the event id from this result to
                                // loadEventData. Because the listener captures currentAct, each
                                // later type-22 result replaces it with a listener that uses the
                                // newer data.
                                it.setOnClickListener(object : DebouncedClickListener() {
                                    override fun onDebouncedClick(v: View) {
                                        secondaryPresenter.loadEventData(tokenManager!!, currentAct["id"].toString())

                                    }
                                })
                            }
                        } else {
                            view?.findViewById<TextView>(R.id.tv_hdtime)?.also {
                                it.visibility = View.GONE
                            }
                            // For a joined event before preparation has started, tapping the
                            // banner opens the tips dialog and passes the whole current map as an
                            // extra.
                            view?.findViewById<LinearLayout>(R.id.lin_hd)?.also {
                                it.setOnClickListener(object : DebouncedClickListener() {
                                    override fun onDebouncedClick(v: View) {
                                        context?.let {
                                            AnkoInternals.internalStartActivity(
                                                it,
                                                DuoDuoTipsDialogActivity::class.java,
                                                arrayOf(
                                                    Pair(
                                                        "current",
                                                        currentAct
                                                    )
                                                )
                                            )
                                        }
                                    }
                                })
                            }
                        }
                        view?.findViewById<LinearLayout>(R.id.lin_hd)?.also {
                            it.visibility = View.VISIBLE
                        }
                    } else {
                        //未参加活动状态
                        if (currentAct["is_allow_join"].toString().toBoolean()) {
                            view?.findViewById<ImageView>(R.id.iv_zj)?.also {
                                it.setOnClickListener(object : DebouncedClickListener() {
                                    override fun onDebouncedClick(v: View) {
                                        context?.let {
                                            AnkoInternals.internalStartActivity(
                                                it,
                                                DuoDuoActDialogActivity::class.java,
                                                arrayOf(
                                                    Pair(
                                                        "current",
                                                        currentAct
                                                    )
                                                )
                                            )
                                        }
                                    }
                                })
                            }
                            view?.findViewById<LinearLayout>(R.id.lin_hd)?.also {
                                it.visibility = View.VISIBLE
                            }
                        } else {
                            view?.findViewById<LinearLayout>(R.id.lin_hd)?.also {
                                it.visibility = View.GONE
                            }
                        }
                    }
                    // When the check for the "index" key passes, a click on lin_hd is simulated
                    // and the flag is saved under the same key. The click does something only if
                    // lin_hd has a listener, and only the joined-but-not-started branch of this
                    // call or an earlier one sets that listener.
                    if (Common.checkIShowDuoDuo(requireContext(), "index")) {
                        view?.findViewById<LinearLayout>(R.id.lin_hd)?.performClick()
                        Common.saveIShowDuoDuo(requireContext(), "index")
                    }
                } else {
                    //异常
                    view?.findViewById<LinearLayout>(R.id.lin_hd)?.also {
                        it.visibility = View.GONE
                    }
                }
            }
            // A type-24 result must carry a "fence" map that contains a "center" map. If either is
            // missing, a toast is shown and nothing is launched.
            24 -> {
                if (result.containsKey("fence") && result["fence"].toString().isNotEmpty()) {
                    val fence = result["fence"] as MutableMap<String, Any?>
                    if (fence.containsKey("center") && fence["center"].toString().isNotEmpty()) {
                        val fenceCenter = (fence["center"] as MutableMap<String, Any?>)
                        // Builds the map passed to the navigation search. Latitude and longitude
                        // are stored as strings, city and province are left blank, "origin" comes
                        // from Common.getLocation, and the whole raw result is passed as "act".
                        val map = mutableMapOf<String, Any>()
                        map.put("address",fenceCenter["name"].toString())
                        map.put("latitude",fenceCenter["lat"].toString())
                        map.put("longitude",fenceCenter["lng"].toString())
                        map.put("city","")
                        map.put("ishidden","0")
                        map.put("province","")
                        map.put("status","0")
                        map.put("origin",Common.getLocation(requireContext()))
                        map.put("act",result)
                        context?.let {
                            AnkoInternals.internalStartActivity(it, NaviSearchActivity::class.java, arrayOf(Pair("map",map)))
                        }
                    } else {
                        context?.let {
                            Toast.makeText(it, "数据异常，无法参与活动", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                } else {
                    context?.let {
                        Toast.makeText(it, "数据异常，无法参与活动", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Profile and event data are requested only when tokenManager is non-null. The pager and the
     * click handlers are set up either way.
     */
    override fun initView() {
        tokenManager?.let {
            primaryPresenter.loadProfile(it)
            secondaryPresenter.loadEventTheme(
                it
            )
        }
        val adapter = ViewPagerAdapter(
            tabs, childFragmentManager)
        // The off-screen limit is set to the adapter's page count, so every tab fragment stays
        // alive while the user switches tabs.
        requireView().findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = adapter.count
        requireView().findViewById<ViewPager>(R.id.viewPager)!!.adapter = adapter

        requireView().findViewById<CustomTabLayout>(R.id.tabLayout)!!.setupWithViewPager(
            requireView().findViewById<ViewPager>(R.id.viewPager)!!
        )
        // Selecting a tab calls onHiddenChanged(false) on that tab's fragment. Fragments inside a
        // ViewPager are not shown or hidden by the fragment manager, so each tab gets its visible
        // signal from this call instead.
        requireView().findViewById<CustomTabLayout>(R.id.tabLayout)!!.setOnTabLayoutItemSelectListener(object : CustomTabLayout.OnTabLayoutItemSelectListener {
            override fun onItemSelected(position: Int) {
                tabs[position].fragment.onHiddenChanged(false)
            }
        })
        requireView().findViewById<ImageView?>(R.id.iv_search)!!.setOnClickListener {
            context?.let {
                AnkoInternals.internalStartActivity(
                    it,
                    IndexSearchActivity::class.java,
                    arrayOf<Pair<String, Any>>()
                )
            }
        }
        requireView().findViewById<ImageView?>(R.id.iv_scan)!!.setOnClickListener {
            context?.let {
                AnkoInternals.internalStartActivity(
                    it,
                    ScanActivity::class.java,
                    arrayOf<Pair<String, Any>>()
                )
            }
        }
        requireView().findViewById<LinearLayout?>(R.id.lin_user_head)!!.setOnClickListener {
            // The personal-info page opens only when user info has loaded. The id is converted
            // from its string form to an Int extra.
            if (!MApplication.userInfo.isEmpty()) {
                context?.let {
                    AnkoInternals.internalStartActivity(
                        it,
                        PersonalInfoActivity::class.java,
                        arrayOf(
                            Pair(
                                "id",
                                MApplication.userInfo["id"].toString().toInt()
                            )
                        )
                    )
                }
            }
        }
        // Tapping the avatar reuses the header's click handler, so both views behave the same.
        requireView().findViewById<PrettyImageView?>(R.id.iv_head)!!.setOnClickListener {
            requireView().findViewById<LinearLayout?>(R.id.lin_user_head)!!.performClick()
        }
    }

    /**
     * The presenters are built on first access. secondaryPresenter calls requireContext, so it
     * must first be used while the fragment is attached.
     */
    val primaryPresenter: UserPresenter by lazy {
        UserPresenter(this)
    }

    val secondaryPresenter: NavigationPresenter by lazy {
        NavigationPresenter(this,requireContext())
    }

    /**
     * The four tab fragments are created once per MainFragment and then reused by the adapter. Tab
     * positions in the layout match the order of this list.
     */
    val tabs: List<TabEntry> by lazy {
        mutableListOf(
            TabEntry("首页", IndexFragment()),
            TabEntry("发现", FindFragment()),
            TabEntry("关注", SameCityFragment.newInstance(6,"")),
            TabEntry("行程", TripFragment())
        )
    }

    /**
     * Fills the header from MApplication.userInfo. If that map is empty, the header shows the app
     * name and requests the profile again, which is the case that onStatus(0) later redraws.
     */
    fun refreshUserInfo() {
        if (!MApplication.userInfo.isEmpty()) {
            view?.findViewById<TextView>(R.id.tv_name)?.also {
                it.text = MApplication.userInfo["name"].toString()
            }
            view?.findViewById<PrettyImageView>(R.id.iv_head)?.also {
                ImageUtils.load(
                    requireContext(),
                    ImageUtils.ctrlImageSize(60, MApplication.userInfo["avatar"].toString()),
                    it
                )
            }
            // When the "extra" map is missing or prints as empty, the follow and fan counts fall
            // back to "0".
            if (MApplication.userInfo.containsKey("extra") && MApplication.userInfo["extra"].toString() != "") {
                val extra = MApplication.userInfo["extra"] as MutableMap<String, Any?>
                view?.findViewById<TextView>(R.id.tv_follow)?.also {
                    it.text = "关注" + extra["followings_count"]
                }
                view?.findViewById<TextView>(R.id.tv_fans)?.also {
                    it.text =  "粉丝" + extra["followers_count"]
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_follow)?.also {
                    it.text = "关注" + "0"
                }
                view?.findViewById<TextView>(R.id.tv_fans)?.also {
                    it.text=  "粉丝" + "0"
                }
            }
            // The point total reads the "sum" entry of "currency" and falls back to "0" in the
            // same way.
            if (MApplication.userInfo.containsKey("currency") && MApplication.userInfo["currency"].toString() != "") {
                val currency = MApplication.userInfo["currency"] as MutableMap<String, Any?>
                view?.findViewById<TextView>(R.id.tv_point)?.also {
                    it.text = "燃油值" + currency["sum"]
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_point)?.also {
                    it.text = "燃油值" + "0"
                }
            }
            if (MApplication.userInfo.containsKey("verification") && MApplication.userInfo["verification"].toString().isNotEmpty()) {
                val verification = MApplication.userInfo["verification"] as MutableMap<String, Any?>
                // Only a verification state that prints as "1" shows the badge at full opacity.
                // Any other state, or no verification map at all, hides the badge.
                if (verification["state"].toString() == "1") {
                    view?.findViewById<ImageView>(R.id.iv_smrz)?.also {
                        it.alpha = 1f
                    }
                    view?.findViewById<ImageView>(R.id.iv_smrz)?.also {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    view?.findViewById<ImageView>(R.id.iv_smrz)?.also {
                        it.alpha = 0.2f
                    }
                    view?.findViewById<ImageView>(R.id.iv_smrz)?.also {
                        it.visibility = View.GONE
                    }
                }
            } else {
                view?.findViewById<ImageView>(R.id.iv_smrz)?.also {
                    it.alpha = 0.2f
                }
                view?.findViewById<ImageView>(R.id.iv_smrz)?.also {
                    it.visibility = View.GONE
                }
            }
            // A missing "car_certification" key prints as "null", which is not empty but is not
            // "true" either, so the vehicle badge stays hidden.
            if (MApplication.userInfo["car_certification"].toString().isNotEmpty() && MApplication.userInfo["car_certification"].toString()
                    .toBoolean()
            ) {
                view?.findViewById<ImageView>(R.id.iv_clrz)?.also {
                    it.alpha = 1f
                }
                view?.findViewById<ImageView>(R.id.iv_clrz)?.also {
                    it.visibility = View.VISIBLE
                }
            } else {
                view?.findViewById<ImageView>(R.id.iv_clrz)?.also {
                    it.alpha = 0.2f
                }
                view?.findViewById<ImageView>(R.id.iv_clrz)?.also {
                    it.visibility = View.GONE
                }
            }
        } else {
            view?.findViewById<TextView>(R.id.tv_name)?.also {
                it.text = context?.getString(R.string.app_name)
            }
            tokenManager?.let {
                primaryPresenter.loadProfile(it)
            }
        }
    }

    /**
     * Status 0 is the only status that triggers a redraw of the profile; every other status is
     * ignored.
     */
    override fun onStatus(type: Int) {
        if (type == 0) {
            refreshUserInfo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The timer is cancelled only here, not in onDestroyView. Until then, ticks find no view and
     * change nothing, but onFinish can still call loadEventTheme.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.also {
            it.cancel()
            countDownTimer = null
        }
    }

    /**
     * Every failure, whatever its type, shows the message as a toast.
     */
    override fun onFailure(type: Int, msg: String) {
        showToast(msg)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Profile and stats reload when this fragment becomes visible. Becoming hidden does not
        // reload them.
        if (!hidden){
            // When tokenManager is null, becoming visible requests nothing.
            tokenManager?.let {
                primaryPresenter.loadProfile(it)
                secondaryPresenter.loadEventTheme(
                    it
                )
            }
        }
    }

    /**
     * Holds at most one running timer. It is replaced in onMapResult and cleared by onFinish or
     * onDestroy.
     */
    var countDownTimer : CountDownTimer?=null

}
