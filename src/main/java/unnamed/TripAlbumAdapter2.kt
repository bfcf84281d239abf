/*
 * List adapter over a fixed list of map-backed album items. Each row is a TripAlbumItemView bound
 * with its item, the edit mode, the current listener and its position.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brivolor.android.modao.widget.TripAlbumItemView

class TripAlbumAdapter2(
        context: Context,
        val items: List<Map<String, Any>>,
        val editMode: Boolean
        ): BaseAdapter() {

    /**
     * Handed to each row at bind time, so reassigning it reaches only rows bound afterwards.
     */
    var listener: ContentView2? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView = if (convertView == null) {
            TripAlbumItemView(parent?.context)
        } else {
            convertView as TripAlbumItemView
        }
        itemView.bindItem(items[position], editMode, listener, position)
        return itemView
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the row id.
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

}
