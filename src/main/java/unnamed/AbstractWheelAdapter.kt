/*
 * Keeps the data-set observers registered with an adapter, creating the list lazily on first
 * registration, so unregistering before any registration does nothing.
 */
package unnamed

import android.database.DataSetObserver

import java.util.LinkedList

abstract class AbstractWheelAdapter : DropDownAdapter {

    var observers: MutableList<DataSetObserver>? = null

    override fun registerDataSetObserver(observer: DataSetObserver) {
        if (observers == null)
            observers = LinkedList()
        observers!!.add(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        if (observers != null) {
            observers!!.remove(observer)
        }
    }
}
