/*
 * List adapter over a mutable list of RouteItem values that shows each row as a
 * MapSelectedItemView and reuses recycled views. updateItems swaps the list contents in place and
 * tells the list to redraw.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brivolor.android.modao.widget.MapSelectedItemView

class MapSelectedItemAdapter(context: Context) : BaseAdapter() {
    var items: MutableList<RouteItem> = ArrayList()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView = if (convertView == null) {
            MapSelectedItemView(parent?.context)
        } else {
            // The cast holds only if every recycled view came from this adapter.
            convertView as MapSelectedItemView
        }
        itemView.bind(items[position])
        return itemView
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    fun updateItems(newlist: List<RouteItem>) {
        items.clear()
        items.addAll(newlist)
        // Without this notification the list view keeps showing stale rows and counts.
        notifyDataSetChanged()
    }
}
