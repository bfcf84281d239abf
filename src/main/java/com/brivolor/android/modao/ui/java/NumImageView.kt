/*
 * Draws an unread-count badge over an ImageView: a filled circle in the top-right corner with the
 * number in it. setNum stores the count and invalidates, and onDraw paints the badge only when the
 * count is positive.
 */
package com.brivolor.android.modao.ui.java

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
class NumImageView : ImageView {
    private var num = 0
    private var radius = 20f
    private var textSize = 20f


    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setNum(num: Int) {
        this.num = num
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (num > 0) {
            // Badge size follows the view width. For example, width 80 gives radius 20, with text
            // size 25 for a single digit and 20 for two digits.
            radius = (width / 4).toFloat()
            textSize = (if (num < 10) radius + 5 else radius).toFloat()
            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = -0xbbbc
            paint.style = Paint.Style.FILL
            canvas.drawCircle(
                width - radius - paddingRight / 2,
                radius + paddingTop / 2,
                radius,
                paint
            )
            paint.setColor(-0x1)
            paint.textSize = textSize
            // Counts of 99 and above are shown as 99. The text starts left of the circle centre by
            // a quarter of the text size for one digit, or half for two, to centre it roughly. The
            // baseline sits a third of the text size below the centre.
            canvas.drawText(
                "" + if (num >= 99) 99 else num,
                if (num < 10) width - radius - textSize / 4 - paddingRight / 2 else width - radius - textSize / 2 - paddingRight / 2,
                radius + textSize / 3 + paddingTop / 2,
                paint
            )
        }
    }

}
