/*
 * Accepts a click only if more than one second has passed since the last accepted click, and shows
 * a toast otherwise; subclasses handle accepted clicks in onDebouncedClick.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.brivolor.android.modao.app.MApplication

abstract class DebouncedClickListener : View.OnClickListener {
    val minIntervalMs = 1000 // 设置最小间隔毫秒数
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // The comparison is strict, so a click exactly 1000 ms later is rejected, and rejected
        // clicks don't move lastClickTime forward.
        if (currentTime - lastClickTime > minIntervalMs) {
            lastClickTime = currentTime
            // 在这里执行点击事件模型
            onDebouncedClick(v)
        } else {
            Toast.makeText(
                MApplication.context,
                "您点击太快啦",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    abstract fun onDebouncedClick(v: View)

    companion object {
        // Shared by every instance, so a click on one listener also blocks clicks on all the
        // others for the interval.
        private var lastClickTime: Long = 0 // 记录上一次点击的时间（所有实例共用）
    }
}
