/*
 * Shows a popup with year and month wheels for choosing a month between a start date and an end
 * date, preselects a given date, and reports the choice through ContentView2.onDateChanged when
 * the complete button is tapped. The constructor builds the years with initYears, which calls
 * updateMonths for the selected year. Turning the year wheel later rebuilds the months the same
 * way. showAsDropDown dims the host window, and dismiss restores the alpha saved at construction.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.widget.wheelview.WheelView
import java.util.Calendar
import java.util.Date

/**
 * Only the year and month of stime, etime and chtime are read. stime and etime bound the range
 * inclusively, and the start year must not be after the end year.
 */
class YearMonthPickerPopup internal constructor(
    context: Context,
    listener: ContentView2,
    private val window: Window,
    stime: Date,
    etime: Date,
    chtime: Date
) : PopupWindow(), WheelScrollListener {

    // 上下文
    private var context: Context? = null

    // 年轮子
    private var yearWheel: WheelView? = null

    // 月轮子
    private var monthWheel: WheelView? = null

    // 年数据
    private var years: MutableList<String> = arrayListOf()

    // 月份数据
    private var months: MutableList<String> = arrayListOf()

    // 选择的年和月
    private var selectedYear = 0
    private var selectedMonth = 0

    // 最小月份和最大月份
    private var minMonth = 0
    /**
     * These are the 1-based bounds of the months allowed for selectedYear, and updateMonths
     * recomputes them.
     */
    private var maxMonth = 0

    // 开始时间和结束时间
    private val startCalendar = Calendar.getInstance()
    private val endCalendar = Calendar.getInstance()

    // 上次选择时间
    private val changeCalendar = Calendar.getInstance()

    // 保存透明度
    private var savedAlpha = 0f

    init {
        // Saved before any dimming so that dismiss can put it back.
        savedAlpha = window.attributes.alpha
        // Here context is the constructor parameter, because the property stays null until the
        // assignment two lines down.
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.wheel_select_month_picker, null, false)
        this.context = context
        yearWheel = view.findViewById(ViewIds.year)
        monthWheel = view.findViewById(ViewIds.month)
        startCalendar.time = stime
        endCalendar.time = etime
        changeCalendar.time = chtime
        view.findViewById<TextView>(ViewIds.complete).setOnClickListener {
            listener.onDateChanged(selectedYear, selectedMonth, 0, 0, 0)
            dismiss()
        }
        view.findViewById<ImageView>(ViewIds.iv_close).setOnClickListener { dismiss() }
        yearWheel?.visibility = View.VISIBLE
        yearWheel?.isCyclic = false
        yearWheel?.addChangingListener(this)
        monthWheel?.visibility = View.VISIBLE
        monthWheel?.isCyclic = false
        monthWheel?.addChangingListener(this)
        selectedMonth = changeCalendar[Calendar.MONTH] + 1
        initYears()
        // initYears leaves the first year selected, so when chtime's year differs, find it in the
        // list and move the wheel there. A year outside the range matches nothing, and the first
        // year stays selected.
        if (selectedYear != changeCalendar[Calendar.YEAR]) {
            for (i in years.indices) {
                // Each label has a 年 suffix that is stripped before parsing, e.g. 2023年 becomes
                // 2023.
                if (changeCalendar[Calendar.YEAR] == years[i].replace("年", "").toInt()) {
                    yearWheel?.setCurrentItem(i)
                    selectedYear = changeCalendar[Calendar.YEAR]
                }
            }
        }
        // The same lookup for chtime's 1-based month among the current month labels; if no label
        // matches, the first month stays selected.
        if (selectedMonth != changeCalendar[Calendar.MONTH] + 1) {
            for (i in months.indices) {
                if (changeCalendar[Calendar.MONTH] + 1 == months[i].replace("月", "").toInt()) {
                    monthWheel?.setCurrentItem(i)
                    selectedMonth = changeCalendar[Calendar.MONTH] + 1
                }
            }
        }
        contentView = view
        width = WindowManager.LayoutParams.MATCH_PARENT
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outSize = Point()
        wm.defaultDisplay.getSize(outSize)
        val windowH = outSize.y
        // The popup is two fifths of the display height, e.g. 2400 px gives 960 px.
        height = windowH * 2 / 5
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.pop
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        // 显示窗口并调暗背景
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        val lp = window.attributes
        lp.alpha = 0.3f
        window.attributes = lp
    }

    override fun dismiss() {
        // 关闭窗口并恢复透明度
        super.dismiss()
        val lp = window.attributes
        // This also runs for the close icon and the complete button, since both call dismiss.
        lp.alpha = savedAlpha
        window.attributes = lp
    }

    /**
     * Maps the new wheel index back to its number. A year change rebuilds the months and resets
     * the month to the first of the new list, so an earlier month choice is dropped.
     */
    override fun onItemSelected(wheel: WheelView, oldValue: Int, newValue: Int) {
        if (wheel == yearWheel) {
            selectedYear = years[newValue].replace("年", "").toInt()
            updateMonths()
        }
        if (wheel == monthWheel) selectedMonth = months[newValue].replace("月", "").toInt()
    }

    /**
     * Adds one label for each year from start to end inclusive, e.g. 2021 to 2023 gives 2021年,
     * 2022年 and 2023年, and then selects the first.
     */
    private fun initYears() {
        years = arrayListOf()
        val startYear = startCalendar[Calendar.YEAR]
        val endYear = endCalendar[Calendar.YEAR]
        if (startYear <= endYear) {
            for (i in startYear..endYear) {
                years.add("${i}年")
                if (i == endYear) {
                    break
                }
            }
        }
        yearWheel?.viewAdapter = ArrayWheelAdapter(context!!, years)
        yearWheel!!.currentItem = 0
        selectedYear = years[0].replace("年", "").toInt()
        updateMonths()
    }

    private fun updateMonths() {
        // Example with the range March 2021 to August 2023: 2021 gives months 3 to 12, 2022 gives
        // 1 to 12 and 2023 gives 1 to 8. When the start and end share a year, the range runs from
        // the start month to the end month.
        minMonth = if (startCalendar[Calendar.YEAR] < selectedYear && selectedYear < endCalendar[Calendar.YEAR]) {
            // startYear < selectedYear < endYear
            // 最小月为1,最大月为12
            1
        } else if (startCalendar[Calendar.YEAR] == selectedYear && endCalendar[Calendar.YEAR] != selectedYear) {
            // startYear = selectYear < endYear
            // 最小月为起始月,最大月为12
            startCalendar[Calendar.MONTH] + 1
        } else if (startCalendar[Calendar.YEAR] != selectedYear && endCalendar[Calendar.YEAR] == selectedYear) {
            // startYear < selectYear = endYear
            // 最小月为1,最大月为结束月
            1
        } else {
            // startYear = selectYear = endYear
            // 最小月为起始月,最大月为结束月
            startCalendar[Calendar.MONTH] + 1
        }
        maxMonth = if (startCalendar[Calendar.YEAR] < selectedYear && selectedYear < endCalendar[Calendar.YEAR]) {
            // startYear < selectedYear < endYear
            // 最小月为1,最大月为12
            12
        } else if (startCalendar[Calendar.YEAR] == selectedYear && endCalendar[Calendar.YEAR] != selectedYear) {
            // startYear = selectYear < endYear
            // 最小月为起始月,最大月为12
            12
        } else if (startCalendar[Calendar.YEAR] != selectedYear && endCalendar[Calendar.YEAR] == selectedYear) {
            // startYear < selectYear = endYear
            // 最小月为1,最大月为结束月
            endCalendar[Calendar.MONTH] + 1
        } else {
            // startYear = selectYear = endYear
            // 最小月为起始月,最大月为结束月
            endCalendar[Calendar.MONTH] + 1
        }
        months = arrayListOf()
        for (i in minMonth..maxMonth) {
            months.add("${i}月")
            if (i == maxMonth) {
                break
            }
        }
        monthWheel!!.viewAdapter = ArrayWheelAdapter(context!!, months)
        monthWheel!!.currentItem = 0
        // Reading months[0] needs at least one month, so within a shared year the start month must
        // not be after the end month.
        selectedMonth = months[0].replace("月", "").toInt()
    }
}
