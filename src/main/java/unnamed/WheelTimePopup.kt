/*
 * Shows a popup of up to five wheels, for year, month, day, hour and minute, for picking a moment
 * between startTime and endTime. The lists cascade: choosing a value on one level rebuilds the
 * level below through buildYears, buildMonths, buildDays, buildHours and buildMinutes. Each of
 * these resets its wheel to the first entry and then calls the next. Labels are numbers with a
 * unit suffix, and each selected value is read back by stripping that suffix. Construction builds
 * everything from the earliest allowed moment, then moves each wheel to currentTime where it is in
 * range, and the complete button hands the selected fields to the listener.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.widget.wheelview.WheelView

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * When a show flag is false its wheel is hidden, but its list is still built and its selected
 * value is still the first entry, so the listener receives the earliest allowed value for that
 * level.
 */
internal class WheelTimePopup(private val context: Context, listener: AddressPickerListener, private val window: Window, private val startTime: Date, private val endTime: Date, private val currentTime: Date, private val showYear: Boolean = true, private val showMonth: Boolean = true, private val showDay: Boolean = true, private val showHour: Boolean = true, private val showMinute: Boolean = true) : PopupWindow(), WheelScrollListener {
    /**
     * Scratch range shared by all build methods; each one overwrites both bounds before filling
     * its list, so the values only mean something inside the method that set them.
     */
    private var minValue = 0
    private var maxValue = 0
    private var years: MutableList<String> = ArrayList()
    private var months: MutableList<String> = ArrayList()
    private var days: MutableList<String> = ArrayList()
    private var hours: MutableList<String> = ArrayList()
    private var minutes: MutableList<String> = ArrayList()
    /**
     * Loaded from the constructor dates in init; Calendar.MONTH is zero-based, which is why every
     * month comparison below adds 1.
     */
    private val startDate: Calendar = Calendar.getInstance()
    private val endDate: Calendar = Calendar.getInstance()
    private val currentDate: Calendar = Calendar.getInstance()
    /**
     * Window alpha captured at construction, so dismiss can restore it after showAsDropDown has
     * dimmed the window.
     */
    private var savedAlpha = window.attributes.alpha
    private var yearWheel: WheelView? = null
    private var monthWheel: WheelView? = null
    private var dayWheel: WheelView? = null
    private var hourWheel: WheelView? = null
    private var minuteWheel: WheelView? = null


    /**
     * Selected values in calendar terms, with month 1 to 12 and hour 0 to 23; these are exactly
     * what the complete button reports.
     */
    private var selectedYear = 0
    private var selectedMonth = 0
    private var selectedDay = 0
    private var selectedHour = 0
    private var selectedMinute = 0

    /**
     * Dimming is applied to the host window passed in, not to the popup, so dismiss must undo it
     * with savedAlpha.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)

        val params = window.attributes
        // 此句代码为了产生屏幕变暗的效果
        params.alpha = 0.3f
        window.attributes = params
    }

    /**
     * The complete and close buttons both end here, so every way of closing restores the host
     * window's alpha.
     */
    override fun dismiss() {
        super.dismiss()
        val params = window.attributes
        params.alpha = savedAlpha
        window.attributes = params
    }

    /**
     * newValue is an index into the list the wheel's adapter was built from, so the label at that
     * index is parsed back to a number. Only the matching wheel's branch acts, and its build call
     * cascades through every lower level; for example, picking a new year rebuilds months, days,
     * hours and minutes and resets each to its first entry.
     */
    override fun onItemSelected(wheel: WheelView, oldValue: Int, newValue: Int) {
        if (wheel == yearWheel) {
            selectedYear = years[newValue].replace("年", "").toInt()
            buildMonths()
        }
        if (wheel == monthWheel) {
            selectedMonth = months[newValue].replace("月", "").toInt()
            buildDays()
        }
        if (wheel == dayWheel) {
            selectedDay = days[newValue].replace("日", "").toInt()
            buildHours()
        }
        if (wheel == hourWheel) {
            selectedHour = hours[newValue].replace("时", "").toInt()
            buildMinutes()
        }
        if (wheel == minuteWheel) {
            selectedMinute = minutes[newValue].replace("分", "").toInt()
        }
    }

    /**
     * Lists every year from start to end inclusive, so 2020 to 2022 gives three entries, then
     * selects the first and cascades into buildMonths.
     */
    private fun buildYears() {

        years = ArrayList()
        val startYear = startDate[Calendar.YEAR]
        val endYear = endDate[Calendar.YEAR]
        if (startYear <= endYear) {
            for (i in startYear..endYear) {
                years.add(i.toString() + "年")
            }
        }

        if (showYear) {
            yearWheel?.setViewAdapter(ArrayWheelAdapter(context, years))
            yearWheel!!.currentItem = 0
        }
        selectedYear = years[0].replace("年", "").toInt()
        buildMonths()
    }

    private fun buildMonths() {
        val startYear = startDate[Calendar.YEAR]
        val endYear = endDate[Calendar.YEAR]
        // Bounds depend on whether the selected year is the start year, the end year, both or
        // neither. With a start of March 2020 and an end of August 2022, 2021 gives 1..12, 2020
        // gives 3..12 and 2022 gives 1..8; when both dates share one year, the last branch gives
        // start month..end month.
        if (startYear < selectedYear && selectedYear < endYear) {
            minValue = 1
            maxValue = 12
        } else if (startYear == selectedYear && endYear != selectedYear) {
            minValue = startDate[Calendar.MONTH] + 1
            maxValue = 12
        } else if (startYear != selectedYear && endYear == selectedYear) {
            minValue = 1
            maxValue = endDate[Calendar.MONTH] + 1
        } else {
            minValue = startDate[Calendar.MONTH] + 1
            maxValue = endDate[Calendar.MONTH] + 1
        }

        months = ArrayList()
        for (i in minValue..maxValue) {
            months.add(i.toString() + "月")
        }
        if (showMonth) {
            monthWheel!!.setViewAdapter(ArrayWheelAdapter(context, months))
            monthWheel!!.setCurrentItem(0)
        }
        selectedMonth = months[0].replace("月", "").toInt()
        buildDays()
    }

    private fun buildDays() {
        // This result is used as the last day whenever neither boundary date limits the selected
        // month.
        val monthDays = Common.getMonthOfDay(selectedYear, selectedMonth)

        // Same pattern as buildMonths one level down. With a start of 2020-03-15 and an end of
        // 2020-03-20, selecting March 2020 gives 15..20. If only the start month matched, the
        // range would be 15 to the month's last day; if only the end month matched, it would be
        // 1..20. Any other month gives the full month.
        if (startDate[Calendar.MONTH] + 1 == selectedMonth && selectedYear == startDate[Calendar.YEAR] && selectedYear == endDate[Calendar.YEAR] && selectedMonth == endDate[Calendar.MONTH] + 1) {
            minValue = startDate[Calendar.DAY_OF_MONTH]
            maxValue = endDate[Calendar.DAY_OF_MONTH]
        } else if (startDate[Calendar.MONTH] + 1 == selectedMonth && startDate[Calendar.YEAR] == selectedYear) {
            minValue = startDate[Calendar.DAY_OF_MONTH]
            maxValue = monthDays
        } else if (endDate[Calendar.MONTH] + 1 == selectedMonth && endDate[Calendar.YEAR] == selectedYear) {
            minValue = 1
            maxValue = endDate[Calendar.DAY_OF_MONTH]
        } else {
            minValue = 1
            maxValue = monthDays
        }
        days = ArrayList()
        for (i in minValue..maxValue) {
            days.add(i.toString() + "日")
        }
        if (showDay) {
            dayWheel!!.setViewAdapter(ArrayWheelAdapter(context, days))
            dayWheel!!.setCurrentItem(0)
        }
        selectedDay = days[0].replace("日", "").toInt()
        buildHours()
    }

    private fun buildHours() {
        // Hours 0..23 are narrowed only when year, month and day all match a boundary date. A
        // start at 14:00 on the selected day gives 14..23, an end at 09:00 gives 0..9, and a day
        // that is both boundaries runs from start hour to end hour.
        if (selectedMonth == endDate[Calendar.MONTH] + 1 && selectedYear == startDate[Calendar.YEAR] && selectedDay == startDate[Calendar.DAY_OF_MONTH] && selectedMonth == startDate[Calendar.MONTH] + 1 && selectedYear == endDate[Calendar.YEAR] && selectedDay == endDate[Calendar.DAY_OF_MONTH]) {
            minValue = startDate[Calendar.HOUR_OF_DAY]
            maxValue = endDate[Calendar.HOUR_OF_DAY]
        } else if (startDate[Calendar.MONTH] + 1 == selectedMonth && startDate[Calendar.YEAR] == selectedYear && startDate[Calendar.DAY_OF_MONTH] == selectedDay) {
            minValue = startDate[Calendar.HOUR_OF_DAY]
            maxValue = 23
        } else if (endDate[Calendar.MONTH] + 1 == selectedMonth && endDate[Calendar.YEAR] == selectedYear && endDate[Calendar.DAY_OF_MONTH] == selectedDay) {
            minValue = 0
            maxValue = endDate[Calendar.HOUR_OF_DAY]
        } else {
            minValue = 0
            maxValue = 23
        }


        hours = ArrayList()
        for (i in minValue..maxValue) {
            hours.add(i.toString() + "时")
        }
        if (showHour) {
            hourWheel!!.setViewAdapter(ArrayWheelAdapter(context, hours))
            hourWheel!!.setCurrentItem(0)
        }
        selectedHour = hours[0].replace("时", "").toInt()
        buildMinutes()
    }

    private fun buildMinutes() {
        // Minutes follow the same rule with the hour added to the match. A start at 10:25 with
        // that hour selected gives 25..59, and an end at 10:40 gives 0..40.
        if (startDate[Calendar.MONTH] + 1 == selectedMonth && selectedYear == startDate[Calendar.YEAR] && selectedDay == startDate[Calendar.DAY_OF_MONTH] && selectedHour == startDate[Calendar.HOUR_OF_DAY] &&
                endDate[Calendar.MONTH] + 1 == selectedMonth && selectedYear == endDate[Calendar.YEAR] && selectedDay == endDate[Calendar.DAY_OF_MONTH] && selectedHour == endDate[Calendar.HOUR_OF_DAY]) {
            minValue = startDate[Calendar.MINUTE]
            maxValue = endDate[Calendar.MINUTE]
        } else if (startDate[Calendar.MONTH] + 1 == selectedMonth && startDate[Calendar.YEAR] == selectedYear && startDate[Calendar.DAY_OF_MONTH] == selectedDay && startDate[Calendar.HOUR_OF_DAY] == selectedHour) {
            minValue = startDate[Calendar.MINUTE]
            maxValue = 59
        } else if (endDate[Calendar.MONTH] + 1 == selectedMonth && endDate[Calendar.YEAR] == selectedYear && endDate[Calendar.DAY_OF_MONTH] == selectedDay && endDate[Calendar.HOUR_OF_DAY] == selectedHour) {
            minValue = 0
            maxValue = endDate[Calendar.MINUTE]
        } else {
            minValue = 0
            maxValue = 59
        }

        minutes = ArrayList()
        for (i in minValue..maxValue) {
            minutes.add(i.toString() + "分")
        }
        if (showMinute) {
            minuteWheel!!.setViewAdapter(ArrayWheelAdapter(context, minutes))
            minuteWheel!!.setCurrentItem(0)
        }
        selectedMinute = minutes[0].replace("分", "").toInt()
    }

    /**
     * Wheels are looked up, dates loaded and listeners attached before any list is built, because
     * the build methods write to the wheels and read startDate and endDate.
     */
    init {
        //获取窗口布局
        val view = LayoutInflater.from(context).inflate(R.layout.wheel_time_picker, null, false)
        yearWheel = view.findViewById(ViewIds.year)
        monthWheel = view.findViewById(ViewIds.month)
        dayWheel = view.findViewById(ViewIds.day)
        hourWheel = view.findViewById(ViewIds.hour)
        minuteWheel = view.findViewById(ViewIds.minute)


        startDate.time = startTime
        endDate.time = endTime
        currentDate.time = currentTime

        // Reports the selected fields, which onItemSelected and the build methods keep in step
        // with the wheels, then closes the popup.
        view.findViewById<TextView>(ViewIds.complete).setOnClickListener { view1 ->
            listener.onDateChanged(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute)
            dismiss()
        }
        view.findViewById<ImageView>(ViewIds.iv_close).setOnClickListener { dismiss() }


        // Only shown wheels get this popup as their change listener, so a hidden level stays at
        // the first entry of its list unless a higher level rebuilds it.
        if (showYear) {
            yearWheel?.visibility = View.VISIBLE
            yearWheel?.isCyclic = false
            yearWheel?.addChangingListener(this)
        } else {
            yearWheel?.visibility = View.GONE
        }
        if (showMonth) {
            monthWheel?.visibility = View.VISIBLE
            monthWheel?.isCyclic = false
            monthWheel?.addChangingListener(this)
        } else {
            monthWheel?.visibility = View.GONE
        }
        if (showDay) {
            dayWheel?.visibility = View.VISIBLE
            dayWheel?.isCyclic = false
            dayWheel?.addChangingListener(this)
        } else {
            dayWheel?.visibility = View.GONE

        }
        if (showHour) {
            hourWheel?.visibility = View.VISIBLE
            hourWheel?.isCyclic = false
            hourWheel?.addChangingListener(this)
        } else {
            hourWheel!!.visibility = View.GONE
        }

        if (showMinute) {
            minuteWheel?.visibility = View.VISIBLE
            minuteWheel?.isCyclic = false
            minuteWheel?.addChangingListener(this)
        } else {
            minuteWheel?.visibility = View.GONE
        }

        selectedMonth = currentDate[Calendar.MONTH] + 1
        selectedDay = currentDate[Calendar.DAY_OF_MONTH]
        selectedHour = currentDate[Calendar.HOUR_OF_DAY]
        selectedMinute = currentDate[Calendar.MINUTE]
        // buildYears fills every level from the earliest allowed moment, and the blocks below then
        // move each level to currentTime from the top down.
        buildYears()
        //定位年月日时分
        if (selectedYear != currentDate[Calendar.YEAR]) {
            for (index in years.indices) {
                if (currentDate[Calendar.YEAR] == Integer.valueOf(years[index].replace("年", ""))) {
                    yearWheel?.currentItem = index
                    selectedYear = currentDate[Calendar.YEAR]
                    buildMonths()
                }
            }
        }

        if (selectedMonth != currentDate[Calendar.MONTH] + 1) {
            for (index in months.indices) {
                if (currentDate[Calendar.MONTH] + 1 == Integer.valueOf(months[index].replace("月", ""))) {
                    monthWheel?.currentItem = index
                    selectedMonth = currentDate[Calendar.MONTH] + 1
                    buildDays()
                }
            }
        }

        if (selectedDay != currentDate[Calendar.DAY_OF_MONTH]) {
            for (index in days.indices) {
                if (currentDate[Calendar.DAY_OF_MONTH] == Integer.valueOf(days[index].replace("日", ""))) {
                    dayWheel?.currentItem = index
                    selectedDay = currentDate[Calendar.DAY_OF_MONTH]
                    buildHours()
                }
            }
        }
        if (selectedHour != currentDate[Calendar.HOUR_OF_DAY]) {
            for (index in hours.indices) {
                if (currentDate[Calendar.HOUR_OF_DAY] == Integer.valueOf(hours[index].replace("时", ""))) {
                    hourWheel?.currentItem = index
                    selectedHour = currentDate[Calendar.HOUR_OF_DAY]
                    buildMinutes()
                }
            }
        }
        // Minutes are the last level, so a match only moves the wheel and needs no rebuild.
        if (selectedMinute != currentDate[Calendar.MINUTE]) {
            for (index in minutes.indices) {
                if (currentDate[Calendar.MINUTE] == Integer.valueOf(minutes[index].replace("分", ""))) {
                    minuteWheel?.currentItem = index
                    selectedMinute = currentDate[Calendar.MINUTE]
                }
            }
        }

        // The popup spans the full width and two fifths of the display height; a display 1920
        // pixels tall gives 768.
        this.contentView = view
        this.width = ViewGroup.LayoutParams.MATCH_PARENT

        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        manager.defaultDisplay.getSize(point)
        val windowH = point.y
        this.height = windowH * 2 / 5
        // Focusable and outside-touchable let a tap outside close the popup, which goes through
        // dismiss and so restores the alpha.
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ColorDrawable())
        this.animationStyle = R.style.pop
    }
}
