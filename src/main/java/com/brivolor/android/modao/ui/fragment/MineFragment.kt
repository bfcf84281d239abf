/*
 * The profile tab screen. It wires each row of its layout to open another screen and draws the
 * signed-in user's profile from the shared MApplication.userInfo map. It also draws up to three
 * cars in fixed slots. initView runs the wiring once and draws whatever profile is already cached;
 * each onResume asks UserPresenter to reload the profile and car list. The presenter answers
 * through the MessageView callbacks: onStatus type 0 redraws the profile from the shared map,
 * onListResult type 10 redraws the car slots, and onFailure shows the message as a toast.
 */
package com.brivolor.android.modao.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.EditCarActivity
import com.brivolor.android.modao.ui.activity.EditInfoActivity
import com.brivolor.android.modao.ui.activity.MyCarFriendActivity
import com.brivolor.android.modao.ui.activity.MyCarListActivity
import com.brivolor.android.modao.ui.activity.MyCodeActivity
import com.brivolor.android.modao.ui.activity.MyCollectActivity
import com.brivolor.android.modao.ui.activity.MyDynamicActivity
import com.brivolor.android.modao.ui.activity.MyFollowActivity
import com.brivolor.android.modao.ui.activity.MyTaskActivity
import com.brivolor.android.modao.ui.activity.MyTicketActivity
import com.brivolor.android.modao.ui.activity.SettingActivity
import com.brivolor.android.modao.ui.activity.ShareActivity
import com.brivolor.android.modao.ui.activity.TeamActivity
import com.brivolor.android.modao.ui.activity.TestActivity
import com.brivolor.android.modao.ui.activity.OrganizationOrderListActivity
import com.brivolor.android.modao.ui.activity.UserOrderListActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.widget.PrettyImageView
import org.jetbrains.anko.startActivity
import unnamed.MessageView
import unnamed.UserPresenter

/**
 * Implements MessageView so the presenter, built with this fragment, can report its results and
 * failures back here.
 */
class MineFragment : BaseFragment(), MessageView {

    /**
     * The presenter is built on first access, bound to this fragment as its view; that first
     * access happens in onResume, and only when a user is present.
     */
    private val presenterLazy: Lazy<UserPresenter> = lazy { UserPresenter(this) }

    /**
     * Returns the same lazily built instance on every call.
     */
    val presenter: UserPresenter
        get() = presenterLazy.value

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.li_setting).setOnClickListener {
            context?.startActivity<SettingActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.li_user).setOnClickListener {
            context?.startActivity<EditInfoActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.lin_follow).setOnClickListener {
            // The follow and fans rows open the same activity and differ only in the "status"
            // string extra: "0" for this row, "1" for the fans row.
            context?.startActivity<MyFollowActivity>("status" to "0")
        }

        requireView().findViewById<LinearLayout>(R.id.lin_fans).setOnClickListener {
            context?.startActivity<MyFollowActivity>("status" to "1")
        }

        requireView().findViewById<LinearLayout>(R.id.lin_cyq).setOnClickListener {
            context?.startActivity<MyCarFriendActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.lin_mydynamic).setOnClickListener {
            context?.startActivity<MyDynamicActivity>()
        }

        requireView().findViewById<RelativeLayout>(R.id.lin_mycar).setOnClickListener {
            context?.startActivity<MyCarListActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.lin_order).setOnClickListener {
            // An organization (the identity saved at login) sees the orders placed with it.
            if (Common.getUserIdentity(requireContext())) context?.startActivity<OrganizationOrderListActivity>() else context?.startActivity<UserOrderListActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.lin_ticket).setOnClickListener {
            context?.startActivity<MyTicketActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.lin_team).setOnClickListener {
            context?.startActivity<TeamActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.li_test).setOnClickListener {
            context?.startActivity<TestActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.lin_love).setOnClickListener {
            context?.startActivity<MyCollectActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.lin_share).setOnClickListener {
            // Opens the share screen with the string extra "type" set to "app".
            context?.startActivity<ShareActivity>("type" to "app")
        }

        requireView().findViewById<TextView>(R.id.tv_nocar).setOnClickListener {
            // Passes the Int extra "index" = 0; the empty-car branch of onListResult sets the same
            // listener again.
            context?.startActivity<EditCarActivity>("index" to 0)
        }

        requireView().findViewById<LinearLayout>(R.id.lin_code).setOnClickListener {
            context?.startActivity<MyCodeActivity>()
        }

        requireView().findViewById<ImageView>(R.id.iv_rybj).setOnClickListener { context?.startActivity<MyTaskActivity>() }

        // Draws the cached profile at once, so the header is filled before the reload started in
        // onResume returns.
        refreshUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Profile and cars reload on every resume, so edits made in child screens show on
        // return. Without a cached user nothing is requested.
        val user = tokenManager ?: return
        presenter.loadProfile(user)
        presenter.loadMyCars(user)
    }

    override fun onStatus(type: Int) {
        // Only type 0 is handled; any other status type is ignored.
        when (type) {
            0                   //用户资料变更
            -> {
                refreshUserInfo()
            }
        }
    }

    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        when (type) {
            // Only list type 10 is handled; each map supplies a car's "model_image" and "name".
            10 -> {
                if (!result.isNullOrEmpty() && result.size > 0) {
                    val num = result.size
                    // The slot helpers must run in ascending order, because each one hides the
                    // next slot and a later helper re-shows it. For size 2: showCar1 shows slot 1
                    // and hides slot 2, then showCar2 shows slot 2 and hides slot 3. A list of
                    // four or more matches no branch, so the slots keep their earlier state while
                    // the empty-state text below is still hidden.
                    when (num) {
                        1 -> {
                            showCar1(result)
                            // showCar1 has already hidden slot 2, so with one car only slot 1
                            // stays visible.
                            view?.findViewById<RelativeLayout>(R.id.rl_car3)?.visibility = View.INVISIBLE
                        }
                        2 -> {
                            showCar1(result)
                            showCar2(result)
                        }
                        3 -> {
                            showCar1(result)
                            showCar2(result)
                            showCar3(result)
                        }
                    }
                    view?.findViewById<TextView>(R.id.tv_nocar)?.visibility = View.GONE
                } else {
                    // With no cars all three slots are hidden and the empty-state text is shown in
                    // their place.
                    view?.findViewById<TextView>(R.id.tv_nocar)?.visibility = View.VISIBLE
                    view?.findViewById<RelativeLayout>(R.id.rl_car1)?.visibility = View.INVISIBLE
                    view?.findViewById<RelativeLayout>(R.id.rl_car2)?.visibility = View.INVISIBLE
                    view?.findViewById<RelativeLayout>(R.id.rl_car3)?.visibility = View.INVISIBLE
                    // This replaces the listener set in initView with one that does the same
                    // thing.
                    view?.findViewById<TextView>(R.id.tv_nocar)?.setOnClickListener {
                        context?.startActivity<EditCarActivity>("index" to 0)
                    }
                }
            }
        }
    }

    /**
     * Fills slot 1 from the first map. A missing key prints as the text "null", because toString
     * is called on a nullable value.
     */
    fun showCar1(result: List<Map<String, Any?>>) {
        // requireContext and requireView would throw once the fragment is detached, so the slot is
        // filled only while it is added.
        if (isAdded) {
            view?.findViewById<RelativeLayout>(R.id.rl_car1)?.apply {
                visibility = View.VISIBLE
                ImageUtils.load(
                        requireContext(),
                        result[0]["model_image"].toString(),
                        requireView().findViewById<ImageView>(R.id.car1)
                )
                requireView().findViewById<TextView>(R.id.tv_car1).text = result[0]["name"].toString()
            }
        }
        // This hide runs even when the fragment is not added; a caller that shows two or more cars
        // must call showCar2 afterwards to reveal slot 2 again.
        view?.findViewById<RelativeLayout>(R.id.rl_car2)?.apply {
            visibility = View.INVISIBLE
        }
    }

    /**
     * Same as showCar1 for the second map and slot 2, and it then hides slot 3.
     */
    fun showCar2(result: List<Map<String, Any?>>) {
        if (isAdded) {
            view?.findViewById<RelativeLayout>(R.id.rl_car2)?.apply {
                visibility = View.VISIBLE
                ImageUtils.load(
                        requireContext(),
                        result[1]["model_image"].toString(),
                        requireView().findViewById<ImageView>(R.id.car2)
                )
                requireView().findViewById<TextView>(R.id.tv_car2).text = result[1]["name"].toString()
            }
        }
        // Hidden here so that a two-car list leaves slot 3 empty; showCar3 makes it visible again
        // for three cars.
        view?.findViewById<RelativeLayout>(R.id.rl_car3)?.apply {
            visibility = View.INVISIBLE
        }
    }

    /**
     * Fills slot 3 from the third map; it is the last slot, so it hides nothing.
     */
    fun showCar3(result: List<Map<String, Any?>>) {
        if (isAdded) {
            view?.findViewById<RelativeLayout>(R.id.rl_car3)?.apply {
                visibility = View.VISIBLE
                ImageUtils.load(
                        requireContext(),
                        result[2]["model_image"].toString(),
                        requireView().findViewById<ImageView>(R.id.car3)
                )
                requireView().findViewById<TextView>(R.id.tv_car3).text = result[2]["name"].toString()
            }
        }
    }

    /**
     * Redraws the header from the process-wide MApplication.userInfo map. Both onStatus(0) and
     * initView call it, so it must be safe to repeat.
     */
    fun refreshUserInfo() {
        // Needs a non-empty profile and an attached fragment, since the image loads below call
        // requireContext.
        if (!MApplication.userInfo.isNullOrEmpty() && isAdded) {
            view?.findViewById<TextView>(R.id.tv_name)?.apply {
                text = MApplication.userInfo["name"].toString()
            }
            view?.findViewById<PrettyImageView>(R.id.iv_head)?.apply {
                ImageUtils.load(
                        requireContext(),
                        MApplication.userInfo["avatar"].toString(),
                        this
                )
            }
            // The counts are read only when "extra" exists and does not print as an empty string;
            // its value is then cast to a map.
            if (MApplication.userInfo.containsKey("extra") && MApplication.userInfo["extra"].toString() != "") {
                val extra = MApplication.userInfo["extra"] as MutableMap<String, Any?>
                view?.findViewById<TextView>(R.id.tv_follow)?.apply {
                    text = extra["followings_count"].toString()
                }
                view?.findViewById<TextView>(R.id.tv_fans)?.apply {
                    text = extra["followers_count"].toString()
                }
                view?.findViewById<TextView>(R.id.tv_dymic)?.apply {
                    text = extra["feeds_count"].toString()
                }
            } else {
                // Without "extra", the follow, fans and feed counts all show "0".
                view?.findViewById<TextView>(R.id.tv_follow)?.text = "0"
                view?.findViewById<TextView>(R.id.tv_fans)?.text = "0"
                view?.findViewById<TextView>(R.id.tv_dymic)?.text = "0"
            }
            // Points come from the "sum" entry of the "currency" map, and fall back to "0" when it
            // is absent or prints empty.
            if (MApplication.userInfo.containsKey("currency") && MApplication.userInfo["currency"].toString() != "") {
                val currency = MApplication.userInfo["currency"] as MutableMap<String, Any?>
                view?.findViewById<TextView>(R.id.tv_point)?.apply {
                    text = currency["sum"].toString()
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_point)?.text = "0"
            }
            // These counts have no fallback: a missing key shows the text "null".
            view?.findViewById<TextView>(R.id.tv_cycle_team_count)?.apply {
                text = MApplication.userInfo["cycle_team_count"].toString()
            }
            view?.findViewById<TextView>(R.id.tv_feed_topics_count)?.apply {
                text = MApplication.userInfo["feed_topics_count"].toString()
            }
            view?.findViewById<TextView>(R.id.tv_garages_count)?.apply {
                text = MApplication.userInfo["garages_count"].toString()
            }
            view?.findViewById<ImageView>(R.id.iv_sex)?.apply {
                // A "sex" value of 2 selects the nvh image. A "1", or a missing key, selects nanh.
                if (MApplication.userInfo.containsKey("sex") && MApplication.userInfo["sex"].toString().toInt() == 2) {
                    setImageResource(R.drawable.nvh)
                } else {
                    setImageResource(R.drawable.nanh)
                }
            }
            view?.findViewById<TextView>(R.id.tv_tips)?.apply {
                text = MApplication.userInfo["label"].toString()
            }
            view?.findViewById<TextView>(R.id.tv_car)?.apply {
                // Common helpers format the raw fields; address and job are joined as "address |
                // job".
                text = Common.getShowCar(MApplication.userInfo["show_car"].toString())
            }
            view?.findViewById<TextView>(R.id.tv_address_job)?.apply {
                text = Common.getShowAddress(MApplication.userInfo["location"].toString()) + " | " +
                        Common.getShowJob(MApplication.userInfo["job"].toString())
            }
            // The li_test row is shown only when the user id prints as "7", and is hidden for
            // every other id.
            if ("7" == MApplication.userInfo["id"].toString()) {
                view?.findViewById<LinearLayout>(R.id.li_test)?.apply {
                    visibility = View.VISIBLE
                }
            } else {
                view?.findViewById<LinearLayout>(R.id.li_test)?.apply {
                    visibility = View.GONE
                }
            }
        } else {
            // With no profile, or when not added, only the name changes to the app name; the other
            // fields keep whatever they showed before.
            view?.findViewById<TextView>(R.id.tv_name)?.apply {
                text = this@MineFragment.context?.getString(R.string.app_name)
            }
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every failure type is handled the same way: the presenter's message is shown as a short
     * toast.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
    }
}
