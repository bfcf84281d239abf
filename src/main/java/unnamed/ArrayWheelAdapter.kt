/*
 * Wraps a list as the wheel's text source, giving each element as display text; count is the list
 * size captured once in the constructor rather than read from the list on each call.
 */
package unnamed

import android.content.Context

/**
 * The simple Array wheel adapter
 *
 * @param <T> the element type
 */
class ArrayWheelAdapter<T> : AbstractWheelTextAdapter {

    // items
    val items: List<T>
    // length
    val length: Int


    /**
     * Constructor
     *
     */
    constructor(context: Context, items: List<T>) : super(context) {
        this.items = items
        length = items.size
    }


    /**
     * Indices outside the list return null, which the base getView turns into an empty string;
     * CharSequence items are returned as-is, anything else goes through toString().
     */
    override fun getItemText(index: Int): CharSequence? {
        if (index in 0 until items.size) {
            val item = items.get(index)
            return if (item is CharSequence) {
                item
            } else {
                item.toString()
            }
        }
        return null
    }

    override

    val count: Int
        get() = length
}
