/*
 * Supplies cells for an on-screen key pad from a list of key labels. The label "X" gets a separate
 * delete layout, and every other label gets a text key. getView inflates by view type only when no
 * recycled view is given. Text keys keep their TextView in a ViewHolder that is stored as the view
 * tag, and empty labels get the empty-key background.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.brivolor.android.modao.R

class KeyboardAdapter(var context: Context, val items: List<String>) : BaseAdapter() {


    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemViewType(position: Int): Int {
        // Two view types make the framework hand back only a matching layout, so a recycled type-0
        // view always carries a ViewHolder tag.
        return if (items[position] == "X") 1 else 0
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var view: View = convertView ?: if (getItemViewType(position) == 0) {
            LayoutInflater.from(context).inflate(R.layout.view_keyword, parent, false).apply {
                // Building the holder stores it as the view's tag, so the holder object itself is
                // not kept here.
                ViewHolder(this)
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_keyword_del, parent, false)
        }

        // 给ListItem赋值
        if (getItemViewType(position) == 0) {
            val viewHolder = view.tag as ViewHolder

            viewHolder.textView!!.text = items[position]
            // An empty label still fills the cell but gets the empty-key selector instead of the
            // normal key selector.
            if (items[position].isEmpty()) {
                viewHolder.textView!!.background = context.getDrawable(R.drawable.selector_keyboard_key_empty)
            } else {
                viewHolder.textView!!.background = context.getDrawable(R.drawable.selector_keyboard_key)
            }
        }
        return view
    }

    /**
     * Looks up the key TextView once per inflated view and attaches itself as that view's tag.
     */
    class ViewHolder(view: View) {
        var textView: TextView? = null

        init {
            textView = view.findViewById<View>(R.id.tv_keyboard_key) as TextView
            view.tag = this
        }
    }


}
