/*
 * Moves a SwipeButton's thumb from touch events, reaching the button's state through its static
 * accessors. A down event is taken only when TouchUtils does not place it outside the thumb. Moves
 * keep the thumb centred under the finger within the button and fade the label as it advances. On
 * release, the thumb's position decides whether the swipe completes or the thumb is reset.
 */
package unnamed

import android.view.MotionEvent
import android.view.View

import com.brivolor.android.modao.util.TouchUtils
import com.brivolor.android.modao.widget.SwipeButton

internal class SwipeTouchListener(private val swipeButton: SwipeButton) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Returning false leaves a down event outside the thumb unconsumed by this listener.
            MotionEvent.ACTION_DOWN -> return !TouchUtils.isTouchOutsideInitialPosition(
                event,
                SwipeButton.getThumb(this.swipeButton)!!
            )
            MotionEvent.ACTION_MOVE -> {
                // The drag offset is recorded once, from the thumb's x on the first move, while it
                // is still 0.
                if (SwipeButton.getDragOffset(this.swipeButton) == 0.0f) {
                    SwipeButton.setDragOffset(
                        this.swipeButton,
                        SwipeButton.getThumb(this.swipeButton)!!.getX()
                    )
                }

                // The thumb follows only while half its width fits on both sides. With a 100 px
                // thumb on a 500 px button, a finger x from 50 to 450 sets the thumb's x to x -
                // 50.
                if (event.getX() > SwipeButton.getThumb(this.swipeButton)!!.width / 2 && event.getX() + SwipeButton.getThumb(
                        this.swipeButton
                    )!!.width / 2 < this.swipeButton.getWidth()
                ) {
                    SwipeButton.getThumb(this.swipeButton)!!.setX(
                        event.getX() - SwipeButton.getThumb(
                            this.swipeButton
                        )!!.width / 2
                    )
                    // Alpha is 1 - 1.3 × (thumb right edge / width). An edge at 250 of 500 gives
                    // 0.35, and the label reaches 0 once the edge passes about 77% of the width.
                    SwipeButton.getLabel(this.swipeButton)!!.setAlpha(1 - 1.3f * (SwipeButton.getThumb(
                        this.swipeButton
                    )!!.getX() + SwipeButton.getThumb(this.swipeButton)!!
                        .width) / this.swipeButton.getWidth())
                    SwipeButton.updateLabel(this.swipeButton)
                }
                // Past the right bound, the thumb snaps flush to the right edge while its centre
                // is still inside the button.
                if (event.getX() + SwipeButton.getThumb(this.swipeButton)!!.width / 2 > this.swipeButton.getWidth() && SwipeButton.getThumb(
                        this.swipeButton
                    )!!.getX() + SwipeButton.getThumb(
                        this.swipeButton
                    )!!.width / 2 < this.swipeButton.getWidth()
                ) {
                    SwipeButton.getThumb(this.swipeButton)!!.setX((this.swipeButton.getWidth() - (SwipeButton.getThumb(
                        this.swipeButton
                    )!!.width.toFloat())).toFloat())
                }
                // Left of half the thumb's width, the thumb snaps to x 0.
                if (event.getX() < SwipeButton.getThumb(
                        this.swipeButton
                    )!!.width / 2
                ) {
                    SwipeButton.getThumb(this.swipeButton)!!.setX(0f)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // While loading, every release resets the swipe whatever the thumb's position.
                if (this.swipeButton.isLoading) {
                    SwipeButton.resetSwipe(this.swipeButton)
                } else if (SwipeButton.getThumb(this.swipeButton)!!
                        .getX() + SwipeButton.getThumb(this.swipeButton)!!
                        .width > (this.swipeButton.getWidth() * 0.9)
                ) {
                    // The swipe completes when the thumb's right edge passes 90% of the width,
                    // e.g. 450 px on a 500 px button. With auto-complete on, the button finishes
                    // the swipe itself. Otherwise a listener is told and the thumb is reset. With
                    // neither, the thumb stays where it was dropped.
                    if (SwipeButton.isAutoComplete(this.swipeButton)) {
                        SwipeButton.autoComplete(this.swipeButton)
                    } else if (SwipeButton.getSwipeListener(this.swipeButton) != null) {
                        SwipeButton.getSwipeListener(this.swipeButton)!!.onSwipeComplete()
                        SwipeButton.resetThumb(this.swipeButton)
                    }
                } else {
                    SwipeButton.resetThumb(this.swipeButton)
                }
                return true
            }
            else -> {}
        }
        // Other actions, such as cancel, are left unconsumed.
        return false
    }
}
