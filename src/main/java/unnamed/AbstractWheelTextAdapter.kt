package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */
abstract class AbstractWheelTextAdapter(context: Context,
                                        var itemResource: Int = -1,
                                        var itemTextResource: Int = 0)
    : AbstractWheelAdapter() {

    // Text settings
    var textColor = -274817635
    var textSize = 16

    // Current context
     var context: Context = context
    // Layout inflater
     var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // Empty items resources
     var emptyItemResource: Int = 0


    override fun getView(index: Int, cv: View?, parent: ViewGroup?): View? {
        var convertView = cv
        // An index outside 0 until count returns null instead of a view, so callers must handle a
        // missing item.
        if (index >= 0 && index < count) {
            if (convertView == null) {
                convertView = inflateView(itemResource, parent)
            }
            val textView = findTextView(convertView, itemTextResource)
            if (textView != null) {
                var text: CharSequence? = getItemText(index)
                if (text == null) {
                    text = ""
                }
                textView.text = text

                // Built-in styling applies only when itemResource is -1, where inflateView made a
                // bare TextView. Inflated layouts keep their own styling.
                if (itemResource == -1) { // if no resource specified
                    configureTextView(textView)
                }
            }
            return convertView
        }
        return null
    }

    override fun getDropDownView(view: View?, parent: ViewGroup?): View? {
        var convertView = view
        if (convertView == null) {
            convertView = inflateView(emptyItemResource, parent)
        }
        // Styling applies only when emptyItemResource is -1. With the default 0, inflateView
        // returns null, so null comes back unless a view was passed in.
        if (emptyItemResource == -1 && convertView is TextView) { // if no resource specified
            configureTextView(convertView)
        }
        return convertView
    }

    /**
     * Configures text view. Is called for TextViews.
     *
     * @param view the text view
     */
    fun configureTextView(view: TextView) {
        view.setTextColor(textColor)
        view.gravity = Gravity.CENTER
        view.textSize = textSize.toFloat()
        view.ellipsize = TextUtils.TruncateAt.END
        view.setLines(1)
        view.setPadding(0, 20, 0, 20)
    }

    /**
     * Loads a text view from view
     *
     * @param view           the text view or layout containing it
     * @param textResourceId the text resource Id in layout
     * @return the loaded text view
     */
    fun findTextView(view: View?, textResourceId: Int): TextView? {
        return try {
            // An id of 0 means the view itself is the text view. If it is not a TextView, null is
            // returned and getView leaves the text unset.
            if (textResourceId == 0 && view is TextView) {
                view
            } else if (textResourceId != 0) {
                // A view under this id that is not a TextView raises ClassCastException, which is
                // rethrown as IllegalStateException.
                view!!.findViewById<View>(textResourceId) as TextView
            } else {
                null
            }
        } catch (e: ClassCastException) {
            throw IllegalStateException("AbstractWheelAdapter requires the resource ID" + " to be a TextView", e)
        }
    }

    /**
     * Returns text for specified item
     *
     * @param index the item index
     * @return the text of specified items
     */
    abstract fun getItemText(index: Int): CharSequence?

    /**
     * Inflates view with specified resource
     *
     * @param resource the resource for inflating view
     * @param parent   the parent view for resource
     * @return the inflated view
     */
    fun inflateView(resource: Int, parent: ViewGroup?): View? {
        // 0 gives no view, -1 gives a plain TextView, and any other id is inflated with parent for
        // layout params but not attached.
        return when (resource) {
            0 -> null
            -1 -> TextView(context)
            else -> inflater.inflate(resource, parent, false)
        }
    }

    companion object
}
