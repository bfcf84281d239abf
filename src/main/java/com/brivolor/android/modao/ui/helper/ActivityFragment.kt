/*
 * Launches an Intent through the Activity Result API and hands any successful result Intent to the
 * IntentHandler passed to start. start stores the callback in listener and then launches, and the
 * launcher registered at construction reads that listener when the result comes back. The fragment
 * also tracks its host activity between onAttach and onDetach.
 */
package com.brivolor.android.modao.ui.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import unnamed.IntentHandler

class ActivityFragment : Fragment() {
    private var activity: FragmentActivity? = null
    lateinit var listener: IntentHandler
    private var cache: HashMap<Any, Any>? = null
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. Launching later from start then works at any point.
     */
    private val launcher : ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
        val intent = result!!.data
        // A cancelled result, or one without data, is dropped and the listener is not called.
        if (result!!.resultCode == Activity.RESULT_OK && intent != null) {
            listener.handleIntent(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance across configuration changes keeps the listener set by start, so
        // a result that arrives after rotation still reaches it.
        retainInstance = true
        activity = getActivity();
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = getActivity()
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    fun start(intent: Intent, callback: IntentHandler) {
        // The listener must be set before launching, because the launcher callback reads this
        // lateinit field. A result reaching an instance whose start was never called would throw.
        listener = callback
        launcher.launch(intent)
    }

    fun clearCache() {
        if (cache != null) cache!!.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        fun create(): ActivityFragment {
            return ActivityFragment()
        }
    }
}
