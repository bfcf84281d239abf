/*
 * Shows a centered dialog of seven switches that mirror a stored "avoid_types" list of integers 1
 * to 7. On start it asks the presenter to load the user's info, and the presenter reports back
 * through onMapResult, where result type 2 repaints the switches from the loaded list. Pressing
 * save turns the checked switches into a new list and sends it through updateSetting. A type 3
 * result then shows a toast, returns RESULT_OK with status 0 and closes the dialog. Any onFailure
 * only shows the message and leaves the dialog open.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_navi_toast.*
import unnamed.NavigationPresenter
import unnamed.ResultListener

class NaviToastActivity : BaseActivity(), ResultListener {
    /**
     * The presenter is built on first use, with this activity passed as both constructor
     * arguments, rather than while the fields are initialised.
     */
    private val presenterLazy = lazy { NavigationPresenter(this, this) }
    override fun getLayoutId(): Int {
        return R.layout.activity_navi_toast
    }


    override fun initView() {
        setupDialogWindow(Gravity.CENTER)

        tv_save.setOnClickListener {

            // Switch n adds the integer n in ascending order, so switches 2 and 5 give [2, 5];
            // with none on, the empty list is still sent.
            val list = arrayListOf<Int>()
            if (sw_nv1.isChecked) list.add(1)

            if (sw_nv2.isChecked) list.add(2)

            if (sw_nv3.isChecked)list.add(3)


            if (sw_nv4.isChecked) list.add(4)
            if (sw_nv5.isChecked) list.add(5)
            if (sw_nv6.isChecked) list.add(6)
            if (sw_nv7.isChecked)list.add(7)


            val map = mutableMapOf<String, Any>()
            map["avoid_types"] = list
            // prefs is forced non-null here and below, so a null prefs throws instead of reaching
            // the presenter.
            presenter.updateSetting(prefs!!,map)


        }
        // Until the type 2 result arrives, the switches keep their layout defaults.
        presenter.loadUserInfo(prefs!!)
    }


    override fun onMapResult(type: Int, map: Map<String, Any>) {
        if (type == 2) {
            // A missing key, or a value whose text is empty, takes the else branch and turns every
            // switch off.
            if ("avoid_types" in map && map["avoid_types"].toString().isNotEmpty()) {
                sw_nv1.isChecked = false
                sw_nv2.isChecked = false
                sw_nv3.isChecked = false
                sw_nv4.isChecked = false
                sw_nv5.isChecked = false
                sw_nv6.isChecked = false
                sw_nv7.isChecked = false
                // The cast expects a list, so any other type throws here; all switches are cleared
                // first, so values absent from the list stay off and values outside 1..7 turn
                // nothing on.
                val jsonArray = map.get("avoid_types") as MutableList<Int>

                for (i in jsonArray) {
                    if (i == 1) {
                        sw_nv1.isChecked = true
                    }
                    if (i == 2) {
                        sw_nv2.isChecked = true
                    }
                    if (i == 3) {
                        sw_nv3.isChecked = true
                    }
                    if (i == 4) {
                        sw_nv4.isChecked = true
                    }
                    if (i == 5) {
                        sw_nv5.isChecked = true
                    }
                    if (i == 6) {
                        sw_nv6.isChecked = true
                    }
                    if (i == 7) {
                        sw_nv7.isChecked = true
                    }

                }
            } else {
                sw_nv1.isChecked = false
                sw_nv2.isChecked = false
                sw_nv3.isChecked = false
                sw_nv4.isChecked = false
                sw_nv5.isChecked = false
                sw_nv6.isChecked = false
                sw_nv7.isChecked = false
            }
        }
        //规避点上传成功
        if (type == 3) {
            val toast = Toast.makeText(this, "规避点设置成功", Toast.LENGTH_SHORT)
            toast.show()
            // The starting intent is reused as the result, with status 0 added for the caller.
            intent.putExtra("status", 0)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }


    /**
     * Only a toast is shown; the switches keep their state, so save can be pressed again.
     */
    override fun onFailure(type: Int, msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    val presenter: NavigationPresenter
        get() = presenterLazy.value
}
