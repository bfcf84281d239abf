/*
 * Builds one flat list of month headers, blank cells and day cells for six months starting with
 * the current one, and shows it in a seven-column grid where headers fill a whole row. Taps go
 * through onDayClicked, which keeps a start index and an end index into that list. From those two
 * indexes it recomputes every cell's status and redraws the whole adapter. The listener hears
 * false when a new start is picked, and true plus both dates once an end is picked.
 */
package com.brivolor.android.modao.custom.calendar

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Locale
import unnamed.CalendarDay

/**
 * The lease calendar: the coming months as month headers over weeks of day cells. The first tap
 * picks the rent day, a later day picks the return day, and a tap after that (or on an earlier
 * day) starts a new range.
 */
class CalendarListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    interface OnDateSelectedListener {
        fun onSelectStateChanged(select: Boolean)
        fun onDateRangeSelected(startDate: String?, endDate: String?)
    }

    private val days = ArrayList<CalendarDay>()
    /**
     * Both positions are indexes into days, with -1 meaning unset. endPosition is set only while
     * startPosition is set and lower.
     */
    private var startPosition = -1
    private var endPosition = -1
    private var listener: OnDateSelectedListener? = null
    private val calendarAdapter = CalendarAdapter(context, days)

    init {
        buildMonths(6)
        val grid = GridLayoutManager(context, 7)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers take all 7 spans, so each month begins on a fresh row; each day cell takes
            // one span.
            override fun getSpanSize(position: Int): Int = if (days[position].viewType == CalendarDay.TYPE_MONTH) 7 else 1
        }
        layoutManager = grid
        adapter = calendarAdapter
        addItemDecoration(MyItemDecoration())
        calendarAdapter.setOnItemClickListener { _, position -> onDayClicked(position) }
    }

    fun setOnDateSelected(listener: OnDateSelectedListener?) {
        this.listener = listener
    }

    /** This month and the ones after it; days before today can't be picked. */
    private fun buildMonths(count: Int) {
        val month = Calendar.getInstance()
        // Starting from the 1st lets DAY_OF_WEEK below give the weekday the month begins on.
        month.set(Calendar.DAY_OF_MONTH, 1)
        for (i in 0 until count) {
            val yearMonth = String.format(Locale.US, "%d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1)
            days.add(CalendarDay(CalendarDay.TYPE_MONTH, yearMonth))
            // Blank cells put the 1st under its weekday, weeks starting on Sunday.
            for (blank in 1 until month.get(Calendar.DAY_OF_WEEK)) {
                // Blank cells carry the month but no day text; onDayClicked uses that empty day to
                // ignore them. DAY_OF_WEEK runs from 1 for Sunday, so a month starting on a
                // Wednesday (4) gets 3 blanks.
                days.add(CalendarDay(CalendarDay.TYPE_DAY, yearMonth))
            }
            for (day in 1..month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                days.add(CalendarDay(CalendarDay.TYPE_DAY, yearMonth, String.format(Locale.US, "%02d", day)))
            }
            month.add(Calendar.MONTH, 1)
        }
    }

    private fun onDayClicked(position: Int) {
        if (position < 0 || position >= days.size) return
        val item = days[position]
        // This rejects month headers, blank cells and days before today.
        if (item.viewType != CalendarDay.TYPE_DAY || item.day.isEmpty() || isPast(item)) return
        // Three cases start a new range: nothing is picked yet, a full range is already picked, or
        // the tap is on or before the start. For example, with the start at index 10, tapping 25
        // sets the end, while tapping 5 or 10 moves the start and clears the end.
        if (startPosition == -1 || endPosition != -1 || position <= startPosition) {
            startPosition = position
            endPosition = -1
            listener?.onSelectStateChanged(false)
        } else {
            endPosition = position
            listener?.onSelectStateChanged(true)
            listener?.onDateRangeSelected(days[startPosition].date, item.date)
        }
        // Every cell's status is rebuilt from the two indexes, so no marks are left over from an
        // earlier range.
        for ((index, day) in days.withIndex()) {
            day.status = when {
                index == startPosition -> CalendarDay.STATUS_START
                index == endPosition -> CalendarDay.STATUS_END
                // The non-empty day check leaves blank cells that fall inside the range unmarked.
                endPosition != -1 && index in startPosition..endPosition && day.day.isNotEmpty() -> CalendarDay.STATUS_MIDDLE
                else -> CalendarDay.STATUS_NONE
            }
        }
        // The whole list is redrawn because any cell's status may have changed.
        calendarAdapter.notifyDataSetChanged()
    }

    private fun isPast(item: CalendarDay): Boolean {
        val today = Calendar.getInstance()
        val todayText = String.format(Locale.US, "%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        // This compares text, so it orders dates correctly only if item.date has the same
        // zero-padded year-month-day form as todayText. Today itself does not count as past.
        return item.date < todayText
    }
}
