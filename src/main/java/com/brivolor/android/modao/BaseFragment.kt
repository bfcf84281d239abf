/*
 * A base Fragment that inflates getLayoutResId into its container without attaching it.
 * onViewCreated then calls initView before initData, so data loading can rely on views already
 * being set up. tokenManager and inputMethodManager are built on first access from requireContext,
 * so they must first be touched while the fragment is attached.
 */
package com.brivolor.android.modao

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.runOnUiThread
import unnamed.TokenManager

abstract class BaseFragment : Fragment() {

    abstract fun getLayoutResId(): Int
    protected var viewCache: HashMap<*, *>? = null

    val tokenManager: TokenManager? by lazy {
        TokenManager.getInstance(requireContext().getSharedPreferences("prefs", Context.MODE_PRIVATE))
    }

    val inputMethodManager: InputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    open fun initView() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    open fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    protected fun showToast(msg: String) {
        // When the fragment is detached, context is null and nothing is shown. Otherwise the toast
        // is posted to the UI thread, so this can be called from background threads.
        context?.runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun hideKeyboard() {
        // Uses the host activity's decor view token, and passes null when the fragment has no
        // activity.
        inputMethodManager.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }

    protected open fun clearViewCache() {
        viewCache?.clear()
    }
}
