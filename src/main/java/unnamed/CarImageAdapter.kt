/*
 * Supplies image strings as recycled CarImgItemView rows for an AdapterView and binds each string
 * to its row. A tap opens ShowPhotoActivity with the whole list and the tapped index when mode is
 * 3. In every other mode, a tap opens CarAlbumActivity for carId.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.brivolor.android.modao.ui.activity.CarAlbumActivity
import com.brivolor.android.modao.ui.activity.ShowPhotoActivity
import com.brivolor.android.modao.widget.CarImgItemView
import org.jetbrains.anko.startActivity

class CarImageAdapter(
    val context: Context,
    val items: List<String>,
    val carId: String,
    val mode: Int = 0
) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // With the default single view type, any convertView the framework passes back was made
        // here, so the cast holds.
        val view = if (convertView == null) {
            CarImgItemView(parent?.context)
        } else {
            convertView as CarImgItemView
        }
        view.bindImage(items[position])
        // The listener is set again on every bind, so a recycled row never keeps the click target
        // of an earlier position.
        if (mode == 3){
            view.setOnClickListener {
                context.startActivity<ShowPhotoActivity>("urls" to items, "position" to position)
            }
        } else {
            view.setOnClickListener {
                context.startActivity<CarAlbumActivity>("id" to carId)
            }
        }

        return view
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
}
