package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

/**
 * Cells of the chat's emoji grid. Each item is the name of a drawable (ee_1 … ee_35, and
 * delete_expression for the delete key), shown as that picture.
 */
class ExpressionAdapter(context: Context, resource: Int, objects: List<String>) :
    ArrayAdapter<String>(context, resource, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? ImageView ?: ImageView(context)
        view.setImageResource(context.resources.getIdentifier(getItem(position), "drawable", context.packageName))
        return view
    }
}
