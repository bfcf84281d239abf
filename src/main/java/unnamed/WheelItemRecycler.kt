/*
 * Keeps removed wheel item views in two FIFO caches, one for positions backed by adapter data and
 * one for empty slots, so they can be reused. removeInvisibleItems strips the children outside the
 * visible range and hands each to recycleItem, which picks the cache. The recycled view getters
 * take the oldest view from a cache.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout

import com.brivolor.android.modao.widget.wheelview.WheelView

import java.util.LinkedList

class WheelItemRecycler(val wheel: WheelView) {
    var recycledViews: MutableList<View> = mutableListOf()
    var recycledEmptyViews: MutableList<View> = mutableListOf()
    /**
     * Each read removes and returns a view, or null when the cache is empty, so read it once per
     * item.
     */
    val recycledItemView: View? get() = pollCache(recycledViews)
    val recycledEmptyItemView: View? get() = pollCache(recycledEmptyViews)

    /**
     * Returns the updated index of the first child; for example, with first 5, children at 5, 6
     * and 7, and a range holding 6 and 7, it removes 5, keeps the others and returns 6. A null
     * range throws at the !!.
     */
    fun removeInvisibleItems(layout: LinearLayout, firstItems: Int, range: CountRange?): Int {
        var first = firstItems
        var index = first
        var i = 0
        // Removed children shift the rest down, so i only advances on kept items
        while (i < layout.childCount) {
            if (!range!!.contains(index)) {
                val item = layout.getChildAt(i)
                recycleItem(item, index)
                layout.removeViewAt(i)
                if (i == 0) {
                    first++
                }
            } else {
                i++
            }
            index++
        }

        return first

    }

    fun clearRecycled() {
        if (!recycledViews.isEmpty()) {
            recycledViews.clear()
        }
        if (!recycledEmptyViews.isEmpty()) {
            recycledEmptyViews.clear()
        }
    }

    private fun addToCache(view: View, cache: MutableList<View>?): MutableList<View> {
        var newCache = cache
        if (newCache == null) {
            newCache = LinkedList<View>()
        }
        newCache.add(view)
        return newCache
    }

    private fun recycleItem(view: View, position: Int) {
        var index = position

        val viewAdapter = wheel.viewAdapter!!
        val adapterLength = viewAdapter.count
        if (index >= 0 && index < adapterLength || wheel.isCyclic) {

            while (index < 0) {
                index += adapterLength
            }
            val adapterIndex = index % adapterLength
            recycledViews = addToCache(view, recycledViews)
        } else {
            recycledEmptyViews = addToCache(view, recycledEmptyViews)
        }
    }

    private fun pollCache(cache: MutableList<View>?): View? {
        if (cache != null && !cache.isEmpty()) {
            val view = cache.get(0)
            cache.removeAt(0)
            return view
        }
        return null
    }
}
