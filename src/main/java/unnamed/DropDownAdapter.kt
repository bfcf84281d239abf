/*
 * Contract for an adapter that builds item views by position, a separate drop-down view, reports a
 * count and registers data-set observers.
 */
package unnamed

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup

interface DropDownAdapter {
    fun getView(position: Int, convertView: View?, parent: ViewGroup?): View?

    val count: Int

    fun getDropDownView(convertView: View?, parent: ViewGroup?): View?

    fun registerDataSetObserver(observer: DataSetObserver)

    fun unregisterDataSetObserver(observer: DataSetObserver?)
}
