package com.brivolor.android.modao.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CarFriendAdapter
import com.brivolor.android.modao.ui.activity.CreateCarFriendActivity
import org.jetbrains.anko.internals.AnkoInternals
import unnamed.BrandPresenter
import unnamed.ViewCallback

class CarFriendFragment : BaseFragment(), ViewCallback {

    // 懒加载 Presenter
    val presenter: BrandPresenter by lazy {
        BrandPresenter(this)
    }

    // 使用Lazy延迟初始化，读取 arguments 中的 status
    val status: Int by lazy {
        // requireArguments throws if the fragment was not made through newInstance. A missing
        // status falls back to STATUS_RECOMMENDED.
        requireArguments().getInt(KEY_STATUS, STATUS_RECOMMENDED)
    }

    // 使用 userid 默认值 0
    val userId: Int by lazy {
        // 0 means no user, so the list is loaded by status.
        requireArguments().getInt(KEY_USERID, 0)
    }

    // 列表适配器
    private var adapter: CarFriendAdapter? = null

    // 伴生对象，用于存储常量和创建实例
    companion object DATA {
        private const val KEY_STATUS = "status"
        private const val KEY_USERID = "userid"
        const val STATUS_RECOMMENDED = 1

        /**
         * 创建 CarFriendFragment 实例，userid 为 0 时按 status 加载列表，否则加载该用户的列表
         *
         * @param status 要显示的内容
         * @param userid 用户ID，默认为 0，非0为用户ID
         * @return 新建的 CarFriendFragment 实例
         */
        fun newInstance(status: Int, userid:Int=0): Fragment {
            return CarFriendFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_STATUS,status)
                    putInt(KEY_USERID,userid)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.carfriend_recycle_view
    }

    override fun initData() {
        // 根据status设置lin_bottom的可见性
        if (status == STATUS_RECOMMENDED) {
            requireView().findViewById<LinearLayout>(R.id.lin_bottom).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.lin_bottom).visibility = View.GONE
        }

        // The spinner is turned on before the first load starts. Only onLoadFailed or onLoaded turns it
        // off again.
        setupSwipeRefresh()
        setupRecyclerView()

        // 根据userid判断调用哪个接口
        if (userId == 0) {
            // tokenManager!! throws if the cache is null.
            presenter.loadBrands(tokenManager!!,status)
        } else {
            // The id is sent as text, so 42 becomes "42".
            presenter.loadOwnedBrands(tokenManager!!,id = userId.toString())
        }

        // 为 lin_bottom 设置 onClick 事件监听器
        requireView().findViewById<LinearLayout>(R.id.lin_bottom).setOnClickListener {
            // 获取 Fragment 关联的上下文并确保其不为 null
            val activityContext = context
            // context is null once the fragment is detached, and then the click does nothing.
            activityContext?.let {
                // 启动 CreateCarFriendActivity
                AnkoInternals.internalStartActivity(it, CreateCarFriendActivity::class.java, emptyArray())
            }
        }
    }

    private fun setupRecyclerView() {

        // Each list here must be the one the matching load call fills, since onLoaded only calls
        // notifyDataSetChanged. A user's own list passes 0 as the status.
        if(userId==0) {
            if(status== STATUS_RECOMMENDED)
                adapter = CarFriendAdapter(requireContext(), presenter.brands, status)
            else
                adapter = CarFriendAdapter(requireContext(), presenter.followedBrands, status)
        }else{
            adapter = CarFriendAdapter(requireContext(), presenter.ownedBrands, 0)
        }

        // Inside with(), a bare adapter names the RecyclerView's own property, so the fragment's
        // field needs the qualifier.
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = this@CarFriendFragment.adapter
        }
    }

    private fun setupSwipeRefresh() {
        with(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)) {
            setColorSchemeResources(R.color.qq_blue)
            this.isRefreshing = true
            setOnRefreshListener {
                if (userId == 0) {
                    presenter.loadBrands(tokenManager!!,status)
                } else {
                    presenter.loadOwnedBrands(tokenManager!!,id = userId.toString())
                }
            }
        }
    }

    /**
     * This callback is taken as a failed load, so it stops the spinner and shows an error toast.
     */
    override fun onLoadFailed() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        showToast("数据加载失败")
    }

    override fun onLoaded() {
        // View 可能已销毁，使用安全调用
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
    }
}
