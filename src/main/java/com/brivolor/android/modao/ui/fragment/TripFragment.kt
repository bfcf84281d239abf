/*
 * Shows a searchable, filterable trip list with pull-to-refresh, and every query goes through
 * presenter.loadAllTeam with tripType, the city text, the keyword and tabFilter. The presenter
 * answers through onComplete or onMessage, and both stop the refresh spinner. tabFilter is the
 * shared state: a tab click sets it, updateTabs restyles the tabs, and a programmatic tv_search
 * click reruns the query. initView sets up the refresh layout and the list before the first load,
 * so the adapter already holds presenter.trips when results arrive.
 */
package com.brivolor.android.modao.ui.fragment

import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.TripListAdapter
import com.brivolor.android.modao.ui.activity.CarHaileActivity
import com.brivolor.android.modao.util.Common

import kotlinx.android.synthetic.main.activity_trip_recycle_view.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

import unnamed.AddressPickerListener
import unnamed.FeedPresenter2
import unnamed.FriendView

class TripFragment : BaseFragment(),FriendView {
    override fun getLayoutResId(): Int {
        return R.layout.activity_trip_recycle_view
    }

    private val presenter: FeedPresenter2 by lazy { FeedPresenter2(this@TripFragment) }
    /**
     * Passed unchanged to every loadAllTeam call; no code here changes it.
     */
    var tripType: Int = 2
    /**
     * Holds "0" to "3", one value per tab: tv_all, tv_nstart, tv_start and tv_end.
     */
    var tabFilter: String = "0"
    override fun initView() {
            setupRefresh()
            setupRecyclerView()
            // The first load sends no city, keyword or tab filter. tokenManager!! throws if no user
            // is cached.
            presenter.loadAllTeam(tokenManager!!,tripType)
            // The keyboard's search action runs the same query as tv_search; returning false
            // leaves the event unconsumed.
            et_keyword.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    this.hideKeyboard()
                    presenter.loadAllTeam(tokenManager!!,tripType,tv_address.text.toString(),et_keyword.text.toString(),tabFilter)

                }
                return@OnEditorActionListener false
            })
            iv_yueche.setOnClickListener {
                context?.startActivity<CarHaileActivity>()
            }
           // The city arrives asynchronously, so a search made before this callback sends whatever
           // tv_address already shows; the safe call skips the update if the view is gone.
           Common.getLoaction(requireContext(),object : AddressPickerListener {
                    override fun onLocation(locationInfo: AMapLocation) {
                        tv_address?.text = locationInfo.city
                    }
            })

            tv_search.setOnClickListener {
                this.hideKeyboard()// hide the keybord when search
                presenter.loadAllTeam(tokenManager!!,tripType,tv_address.text.toString(),et_keyword.text.toString(),tabFilter)
            }
            tv_all.setOnClickListener{
                tabFilter = "0"
                updateTabs()
                // Reuses tv_search's listener, so a tab change hides the keyboard and reloads with
                // the new filter plus the current city and keyword.
                tv_search.performClick()
            }

            tv_nstart.setOnClickListener {
                tabFilter = "1"
                updateTabs()
                tv_search.performClick()
            }

            tv_start.setOnClickListener {
                tabFilter = "2"
                updateTabs()
                tv_search.performClick()
            }

            tv_end.setOnClickListener {
                tabFilter = "3"
                updateTabs()
                tv_search.performClick()
            }
            // Highlights the initial "0" tab before any click.
            updateTabs()
        }

    /**
     * Each block compares tabFilter with its own value: the match gets white text and a visible
     * underline, the rest grey text and no underline. For tabFilter "2", only tv_start is white
     * and only line_start shows; a value outside "0" to "3" highlights none.
     */
    fun updateTabs(){
        if(tabFilter == "0"){
            tv_all.textColor = Color.parseColor("#FFFFFF")
            line_all.visibility = View.VISIBLE
        }else{
            tv_all.textColor = Color.parseColor("#666666")
            line_all.visibility = View.GONE
        }
        if(tabFilter == "1"){
            tv_nstart.textColor = Color.parseColor("#FFFFFF")
            line_nstart.visibility = View.VISIBLE
        }else{
            tv_nstart.textColor = Color.parseColor("#666666")
            line_nstart.visibility = View.GONE
        }
        if(tabFilter == "2"){
            tv_start.textColor = Color.parseColor("#FFFFFF")
            line_start.visibility = View.VISIBLE
        }else{
            tv_start.textColor = Color.parseColor("#666666")
            line_start.visibility = View.GONE
        }
        if(tabFilter == "3"){
            tv_end.textColor = Color.parseColor("#FFFFFF")
            line_end.visibility = View.VISIBLE
        }else{
            tv_end.textColor = Color.parseColor("#666666")
            line_end.visibility = View.GONE
        }
    }
    private fun setupRecyclerView(): Unit {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter gets presenter.trips once; onComplete only notifies it and never
        // replaces it, so new results must reach that same list.
        recyclerView.adapter = TripListAdapter(recyclerView.context, presenter.trips)
    }

    private fun setupRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // The spinner is on from the start to cover the first load in initView.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            // A pull repeats the current query with the current city, keyword and tab.
            presenter.loadAllTeam(tokenManager!!,tripType,tv_address.text.toString(),et_keyword.text.toString(),tabFilter)
        }
    }

    /**
     * Safe calls make a callback that arrives after the view is gone do nothing.
     */
    override fun onComplete() {
            swipeRefreshLayout?.isRefreshing = false
            recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * On the message path the list is not refreshed, so it keeps its previous contents.
     */
    override fun onMessage(msg: String) {
            showToast(msg)
            swipeRefreshLayout?.isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
