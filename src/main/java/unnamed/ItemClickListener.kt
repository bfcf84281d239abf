package unnamed

import android.view.View

/**
 * Told which row of a scrolling list was tapped: its position and its view.
 */
interface ItemClickListener {
    fun onItemClick(pos: Int, view: View)
}
