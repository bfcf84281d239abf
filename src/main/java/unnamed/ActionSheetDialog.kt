/*
 * init, or its same-acting aliases builder and setup, must be called first, because it creates the
 * dialog and layout that every other method uses. Calling another method before it throws
 * UninitializedPropertyAccessException. After that, setTitle, setCancelable and addItem can be
 * chained in any order, and show ends the chain. Every line is a centred 16sp TextView with equal
 * padding.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Bottom sheet of choices, built in code: an optional title line, then one line per item. Tapping
 * an item closes the sheet, then runs its listener with the item's index. The context must not be
 * null.
 */
class ActionSheetDialog(context: Context?) {
    /**
     * A null context throws NullPointerException here, at construction.
     */
    private val context: Context = context!!
    private lateinit var dialog: Dialog
    private lateinit var content: LinearLayout
    private var itemCount = 0

    enum class ActionSheetStyle { Write, Red }

    fun interface ActionListener {
        fun onItemClick(position: Int)
    }

    /**
     * Calling init again drops the earlier dialog and items and restarts item numbering at 0.
     */
    fun init(): ActionSheetDialog {
        content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        dialog = Dialog(context)
        dialog.setContentView(content)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // The window spans the full width, wraps its height and is anchored to the bottom.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemCount = 0
        return this
    }

    fun builder() = init()

    fun setup() = init()

    fun setTitle(title: String): ActionSheetDialog {
        // Index 0 keeps the title above the items whatever the call order, and each call adds
        // another title line.
        content.addView(line(title, Color.GRAY), 0)
        return this
    }

    fun setCancelable(cancelable: Boolean): ActionSheetDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): ActionSheetDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    /**
     * Red draws the line in red, and Write draws it in dark gray.
     */
    fun addItem(text: String, style: ActionSheetStyle, listener: ActionListener): ActionSheetDialog {
        // The index is taken before the increment, so items are numbered 0, 1, 2 in the order
        // added, and the title is not counted.
        val position = itemCount++
        val item = line(text, if (style == ActionSheetStyle.Red) Color.RED else Color.DKGRAY)
        item.setOnClickListener {
            dialog.dismiss()
            listener.onItemClick(position)
        }
        content.addView(item)
        return this
    }

    fun show() {
        dialog.show()
    }

    private fun line(text: String, color: Int): TextView {
        val view = TextView(context)
        // Padding is 14dp in pixels, so at density 3 it is 42px on each side.
        val padding = (14 * context.resources.displayMetrics.density).toInt()
        view.text = text
        view.setTextColor(color)
        view.textSize = 16f
        view.gravity = Gravity.CENTER
        view.setPadding(padding, padding, padding, padding)
        return view
    }
}
