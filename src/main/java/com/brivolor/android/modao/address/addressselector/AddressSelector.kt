/*
 * Builds a column of one label per address level, a 2 px line and a list that fills the rest of
 * the height. Picking a list row writes its label into the open tab, clears the later tabs, opens
 * the next one and then tells the item listener the level and row. The list is never reloaded
 * here: it keeps the same items until setCities is called again. Clicks on tabs only move the open
 * tab back to one already picked. refreshTabs derives each tab's text, visibility and colour from
 * current and the selected flags, so every state change runs through it.
 */
package com.brivolor.android.modao.address.addressselector

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import unnamed.AddressItem
import unnamed.AddressSelectListener

/**
 * 多级地址选择：上方每级一个标签，下方是当前级的列表；选中一项后跳到下一级标签
 */
class AddressSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnTabSelectedListener {
        fun onTabSelected(addressSelector: AddressSelector, tab: Tab)
        fun onTabReselected(addressSelector: AddressSelector, tab: Tab)
    }

    /**
     * The index is the tab's fixed level. selected means a row has been picked for that level.
     */
    inner class Tab(val index: Int) {
        val textView = TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(24, 24, 24, 24)
            setOnClickListener { onTabClick(this@Tab) }
        }
        var selected = false
    }

    private val emptyText = "请选择"
    private val tabLayout = LinearLayout(context)
    private val line = View(context)
    private val listView = ListView(context)
    private val tabs = mutableListOf<Tab>()
    private var cities: List<AddressItem> = listOf()
    private var current = 0
    /**
     * Marks the highlighted list row. A value of -1 means none, and setCities resets it to that
     * for each new list.
     */
    private var selectedPosition = -1
    private var lineColor = Color.BLACK
    private var textEmptyColor = Color.BLACK
    private var textSelectedColor = Color.BLACK
    private var listTextSelectedColor = Color.BLACK
    private var itemClickListener: AddressSelectListener? = null
    private var tabSelectedListener: OnTabSelectedListener? = null

    init {
        orientation = VERTICAL
        addView(tabLayout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(line, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2))
        addView(listView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> onItemClick(position) }
        // Starts with three levels. Calling setTabAmount later drops every pick and reopens the
        // first tab.
        setTabAmount(3)
    }

    fun setTabAmount(amount: Int) {
        tabs.clear()
        tabLayout.removeAllViews()
        for (i in 0 until amount) {
            val tab = Tab(i)
            tabs.add(tab)
            tabLayout.addView(tab.textView)
        }
        current = 0
        refreshTabs()
    }

    fun setCities(cities: List<AddressItem>) {
        this.cities = cities
        selectedPosition = -1
        // Rows with a null label are shown as empty text.
        val labels = cities.map { it.label ?: "" }
        listView.adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                // The picked row gets listTextSelectedColor and every other row gets
                // textEmptyColor. Because this runs per bound row, colour changes show only when
                // rows are redrawn.
                view.setTextColor(if (position == selectedPosition) listTextSelectedColor else textEmptyColor)
                return view
            }
        }
    }

    fun setLineColor(color: Int) {
        lineColor = color
        line.setBackgroundColor(color)
    }

    fun setTextEmptyColor(color: Int) {
        textEmptyColor = color
        refreshTabs()
    }

    fun setTextSelectedColor(color: Int) {
        textSelectedColor = color
        refreshTabs()
    }

    fun setListTextSelectedColor(color: Int) {
        listTextSelectedColor = color
    }

    fun setOnItemClickListener(listener: AddressSelectListener) {
        itemClickListener = listener
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        tabSelectedListener = listener
    }

    /**
     * The picked item names the current tab; the tabs after it are cleared and the next one opens.
     */
    private fun onItemClick(position: Int) {
        val item = cities[position]
        selectedPosition = position
        (listView.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
        val tab = tabs[current]
        tab.textView.text = item.label
        tab.selected = true
        // Picks further down are undone once an earlier level changes. Their tabs lose text and
        // selection, so refreshTabs hides them.
        for (i in current + 1 until tabs.size) {
            tabs[i].textView.text = ""
            tabs[i].selected = false
        }
        // The level is captured before current advances, so the listener hears the picked level.
        // With 3 tabs and current 1, picking row 4 labels tab 1, clears tab 2, opens tab 2 and
        // reports level 1, row 4.
        val level = current
        // On the last tab current stays put, so later picks only relabel that tab.
        if (current < tabs.size - 1) current++
        refreshTabs()
        itemClickListener?.onAddressSelected(this, item, level, position)
    }

    /**
     * Only a tab already reached (picked, or the open one) can be chosen.
     */
    private fun onTabClick(tab: Tab) {
        if (!tab.selected && tab.index != current) return
        if (tab.index == current) {
            tabSelectedListener?.onTabReselected(this, tab)
        } else {
            // Going back keeps the later tabs selected and visible, and the list is not swapped
            // here.
            current = tab.index
            refreshTabs()
            tabSelectedListener?.onTabSelected(this, tab)
        }
    }

    private fun refreshTabs() {
        tabs.forEach { tab ->
            if (tab.index == current && !tab.selected) tab.textView.text = emptyText
            // Only picked tabs and the open tab take space. A hidden tab cannot receive clicks.
            tab.textView.visibility = if (tab.selected || tab.index == current) View.VISIBLE else View.GONE
            tab.textView.setTextColor(if (tab.index == current) textSelectedColor else textEmptyColor)
        }
    }
}
