/*
 * A Fragment that runs its data load once per view, and only when it is both visible by
 * userVisibleHint and has a created view. onCreateView and setUserVisibleHint both call lazyLoad,
 * so whichever condition becomes true last triggers prepareData and then loadData. onDestroyView
 * resets both flags, so a recreated view loads again. Becoming hidden calls onInvisible.
 */
package com.brivolor.android.modao

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import org.jetbrains.anko.runOnUiThread
import unnamed.TokenManager

abstract class LazyFragment : Fragment() {
    abstract fun getLayoutResId2(): Int

    /**
     * Set from activity in onCreate, and used as the inflater context in onCreateView, which runs
     * after onCreate.
     */
    private var mContext: Context? = null
    lateinit var curView: View
    protected var loaded: Boolean = false
    protected var viewCache: HashMap<*, *>? = null
    protected var viewCreated: Boolean = false

    val tokenManager: TokenManager? by lazy {
        TokenManager.getInstance(requireContext().getSharedPreferences("prefs", Context.MODE_PRIVATE))
    }

    val inputMethodManager: InputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // This is set before lazyLoad so that the view-exists check passes during this call.
        viewCreated = true
        // With a null parent, the root element's layout_ attributes from XML are not applied.
        curView = LayoutInflater.from(mContext).inflate(getLayoutResId2(), null)
        initView()
        lazyLoad()
        return curView
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoad()
        } else {
            // Hiding calls onInvisible directly, whether or not data was ever loaded.
            onInvisible()
        }
    }

    protected abstract fun initView()

    @UiThread
    abstract fun loadData()

    open fun prepareData() {}

    open fun onInvisible() {}

    // Loads data only once, when the fragment is visible and its view exists
    protected fun lazyLoad() {
        // Once loaded, later calls go to onInvisible only while the fragment is not visible.
        if (!userVisibleHint || !viewCreated || loaded) {
            if (loaded && !userVisibleHint) {
                onInvisible()
            }
        } else {
            // For example, onCreateView while hidden sets viewCreated but loads nothing. A later
            // setUserVisibleHint(true) reaches this branch and sets loaded, and after that,
            // showing the fragment again does nothing.
            prepareData()
            loadData()
            loaded = true
        }
    }

    fun showToast(msg: String) {
        context?.runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    protected open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing loaded together with viewCreated means the next onCreateView loads again, as
        // long as the fragment is still visible.
        loaded = false;
        viewCreated = false
        clearViewCache()
    }
}
