/*
 * A date picker popup with year, month and day wheels limited to the inclusive range stime..etime,
 * opening on chtime where the lists contain it. initYears builds the years and cascades into
 * initMonths and initDays, and each resets its wheel to the first entry. onItemSelected reruns
 * that cascade when the year or month wheel moves. The three selected fields are what the complete
 * button reports, and the host window stays dimmed while the popup is shown.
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

import java.util.Calendar
import java.util.Date

class DatePickerPopup(context: Context, listener: AddressPickerListener, private val window: Window, private val stime: Date, private val etime: Date, private val chtime: Date) : PopupWindow(), WheelScrollListener {

    /**
     * Scratch bounds written by initMonths and then reused by initDays, so they only mean
     * something right after one of those calls.
     */
    private var rangeStart = 0
    private var rangeEnd = 0
    private var years = ArrayList<String>()
    private var months = ArrayList<String>()
    private var days = ArrayList<String>()
    private val startCalendar = Calendar.getInstance()
    private var endCalendar = Calendar.getInstance()
    private var selectedCalendar = Calendar.getInstance()
    /**
     * Host window alpha captured at construction; dismiss writes it back after showAsDropDown has
     * dimmed the window to 0.3.
     */
    private var savedAlpha = 0f
    private var context: Context? = null
    private var yearWheel: WheelView? = null
    private var monthWheel: WheelView? = null
    private var dayWheel: WheelView? = null
    /**
     * Month and day are 1-based, unlike Calendar.MONTH, which is why every read of that field adds
     * 1.
     */
    private var selectedYear = 0
    private var selectedMonth = 0
    private var selectedDay = 0

    init {
        savedAlpha = window.attributes.alpha
        val view = LayoutInflater.from(context).inflate(R.layout.wheel_birthday_picker, null, false)
        this.context = context
        yearWheel = view.findViewById(ViewIds.year)
        monthWheel = view.findViewById(ViewIds.month)
        dayWheel = view.findViewById(ViewIds.day)

        startCalendar.time = stime
        endCalendar.time = etime
        selectedCalendar.time = chtime

        val time_submit = view.findViewById<TextView>(ViewIds.complete)
        time_submit.setOnClickListener {
            // The listener receives the current selection before the popup closes, with 0 for the
            // last two arguments.
            listener.onDateChanged(selectedYear, selectedMonth, selectedDay, 0, 0)
            dismiss()
        }

        val iv_close: ImageView = view.findViewById(ViewIds.iv_close)
        iv_close.setOnClickListener { dismiss() }

        yearWheel?.visibility = View.VISIBLE
        yearWheel?.setCyclic(false)
        yearWheel?.addChangingListener(this)
        monthWheel?.visibility = View.VISIBLE
        monthWheel?.setCyclic(false)
        monthWheel?.addChangingListener(this)
        dayWheel?.visibility = View.VISIBLE
        dayWheel?.setCyclic(false)
        dayWheel?.addChangingListener(this)

        // initYears overwrites both values, setting month and day to the first entries of the
        // lists it builds.
        selectedMonth = selectedCalendar[Calendar.MONTH] + 1
        selectedDay = selectedCalendar[Calendar.DAY_OF_MONTH]
        initYears()
        // initYears leaves the first year selected, so the lookup runs only when chtime's year
        // differs. For example, range 2020..2022 with chtime in 2021 moves the wheel to index 1. A
        // year not in the list leaves index 0.
        if (selectedYear != selectedCalendar[Calendar.YEAR]) {
            for (i in 0 until years.size) {
                if (selectedCalendar[Calendar.YEAR] == years[i].replace("年", "").toInt()) {
                    yearWheel?.setCurrentItem(i)
                    selectedYear = selectedCalendar[Calendar.YEAR]
                }
            }
        }

        // Same lookup for the month, over the months list as it stands; no match keeps the first
        // month.
        if (selectedMonth != selectedCalendar[Calendar.MONTH] + 1) {
            for (i in 0 until months.size) {
                if (selectedCalendar[Calendar.MONTH] + 1 == months[i].replace("月", "").toInt()) {
                    monthWheel?.setCurrentItem(i)
                    selectedMonth = selectedCalendar[Calendar.MONTH] + 1
                }
            }
        }

        if (selectedDay != selectedCalendar[Calendar.DAY_OF_MONTH]) {
            for (i in 0 until days.size) {
                if (selectedCalendar[Calendar.DAY_OF_MONTH] == days[i].replace("日", "").toInt()) {
                    dayWheel?.setCurrentItem(i)
                    selectedDay = selectedCalendar[Calendar.DAY_OF_MONTH]
                }
            }
        }

        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getSize(point)
        val windowH = point.y
        // Two fifths of the display height, e.g. 768 px on a 1920 px display.
        height = windowH * 2 / 5
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.pop
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        val params = window.attributes
        params.alpha = .3f
        window.attributes = params
    }

    override fun dismiss() {
        super.dismiss()
        val params = window.attributes
        params.alpha = savedAlpha
        window.attributes = params
    }

    /**
     * Wheels are told apart by reference. A year change rebuilds months and days, and a month
     * change rebuilds days; either way those wheels go back to their first entries.
     */
    override fun onItemSelected(wheel: WheelView, oldValue: Int, newValue: Int) {
        if (wheel == yearWheel) {
            selectedYear = years[newValue].replace("年", "").toInt()
            initMonths()
        }
        if (wheel == monthWheel) {
            selectedMonth = months[newValue].replace("月", "").toInt()
            initDays()
        }
        if (wheel == dayWheel) {
            selectedDay = days[newValue].replace("日", "").toInt()
        }
    }

    private fun initYears() {
        years = ArrayList()
        var startDis = startCalendar[Calendar.YEAR]
        val endDis = endCalendar[Calendar.YEAR]

        // Builds inclusive labels from the start year to the end year. If start is after end, the
        // list stays empty and years[0] below throws IndexOutOfBoundsException.
        if (startDis <= endDis) while (true) {
            years.add(startDis.toString() + "年")
            if (startDis == endDis) {
                break
            }
            startDis++
        }

        yearWheel?.viewAdapter = ArrayWheelAdapter(context!!, years)
        yearWheel!!.currentItem = 0


        selectedYear = years[0].replace("年", "").toInt()
        initMonths()
    }

    private fun initMonths() {

        // With 2020-03-15..2022-06-10, 2021 gives 1..12, 2020 gives 3..12 and 2022 gives 1..6. The
        // last branch covers a range inside one year, e.g. 2021-03..2021-06 gives 3..6.
        if (startCalendar[Calendar.YEAR] < selectedYear && selectedYear < endCalendar[Calendar.YEAR]) {
            rangeStart = 1
            rangeEnd = 12
        } else if (startCalendar[Calendar.YEAR] == selectedYear && endCalendar[Calendar.YEAR] != selectedYear) {
            rangeStart = startCalendar[Calendar.MONTH] + 1
            rangeEnd = 12
        } else if (startCalendar[Calendar.YEAR] != selectedYear && endCalendar[Calendar.YEAR] == selectedYear) {
            rangeStart = 1
            rangeEnd = endCalendar[Calendar.MONTH] + 1
        } else {
            rangeStart = startCalendar[Calendar.MONTH] + 1
            rangeEnd = endCalendar[Calendar.MONTH] + 1
        }

        months = ArrayList()
        var month = rangeStart
        // Same inclusive build as the years; an empty range leaves months empty and months[0]
        // throws.
        if (month <= rangeEnd) while (true) {
            months.add(month.toString() + "月")
            if (month == rangeEnd) {
                break
            }
            month++
        }

        monthWheel!!.viewAdapter = ArrayWheelAdapter(context!!, months)
        monthWheel!!.currentItem = 0
        selectedMonth = months[0].replace("月", "").toInt()
        initDays()
    }


    private fun initDays() {
        val maxDays = Common.getMonthOfDay(selectedYear, selectedMonth)
        // If both start and end fall in the selected month, the days run from the start day to the
        // end day. The start month alone gives startDay..maxDays, the end month alone gives
        // 1..endDay, and any other month gives 1..maxDays, where maxDays comes from
        // Common.getMonthOfDay. With 2020-03-15..2022-06-10, March 2020 begins at 15 and June 2022
        // ends at 10.
        if (startCalendar[Calendar.MONTH] + 1 == selectedMonth && selectedYear == startCalendar[Calendar.YEAR] && selectedYear == endCalendar[Calendar.YEAR] && selectedMonth == endCalendar[Calendar.MONTH] + 1) {
            rangeStart = startCalendar[Calendar.DAY_OF_MONTH]
            rangeEnd = endCalendar[Calendar.DAY_OF_MONTH]
        } else if (startCalendar[Calendar.MONTH] + 1 == selectedMonth && startCalendar[Calendar.YEAR] == selectedYear) {
            rangeStart = startCalendar[Calendar.DAY_OF_MONTH]
            rangeEnd = maxDays
        } else if (endCalendar[Calendar.MONTH] + 1 == selectedMonth && endCalendar[Calendar.YEAR] == selectedYear) {
            rangeStart = 1
            rangeEnd = endCalendar[Calendar.DAY_OF_MONTH]
        } else {
            rangeStart = 1
            rangeEnd = maxDays
        }


        days = ArrayList()
        var day = rangeStart
        if (day <= rangeEnd) while (true) {

            days.add(day.toString() + "日")
            if (day == rangeEnd) {
                break
            }
            day++

        }

        dayWheel!!.viewAdapter = ArrayWheelAdapter(context!!, days)
        dayWheel!!.currentItem = 0
        selectedDay = days[0].replace("日", "").toInt()
    }

}
