package unnamed

import android.view.View

/**
 * What the adapters of the video pages (VideoPlayAdapter) hear from their list: a page came on
 * screen, and the page the scroll settled on.
 */
interface VideoAdapterCallback {
    fun onPageAttached(itemPosition: Int, itemView: View)
    fun onPageSelected(itemPosition: Int, itemView: View)
}
