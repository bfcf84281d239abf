/*
 * Turns touch input into pixel scroll deltas for a Listener. Drags are passed straight through by
 * onTouchEvent, and a fast release makes the GestureDetector start a Scroller fling. startScroll
 * runs a timed scroll the same way. A Handler loop then re-posts itself, reads the Scroller on
 * each pass and reports the change since the last pass until the Scroller finishes. scrollY holds
 * the last position read, and isScrolling makes sure onScrollStart and onScrollStop each fire once
 * per scroll.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import kotlin.math.abs

/**
 * 计算滑动速率的类
 */
internal class FlingController(private val context: Context, private val listener: Listener) {
    private val gestureDetector: GestureDetector
    private var scroller: Scroller? = Scroller(context)
    /**
     * Scroller position read on the previous handler pass; it is reset to 0 whenever a fling or
     * scroll starts, because both start from origin 0.
     */
    private var scrollY = 0
    private var lastTouchY = 0f
    private var isScrolling = false

    private val gestureListener: SimpleOnGestureListener =
        object : SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent, e2: MotionEvent,
                distanceX: Float, distanceY: Float
            ): Boolean {
                // Consumes scrolls without acting on them, since drags are reported from
                // onTouchEvent's ACTION_MOVE branch.
                return true
            }

            override fun onFling(
                e1: MotionEvent, e2: MotionEvent,
                velocityX: Float, velocityY: Float
            ): Boolean {
                // A downward fling (velocityY 1000) becomes scroller velocity -1000, so currY
                // falls and the handler's scrollY - currY is positive, the same sign a downward
                // drag gives; the ±Int.MAX_VALUE bounds leave the distance unclamped.
                scrollY = 0
                val maxInt = Int.MAX_VALUE
                val minInt = -maxInt
                scroller!!.fling(0, scrollY, 0, (-velocityY).toInt(), 0, 0, minInt, maxInt)
                postScrollMessage(MessageType.MSG_SCROLL_FLING)
                return true
            }
        }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        // Each pass reports scrollY - currY; for example, currY going 0, -30, -70 sends 30 and
        // then 40 to onScrollBy.
        override fun handleMessage(msg: Message) {
            scroller!!.computeScrollOffset()
            val currY = scroller!!.currY
            val delta = scrollY - currY
            scrollY = currY
            if (delta != 0) {
                listener.onScrollBy(delta)
            }
            // Check to see if we have settled to the final position. If we have
            // we need to let the rest of the code know this.
            if (abs(currY - scroller!!.finalY) < 1) {
                scroller!!.forceFinished(true)
            }
            // A running scroller re-posts the same what. A finished pass with MSG_SCROLL_FLING
            // goes to notifyScrollEnd, which posts MSG_END_FLING, and the finished pass of that
            // one calls notifyScrollStopped.
            if (!scroller!!.isFinished) {
                sendEmptyMessage(msg.what)
            } else if (msg.what == MessageType.MSG_SCROLL_FLING) {
                notifyScrollEnd()
            } else {
                notifyScrollStopped()
            }
        }
    }

    init {
        gestureDetector = GestureDetector(context, gestureListener)
        gestureDetector.setIsLongpressEnabled(false)
    }

    /**
     * 设置插值器
     */
    fun setInterpolator(interpolator: Interpolator?) {
        // The old scroller is stopped before it is replaced, so any running scroll ends and a
        // pending pass reads the new, idle scroller.
        scroller!!.forceFinished(true)
        scroller = Scroller(context, interpolator)
    }

    /**
     * 开启滚动
     */
    fun startScroll(distance: Int, time: Int) {
        scroller!!.forceFinished(true)
        scrollY = 0
        // A time of 0 falls back to 400 ms. The distance is measured from 0, which is why scrollY
        // is reset first.
        scroller!!.startScroll(0, 0, 0, distance, if (time != 0) time else 400)
        // Posts what 0, which equals MSG_SCROLL_FLING, so a finished startScroll also ends through
        // notifyScrollEnd.
        postScrollMessage(0)
        notifyScrollStart()
    }

    /**
     * 中断滑动
     */
    fun abortScroll() {
        scroller!!.forceFinished(true)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch halts any running fling and drops pending passes so the finger takes
                // over at once.
                lastTouchY = event.y
                scroller!!.forceFinished(true)
                removeScrollMessages()
            }
            MotionEvent.ACTION_MOVE -> {
                // Sends whole pixels moved since the last sent position. lastTouchY moves only
                // when a nonzero delta is sent, so moves of 0.4 and then 0.7 px send 1 on the
                // second event.
                val currY = (event.y - lastTouchY).toInt()
                if (currY != 0) {
                    notifyScrollStart()
                    listener.onScrollBy(currY)
                    lastTouchY = event.y
                }
            }
        }
        // A release the detector does not report as handled, such as one with no fling, ends the
        // drag here; a fling ends through the handler loop instead.
        if (!gestureDetector.onTouchEvent(event) && event.action == MotionEvent.ACTION_UP) {
            notifyScrollEnd()
        }
        // Always consumes the event so the rest of the gesture keeps arriving.
        return true
    }

    fun postScrollMessage(message: Int) {
        // Clearing both message types first keeps only one handler loop alive.
        removeScrollMessages()
        handler.sendEmptyMessage(message)
    }

    fun removeScrollMessages() {
        handler.removeMessages(MessageType.MSG_SCROLL_FLING)
        handler.removeMessages(MessageType.MSG_END_FLING)
    }

    /**
     * If onFlingStart begins a new scroll, the MSG_END_FLING posted right after replaces
     * startScroll's message, so that scroll runs under MSG_END_FLING and ends with
     * notifyScrollStopped.
     */
    fun notifyScrollEnd() {
        listener.onFlingStart()
        postScrollMessage(MessageType.MSG_END_FLING)
    }

    fun notifyScrollStart() {
        if (!isScrolling) {
            isScrolling = true
            listener.onScrollStart()
        }
    }

    fun notifyScrollStopped() {
        if (isScrolling) {
            listener.onScrollStop()
            isScrolling = false
        }
    }

    interface Listener {
        fun onFlingStart()
        fun onScrollStart()
        fun onScrollStop()
        fun onScrollBy(deltaPixels: Int)
    }

    companion object {
        internal object MessageType {
            /**
             * 0 drives a scroll or fling, and 1 drives the final pass that follows onFlingStart.
             */
            const val MSG_SCROLL_FLING = 0
            const val MSG_END_FLING = 1
        }
    }
}
