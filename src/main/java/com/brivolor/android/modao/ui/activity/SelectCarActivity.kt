/*
 * Shows the car passed in under the "car" extra and, on submit, returns it to the caller with
 * RESULT_OK. The back button closes the screen without setting a result.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.data.CarListItem
import com.brivolor.android.modao.util.ImageUtils

import unnamed.ViewIds

class SelectCarActivity : BaseActivity() {
    /**
     * The cast throws on first access in initView if the launching Intent has no "car" extra.
     */
    private val carLazy by lazy { intent.getParcelableExtra("car") as CarListItem }

    val car get() = carLazy

    override fun getLayoutId(): Int = R.layout.activity_select_car

    override fun initView() {
        ImageUtils.load(this, car.img, findViewById(ViewIds.iv_head))
        findViewById<TextView>(ViewIds.tv_car).text = car.name

        findViewById<TextView>(ViewIds.tv_submit).setOnClickListener {
            // Sends back the same Intent this screen was started with, so the caller also receives
            // any other extras it sent.
            intent.putExtra("car",car)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }

    }

}
