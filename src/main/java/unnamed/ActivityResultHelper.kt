/*
 * Starts an Intent for a result through a headless ActivityFragment kept in the activity's
 * fragment manager under one tag, handing it the IntentHandler. Each start call looks that
 * fragment up first and attaches a new one only when none is found.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.brivolor.android.modao.ui.helper.ActivityFragment

class ActivityResultHelper(private val activity: FragmentActivity) {

    companion object {
        fun create(fragmentActivity: FragmentActivity) =
            ActivityResultHelper(fragmentActivity)
    }

    private fun findOrAddFragment(activity: FragmentActivity): ActivityFragment? {
        var fragment =
            this.activity.supportFragmentManager.findFragmentByTag("TAG_ACTIVITY_RESULT") as ActivityFragment?

        if (fragment == null) {
            fragment = ActivityFragment.create()
            val fm = activity.supportFragmentManager
            fm.beginTransaction().add(fragment, "TAG_ACTIVITY_RESULT").commitAllowingStateLoss()
            // Runs the queued add at once, so the fragment is attached before start is called on
            // it.
            fm.executePendingTransactions()
        }
        return fragment
    }

    fun startForResult(intent: Intent, listener: IntentHandler) {
        findOrAddFragment(activity)!!.start(intent, listener)
    }

    fun startActivityForResult(clazz: Class<*>, listener: IntentHandler) {
        val intent = Intent(activity, clazz)
        startForResult(intent, listener)
    }
}
