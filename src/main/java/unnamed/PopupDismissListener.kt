/*
 * Click listener that closes its PopupWindow, whichever view was clicked.
 */
package unnamed

import android.view.View
import android.widget.PopupWindow

class PopupDismissListener(private val popupWindow: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        popupWindow.dismiss()
    }
}
