/*
 * Shows a refreshable list of teams for one status value and puts two actions behind the user's
 * verification state. The presenter loads the list in initView, in every onResume and on
 * swipe-to-refresh. It reports back through the FriendView callbacks. onComplete stops the spinner
 * and redraws the adapter, which was built over presenter.trips. initSwipeRefresh and
 * initRecyclerView call requireView, so they must run after the view exists. A successful join by
 * code (result type 17) opens MyTeamActivity with the returned id.
 */
package com.brivolor.android.modao.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.TeamListAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.CreateTripActivity
import com.brivolor.android.modao.ui.activity.MyTeamActivity
import com.brivolor.android.modao.ui.activity.UserAuthenticationActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.AddressPickerListener
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.ViewIds

class TeamFragment: BaseFragment(), FriendView {
    /**
     * Lazy, so the presenter is created on first use and gets this fragment as its callback
     * target.
     */
    val presenter: FeedPresenter2 by lazy { FeedPresenter2(this) }
    companion object {
        /**
         * Puts status in the arguments bundle so it survives fragment re-creation. The status
         * property reads it back and uses 0 when it is absent.
         */
        fun newInstance(status:Int): Fragment {
            val fragment = TeamFragment()
            val bundle = Bundle()
            bundle.putInt("status",status)
            fragment.arguments = bundle
            return fragment
        }
    }
    val status: Int by lazy { requireArguments().getInt("status",0) }
    override fun getLayoutResId() = R.layout.base_recycle_view

    override fun initView() {

        initSwipeRefresh()
        initRecyclerView()
        // tokenManager is asserted non-null, so a null value throws here and in the other load
        // calls.
        presenter.loadAllTeam(tokenManager!!,status)

    }
    override fun onResume() {
        super.onResume()
        presenter.loadAllTeam(tokenManager!!,status)
    }



    fun initRecyclerView() {

        val recyclerView: RecyclerView = requireView().findViewById(ViewIds.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter is given status and presenter.trips. Rows change only when onComplete calls
        // notifyDataSetChanged.
        recyclerView.adapter = TeamListAdapter(recyclerView.context,status, presenter.trips)
        val recyclerview:RecyclerView = requireView().findViewById(ViewIds.recyclerView)
        (recyclerview.adapter as TeamListAdapter).setListener(object : AddressPickerListener{
            override fun onBackPressed() {
                // The check passes only when userInfo has a non-empty "verification" entry whose
                // "state" turns into the string "1". A missing entry or any other state shows the
                // verification toast and opens UserAuthenticationActivity. The cast throws if the
                // entry is not a MutableMap.
                if (MApplication.userInfo.containsKey("verification") && MApplication.userInfo["verification"].toString().isNotEmpty()) {
                    if ((MApplication.userInfo["verification"] as MutableMap<String, Any>)["state"].toString()=="1") {
                        // This adapter callback opens CreateTripActivity when the user is
                        // verified.
                        context?.startActivity<CreateTripActivity>()

                    } else {
                        context?.toast("因工信部要求，请实名认证使用功能")

                        context?.startActivity<UserAuthenticationActivity>()
                    }
                } else {
                    context?.toast("因工信部要求，请实名认证使用功能")

                    context?.startActivity<UserAuthenticationActivity>()
                }
            }

            override fun deleteById(code: String) {
                this@TeamFragment.hideKeyboard()
                // This is the same verification gate. On success it submits the code through
                // presenter.joinFleetByCode.
                if (MApplication.userInfo.containsKey("verification") && MApplication.userInfo["verification"].toString().isNotEmpty()) {
                    if ((MApplication.userInfo["verification"] as MutableMap<String, Any>)["state"].toString()=="1") {
                        presenter.joinFleetByCode(tokenManager!!,code)

                    } else {
                        context?.toast("因工信部要求，请实名认证使用功能")

                        context?.startActivity<UserAuthenticationActivity>()
                    }
                } else {
                    context?.toast("因工信部要求，请实名认证使用功能")

                    context?.startActivity<UserAuthenticationActivity>()
                }
            }
        })
    }

    fun initSwipeRefresh() {
        val swipeRefreshLayout: SwipeRefreshLayout = requireView().findViewById(ViewIds.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // The spinner shows from the first load. Only onComplete and onMessage turn it off;
        // onFailed leaves it spinning.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.loadAllTeam(tokenManager!!,status)
            }
        })
    }

    override fun onComplete() {
        // view is nullable here because the callback may arrive after the view is destroyed. In
        // that case both lookups give null and nothing happens.
        val swipeRefreshLayout: SwipeRefreshLayout? = view?.findViewById(ViewIds.swipeRefreshLayout)
        swipeRefreshLayout?.isRefreshing = false
        val recyclerView: RecyclerView? = view?.findViewById(ViewIds.recyclerView)
        // 通知数据有更新
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onMessage(message: String) {
        showToast(message)
        val swipeRefreshLayout: SwipeRefreshLayout? = view?.findViewById(ViewIds.swipeRefreshLayout)
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onFailed(message: String?) {
        if (message != null) {
            showToast(message)
        }
    }

    /**
     * The presenter calls this for an empty team code, so the message asks for a code.
     */
    override fun onEmpty() {
        showToast("车队编码不能为空")
    }
    override fun onDataLoaded(type: Int, data: Map<String, Any>) {
        when (type) {
            // Only type 17 is handled; other types are ignored. A missing "id" is passed on as the
            // string "null".
            17 -> {
                showToast("加入车队成功")
                context?.startActivity<MyTeamActivity>("status" to 0 ,"id" to data["id"].toString())


            }

        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
