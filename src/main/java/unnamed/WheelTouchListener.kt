/*
 * Callbacks for when a WheelView, possibly null, starts and finishes scrolling.
 */
package unnamed

import com.brivolor.android.modao.widget.wheelview.WheelView

interface WheelTouchListener {
    fun onScrollingStarted(wheel: WheelView?)
    fun onScrollingFinished(wheel: WheelView?)
}
