/*
 * Lets the user edit a profile (name, sex, avatar, city, job, birthday) and send it through
 * UserPresenter. initViews fills the widgets from MApplication.userInfo and wires the pickers. The
 * shared listener receives city and date picks, and onActivityResult receives the picked avatar
 * image and job. Saving reads the widgets plus the sex and avatar fields, and the presenter's
 * answer comes back through onStatus or onFailure, which close the loading dialog.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp
import com.brivolor.android.modao.widget.PrettyImageView

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import unnamed.ActivityCallback
import unnamed.AddressPickerListener
import unnamed.AddressPickerPopup
import unnamed.AddressSelectorPresenter
import unnamed.DatePickerPopup
import unnamed.MessageView
import unnamed.UserPresenter
import unnamed.ViewIds

class EditInfoActivity : BaseActivity(), ActivityCallback, MessageView {
  /**
   * Both constructor arguments are this activity; its addressList feeds the city popup and its
   * resultMaps is passed to the industry screen.
   */
  val presenter by lazy { AddressSelectorPresenter(this, this) }
  val updatePresenter by lazy { UserPresenter(this) }
  /**
   * Avatar reference sent on save; it is set from cached user info or from an image pick, and
   * stays empty if neither happens.
   */
  private var avatar = ""
  /**
   * 1 means male and 2 female, per the radio listeners; it holds 0 only until initViews assigns
   * it.
   */
  var sex = 0

  override fun getLayoutId(): Int = R.layout.activity_edit_user

  override fun initViews() {
    findViewById<RadioButton>(ViewIds.rb_male).isChecked = true
    // Loads address data so presenter.addressList can feed the city popup; prefs must be non-null
    // here or the !! throws.
    presenter.fetchAddressData(prefs!!)
    findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
    findViewById<TextView>(ViewIds.headerTitle).text = getText(R.string.user_info)
    findViewById<TextView>(ViewIds.tv_right).text = getText(R.string.save)
    findViewById<TextView>(ViewIds.tv_right).visibility = View.VISIBLE
    findViewById<LinearLayout>(ViewIds.lin_head).setOnClickListener { selectPic("image", true) }
    if (MApplication.userInfo.isNotEmpty()) {
      findViewById<EditText>(ViewIds.tv_name).setText(MApplication.userInfo["name"].toString())
      avatar = MApplication.userInfo["avatar"].toString()
      // Only the exact string "2" selects female; every other value, including an absent key,
      // falls to male with sex = 1.
      if (MApplication.userInfo["sex"].toString() == "2") {
        findViewById<RadioButton>(ViewIds.rb_male).isChecked = false
        findViewById<RadioButton>(ViewIds.rb_female).isChecked = true
        sex = 2
      } else {
        findViewById<RadioButton>(ViewIds.rb_male).isChecked = true
        findViewById<RadioButton>(ViewIds.rb_female).isChecked = false
        sex = 1
      }
      // Requests a 60-sized variant of the avatar URL before loading it into the round image view.
      val url = ImageUtils.ctrlImageSize(60, MApplication.userInfo["avatar"].toString())
      ImageUtils.load(this, url, findViewById<PrettyImageView>(ViewIds.iv_head), 50)
      findViewById<TextView>(ViewIds.tv_city).text = MApplication.userInfo["location"].toString()
      findViewById<TextView>(ViewIds.tv_job).text = MApplication.userInfo["job"].toString()
      findViewById<TextView>(ViewIds.tv_age).text = MApplication.userInfo["birthday"].toString()
    } else {
      // With no cached info, the name field shows the app name and sex matches the male button
      // checked above.
      findViewById<EditText>(ViewIds.tv_name).setText(getString(R.string.app_name))
      sex = 1
    }
    // Both radio listeners fire on one toggle and agree on the value, so their order doesn't
    // matter. They are attached after the initial isChecked calls, so those calls never set sex;
    // the branches above set it to match the checked button.
    findViewById<RadioButton>(ViewIds.rb_male).setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        sex = 1
      } else {
        sex = 2
      }
    }
    findViewById<RadioButton>(ViewIds.rb_female).setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        sex = 2
      } else {
        sex = 1
      }
    }
    findViewById<RelativeLayout>(ViewIds.lin_city).setOnClickListener {
      // A new popup is built on each tap; the picked place arrives through listener.showNotice.
      val address = AddressPickerPopup(this, listener, window, presenter.addressList)
      address.showAsDropDown(findViewById<LinearLayout>(ViewIds.limmain), 0, 0, Gravity.BOTTOM)
    }
    findViewById<LinearLayout>(ViewIds.lin_job).setOnClickListener {
      val intent = Intent(this@EditInfoActivity, IndustryActivity::class.java)
      intent.putExtra("jobs", presenter.resultMaps as Serializable)
      // 1032: request code for the industry picker, handled in onActivityResult
      startActivityForResult(intent, 1032)
    }
    findViewById<TextView>(ViewIds.tv_right).setOnClickListener {
      // The dialog stays up until onStatus(1) or onFailure hides it.
      showLoading("更新数据中，请稍后")
      val name = findViewById<EditText>(ViewIds.tv_name).text.toString().trim()
      val job = findViewById<TextView>(ViewIds.tv_job).text.toString().trim()
      val age = findViewById<TextView>(ViewIds.tv_age).text.toString().trim()
      val address = findViewById<TextView>(ViewIds.tv_city).text.toString().trim()
      // All texts are trimmed first; the birthday text is what goes as age.
      updatePresenter.updateProfile(prefs!!, name, sex, avatar, job, age, address)
    }
    findViewById<EditText>(ViewIds.tv_name).setOnKeyListener { _, keyCode, _ ->
      if (KeyEvent.KEYCODE_ENTER == keyCode)
        hideKeyboard()
      // Returning false leaves the Enter key to the EditText's own handling after the keyboard is
      // hidden.
      false
    }
    findViewById<EditText>(ViewIds.tv_name).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
      if (!hasFocus)
        hideKeyboard()
    }
    findViewById<LinearLayout>(ViewIds.lin_age).setOnClickListener {
      // SimpleDateFormat is lenient by default, so single-digit parts such as "1950-1-1" parse;
      // existing tv_age text must also fit this pattern or parse throws ParseException.
      val format = SimpleDateFormat("yyyy-MM-dd")
      val sdate = format.parse("1950-1-1")
      val select: Date
      // Start from the current birthday if set, otherwise from a default date
      if (findViewById<TextView>(ViewIds.tv_age).text.toString().trim() != "")
        select = format.parse(findViewById<TextView>(ViewIds.tv_age).text.toString().trim())
      else
        select = format.parse("1991-1-1")
      // Selectable range runs from 1950-01-01 to now, starting at the current or default birthday.
      val date = DatePickerPopup(this, listener, window, sdate, Date(), select)
      date.showAsDropDown(findViewById<LinearLayout>(ViewIds.limmain), 0, 0, Gravity.BOTTOM)
    }
  }

  override fun onFailure(type: Int, msg: String) {
    // Any failure type closes the loading dialog and toasts the given message; the screen stays
    // open so the user can retry.
    hideLoading2()
    val message = msg
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast.show()
  }

  override fun onStatus(type: Int) {
    // Only type 1 is treated as a finished update; it closes the dialog, shows a toast and
    // finishes the activity.
    if (type == 1) {
      hideLoading2()
      val message = "更新成功"
      val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
      toast.show()
      finish()
    }
  }

  /**
   * Shared by the address and date popups; onDateChanged writes the birthday and ignores hour and
   * minute, while showNotice writes the place as "province-city".
   */
  val listener = object : AddressPickerListener {
    override fun onDateChanged(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
      findViewById<TextView>(ViewIds.tv_age).text = "$year-${Timestamp.fomartTimer(month)}-${Timestamp.fomartTimer(day)}"
    }

    override fun showNotice(city: String, province: String) {
      findViewById<TextView>(ViewIds.tv_city).text = "$province-$city"
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      // The image result carries a serializable map; its "uri" entry becomes the avatar, which is
      // only uploaded when the user taps save.
      if (requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
        var map = data.getSerializableExtra("map") as MutableMap<String, Any>
        avatar = map["uri"].toString()
        val url = ImageUtils.ctrlImageSize(60, avatar)
        ImageUtils.load(this, url, findViewById<PrettyImageView>(ViewIds.iv_head), 50)
      } else if (requestCode == 1032 && data != null) {
        val job = data.getStringExtra("job")
        findViewById<TextView>(ViewIds.tv_job).text = job
      }
    }
  }
}
