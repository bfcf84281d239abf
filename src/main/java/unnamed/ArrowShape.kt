/*
 * A drawable Shape that outlines a speech bubble: a rounded rectangle with a triangular arrow on
 * its left side, mirrored to point right when arrowDirection is "right". onResize builds two
 * identical paths from the inset size, and draw fills one and then strokes the other over it. The
 * arrow's vertical position comes from arrowUpDistance unless isArrowCenter recomputes it on each
 * build.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

class ArrowShape(val arrowWidth: Int, val arrowHeight: Int, val isArrowCenter: Boolean,
                  val strokeWidth: Int, val arrowDirection: String, var arrowUpDistance: Int,
                  val connerRadius: Int, val strokeColor: Int, val fillColor: Int): Shape(){

    /**
     * Keeps the outline 3 pixels inside the bounds on every side: left and top through offsetX and
     * offsetY, right and bottom through onResize subtracting it from the size.
     */
    val padding = 3.0F
    val offsetX = padding
    val offsetY = padding
    var strokePath = Path()
    var fillPath = Path()

    fun buildPath(width: Float, height: Float, path: Path){

        // Centering overwrites arrowUpDistance: with height 100 and arrowHeight 20 it becomes
        // 100/2 - 20/2 = 40, so the arrow spans y 40 to 60.
        if (isArrowCenter) {
            arrowUpDistance = (height/2 - arrowHeight / 2).toInt()
        }

        val connerRect = RectF()
        path.reset()

        // Starts at the arrow's lower base corner, runs to the tip at x = offsetX and back up to
        // the upper base, then goes clockwise round the body, whose left edge is at offsetX +
        // arrowWidth.
        path.moveTo(offsetX + arrowWidth, arrowUpDistance.toFloat() + arrowHeight)
        path.lineTo(offsetX, (arrowUpDistance + arrowHeight.toFloat() / 2))
        path.lineTo(offsetX + arrowWidth, arrowUpDistance.toFloat())
        path.lineTo(offsetX + arrowWidth, connerRadius.toFloat())
        connerRect.set(offsetX + arrowWidth, offsetY, (offsetX + arrowWidth + connerRadius), connerRadius.toFloat())
        // arcTo first draws a line from the current point, then a quarter of the oval in
        // connerRect, here from its left point (180 degrees) to its top.
        path.arcTo(connerRect, 180.0F, 90.0F)
        path.lineTo(width - connerRadius, offsetY)

        connerRect.set(width - connerRadius, offsetY, width, connerRadius.toFloat())
        path.arcTo(connerRect, 270.0F, 90.0F)
        path.lineTo(width, height - connerRadius)
        connerRect.set(width - connerRadius, height - connerRadius, width, height)
        path.arcTo(connerRect, 0.0F, 90.0F)
        path.lineTo(offsetX + arrowWidth + connerRadius, height)
        connerRect.set(offsetX + arrowWidth, height - connerRadius, offsetX + arrowWidth + connerRadius, height)
        path.arcTo(connerRect, 90.0F, 90.0F)
        path.close()
    }

    override fun onResize(width: Float, height: Float) {
        super.onResize(width, height)
        // draw only renders these cached paths, so onResize must have run before anything appears.
        buildPath(width - padding, height - padding, strokePath)
        buildPath(width - padding, height - padding, fillPath)
    }

    override fun draw(canvas: Canvas, paint: Paint) {

        canvas.save()
        if ("right" == arrowDirection) {
            // Flips the canvas about its horizontal centre; save and restore undo the flip for
            // later drawing.
            canvas.scale(-1.0F, 1.0F, width / 2.0F, height / 2.0F)
        }
        drawFill(canvas, paint)
        drawStroke(canvas, paint)

        canvas.restore()
    }

    fun drawStroke(canvas: Canvas, paint: Paint){

        // The Paint is shared, so the stroke keeps the anti-alias and dither settings that
        // drawFill set just before.
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = strokeWidth.toFloat()

        canvas.drawPath(strokePath, paint)
    }

    fun drawFill(canvas: Canvas, paint: Paint){
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeWidth = strokeWidth.toFloat()

        canvas.drawPath(fillPath, paint)
    }
}
