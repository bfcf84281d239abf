/*
 * Callback that receives a WheelView together with a position and a value.
 */
package unnamed

import com.brivolor.android.modao.widget.wheelview.WheelView

interface WheelScrollListener {
    fun onItemSelected(wheel: WheelView, position: Int, value: Int)
}
