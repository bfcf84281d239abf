package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Builds a PopupWindow from a layout and shows it at the bottom of the screen, dimming the
 * activity behind it while it is shown.
 */
class PopupHelper private constructor() {

    interface OnPopupInflateListener {
        fun onInflate(mPopupWindow: PopupWindow?, view: View?, layoutResId: Int)
    }

    private var layoutResId = 0
    private var animStyle = 0
    private var background: Drawable? = null
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var inflateListener: OnPopupInflateListener? = null
    private var outsideTouchable = false
    private var dimAmount = 1f
    private var context: Context? = null

    fun layout(layoutResId: Int) = apply { this.layoutResId = layoutResId }
    fun animStyle(animStyle: Int) = apply { this.animStyle = animStyle }
    fun background(background: Drawable) = apply { this.background = background }
    fun size(width: Int, height: Int) = apply { this.width = width; this.height = height }
    fun onInflate(listener: OnPopupInflateListener) = apply { inflateListener = listener }
    fun setOutsideTouchable(outsideTouchable: Boolean) = apply { this.outsideTouchable = outsideTouchable }
    fun dimAmount(dimAmount: Float) = apply { this.dimAmount = dimAmount }
    fun context(context: Context) = apply { this.context = context }

    /**
     * dimAmount is how much the activity darkens: 0.7 leaves it at 30 % alpha until dismissed.
     */
    fun show(parent: View): PopupWindow {
        val ctx = context ?: parent.context
        val contentView = LayoutInflater.from(ctx).inflate(layoutResId, null, false)
        val popupWindow = PopupWindow(contentView, width, height, true)
        if (animStyle != 0) popupWindow.animationStyle = animStyle
        popupWindow.setBackgroundDrawable(background)
        popupWindow.isOutsideTouchable = outsideTouchable
        inflateListener?.onInflate(popupWindow, contentView, layoutResId)
        val window = (ctx as? Activity)?.window
        if (window != null && dimAmount < 1f) {
            val original = window.attributes.alpha
            window.attributes = window.attributes.apply { alpha = 1f - dimAmount }
            popupWindow.setOnDismissListener { window.attributes = window.attributes.apply { alpha = original } }
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        return popupWindow
    }

    companion object {
        @JvmStatic
        fun builder() = PopupHelper()
    }
}
