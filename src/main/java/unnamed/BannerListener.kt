/*
 * Declares a class that implements Banner.Listener with no body of its own.
 */
package unnamed

import com.brivolor.android.modao.widget.Banner

class BannerListener : Banner.Listener
