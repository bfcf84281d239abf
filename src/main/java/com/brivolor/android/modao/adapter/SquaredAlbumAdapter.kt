/*
 * Shows one SquaredAlbumPicView row per map and, while the list is shorter than limit, one extra
 * trailing SquaredAlbumAddView row. getItemCount adds that slot, getItemViewType marks the
 * position just after the last item as typeAdd, and onBindViewHolder casts by the same type. The
 * add row gets only the listener; each picture row gets its map, position, listener and
 * placeholder drawable.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.widget.SquaredAlbumAddView
import com.brivolor.android.modao.widget.SquaredAlbumPicView
import unnamed.AddressPickerListener

class SquaredAlbumAdapter(
    private val context: Context,
    private var limit: Int =0,
    private val items: List<Map<String, Any>>,
    private var placeholderRes: Int = R.drawable.shanzp
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    companion object { //companion object声明一个相关联整个类的伴生对象
        var typePic = 1
        var typeAdd = 2
    }

    override fun getItemViewType(position: Int): Int {
        // With limit 9 and 3 items, positions 0 to 2 are pictures and position 3 is the add row;
        // with the default limit of 0 no add row ever appears.
        return if (position < this.limit && this.items.count() == position)
            typeAdd
        else
            typePic
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == typeAdd){
            return TeamAlbumHolder(SquaredAlbumAddView(context))
        }else{
            return TeamAlbumHolder(SquaredAlbumPicView(context))
        }
    }

    override fun getItemCount(): Int {
        // Once items reach limit, for example 9 of 9, the count equals the item count and the add
        // slot disappears.
        return if (this.items.count() < this.limit){

            this.items.count() + 1
        }
        else{

            this.items.count()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == typeAdd){
            val itemView = holder.itemView as SquaredAlbumAddView
            itemView.setCreateListener(this.listener)
        }else{
            val itemView = holder.itemView as SquaredAlbumPicView
            itemView.bind(this.items[position], position, this.listener, this.placeholderRes)
        }
    }

    class  TeamAlbumHolder( itemView: View):RecyclerView.ViewHolder(itemView)

}
