/*
 * Callback that receives a WheelView, possibly null, and an item index.
 */
package unnamed

import com.brivolor.android.modao.widget.wheelview.WheelView

interface WheelItemListener {
    fun onItem(wheel: WheelView?, index: Int)
}
