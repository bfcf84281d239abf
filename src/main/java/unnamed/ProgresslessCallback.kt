/*
 * EMCallBack base with an empty onProgress; ChatCallback is another name for it.
 */
package unnamed

import com.hyphenate.EMCallBack

/**
 * 无进度回调
 */
typealias ChatCallback = ProgresslessCallback

abstract class ProgresslessCallback : EMCallBack {
    override fun onProgress(progress: Int, status: String?) {
    }
}
