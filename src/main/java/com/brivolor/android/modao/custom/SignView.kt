/*
 * A signature pad: touch events build the current stroke in a Path, and ACTION_UP commits it into
 * signBitmap through cacheCanvas. onDraw paints the bitmap first and then the stroke in progress
 * on top. signBitmap and cacheCanvas exist only after the first onSizeChanged, which also wipes
 * them. clear repaints them, and saveToFile writes the bitmap out as PNG.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SignView : View {
    var paint: Paint? = null
    var path: Path? = null
    /**
     * Read by onDraw, ACTION_UP, clear and saveToFile; using them before the first onSizeChanged
     * throws UninitializedPropertyAccessException.
     */
    lateinit var signBitmap: Bitmap
    lateinit var cacheCanvas: Canvas
    var lastX: Float = 0f
    var lastY: Float = 0f
    /**
     * Becomes true on the first ACTION_MOVE, and returns to false on clear or resize.
     */
    var hasSigned: Boolean = false
        private set
    /**
     * Applied to the paint in initPaint during construction; clear also applies it again.
     */
    var paintColor: Int = Color.BLACK
    /**
     * Only read in initPaint, so a change made after construction does not change the stroke.
     */
    var strokeWidth: Float = 15f
    /**
     * Exposed as a plain Java field. It is read when the view is resized and in clear.
     */
    @JvmField
    var backgroundColor: Int = Color.WHITE

    constructor(context: Context?) : super(context) {
        initPaint(context)
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initPaint(context)
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initPaint(context)
    }

    /**
     * The context argument is not used.
     */
    fun initPaint(context: Context?) {
        paint = Paint()
        path = Path()
        paint?.color = paintColor
        paint?.style = Paint.Style.STROKE
        paint?.isAntiAlias = true
        paint?.strokeWidth = strokeWidth
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Each resize creates a fresh bitmap filled with backgroundColor, so earlier strokes are
        // lost. A width or height of zero makes createBitmap throw.
        signBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        cacheCanvas = Canvas(signBitmap)
        cacheCanvas.drawColor(backgroundColor)
        hasSigned = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(signBitmap, 0f, 0f, paint)
        canvas.drawPath(path!!, paint!!)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        lastX = event.x
        lastY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each stroke starts in an empty path, and strokes already committed stay in the
                // bitmap.
                path?.reset()
                path?.moveTo(lastX, lastY)
            }
            MotionEvent.ACTION_MOVE -> {
                path?.lineTo(lastX, lastY)
                hasSigned = true
            }
            MotionEvent.ACTION_UP -> {
                // Commits the stroke to the bitmap, then empties the path so it holds only the
                // stroke in progress.
                cacheCanvas.drawPath(path!!, paint!!)
                path?.reset()
            }
            else -> {

            }
        }
        // Other actions, such as cancel, leave the path as it is but still trigger a redraw.
        invalidate()
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    fun clear() {
        hasSigned = false
        path?.reset()
        paint?.color = paintColor
        // SRC mode replaces every pixel with backgroundColor.
        cacheCanvas.drawColor(backgroundColor, PorterDuff.Mode.SRC)
        invalidate()
    }

    @Throws(IOException::class)
    fun saveToFile(path: String) {
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect. The output holds only
        // committed strokes, not the path in progress.
        signBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        val bytes = outputStream.toByteArray()
        if (bytes != null) {
            val file = File(path)
            if (file.exists()) {
                // Any existing file is removed first, and a missing parent directory makes
                // FileOutputStream throw.
                file.delete()
            }
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(bytes)
            fileOutputStream.close()
        }
    }

}
