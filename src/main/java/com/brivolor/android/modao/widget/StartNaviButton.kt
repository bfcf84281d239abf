/*
 * Draws a slide-to-start control from two bitmaps: a fixed track and a thumb dragged horizontally.
 * onTouchEvent moves sliderX, clamps it to [0, maxSlide] and triggers onDraw. When a real drag
 * ends past the midpoint, it starts PlayBackgroundService with action "1" and reports true to
 * stateListener. Any other drag reports false. In both cases the thumb snaps back. stateListener
 * must be set before a drag is released.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.brivolor.android.modao.R
import com.brivolor.android.modao.service.PlayBackgroundService
import unnamed.NaviStateListener
import kotlin.math.abs

class StartNaviButton(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private var paint: Paint? = null
    private var backgroundBitmap: Bitmap? = null
    private var textBitmap: Bitmap? = BitmapFactory.decodeResource(resources, R.drawable.huatiao)
    /**
     * Left edge of the thumb in pixels. Each move clamps it to [0, maxSlide].
     */
    private var sliderX = 0
    // 最大可滑动值
    private var maxSlide = 0
    private var downX = 0f
    private var lastTouchX = 0f

    /**
     * 标记，点击
     */
    private var tapCandidate = false

    init {
        init()
    }

    /**
     * Runs after the textBitmap initializer because it is declared earlier, so the thumb width is
     * already known when maxSlide is computed.
     */
    private fun init() {
        paint = Paint()

        paint!!.isAntiAlias = true

        backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.saidaoq)
        // 初始化计算最大可以滑动的值
        maxSlide = backgroundBitmap!!.width - textBitmap!!.width

        // Registering a listener, even an empty one, marks the view clickable.
        setOnClickListener {

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure specs are ignored, so the view is always exactly the size of the track bitmap.
        setMeasuredDimension(backgroundBitmap!!.width, backgroundBitmap!!.height)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(backgroundBitmap!!, 0f, 0f, paint)

        canvas.drawBitmap(textBitmap!!, sliderX.toFloat(), 0f, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true consumes every event, which keeps MOVE and UP arriving after DOWN.
        super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastTouchX = event.x
                tapCandidate = true
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x

                // Offset is taken from the last consumed position, so dropped fractions carry over.
                val offset = (x - lastTouchX)
                sliderX += offset.toInt()

                if (sliderX > maxSlide) {
                    sliderX = maxSlide
                } else if (sliderX < 0) {
                    sliderX = 0
                }

                invalidate()

                // Advances only by the whole pixels applied. An offset of 2.7 moves 2, and the 0.7
                // remains in the next offset.
                lastTouchX += offset.toInt()

                // The drag test measures from the DOWN point. Once the finger strays more than 5
                // px, the gesture is no longer a tap, and UP acts on it.
                if (abs(x - downX) > 5) {
                    tapCandidate = false
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!tapCandidate) { // 识别是否为滑动动作
                    // 滑到中间还原
                    if (sliderX > maxSlide / 2) {
                        // Integer division sets the threshold. With maxSlide 220 the threshold is
                        // 110, so 111 starts the service and 110 does not.
                        val intent = Intent(this.context, PlayBackgroundService::class.java)
                        intent.action = "1"
                        this.context.startService(intent)

                        // The !! throws if no listener has been set.
                        stateListener!!.onStateChanged(true)
                    } else {
                        stateListener!!.onStateChanged(false)
                    }
                    // Reached on both branches, so every finished drag returns the thumb to the
                    // start.
                    sliderX = 0

                    invalidate()
                }
            }
        }

        return true
    }

    var stateListener: NaviStateListener? = null

    fun setTextBitmap(imgResourceId: Int) {
        // maxSlide is recomputed from the new slider bitmap.
        textBitmap = BitmapFactory.decodeResource(resources, imgResourceId)
        // sliderX is not re-clamped here; the next move clamps it against the new value.
        maxSlide = backgroundBitmap!!.width - textBitmap!!.width

        invalidate()
    }

}
