/*
 * Displays a full-width, non-cancellable dialog with a title, a progress bar and a percentage
 * label for an ongoing upload. Callers change state through setProgress or resetWithTitle, which
 * store the values and post an empty message to a Handler created in onCreate. The handler's
 * handleMessage then copies progress and title into the views on that handler's thread, so values
 * can be set from another thread while views are touched only where onCreate ran. The dialog must
 * be shown, so that onCreate has run, before either setter is called, because notifyUpdate
 * dereferences the handler. Back presses are swallowed, so dismissIfShowing or dismiss is the only
 * way to close it.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import com.brivolor.android.modao.R

class UploadProgressDialog(context: Context) : Dialog(context) {
    var progress = 0
        private set
    /**
     * Created in onCreate and bound to the looper of the thread that ran it; null until then.
     */
    private var handler: Handler? = null
    var title: String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)

        getWindow()?.setBackgroundDrawableResource(android.R.color.transparent);
        getWindow()?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        getWindow()?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        getWindow()?.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        getWindow()?.setGravity(Gravity.CENTER)
        setCancelable(false)

        val view = findViewById<TextView>(ViewIds.tv_title)
        view.text = title
        handler = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                val bar = findViewById<ProgressBar>(ViewIds.progressBar)
                bar.progress = progress
                val view = findViewById<TextView>(ViewIds.tv_title)
                view.text = title
                // The percentage label appears only for progress above 0; for example, 35 shows it
                // with 35, while the 0 set by resetWithTitle hides it.
                if (progress > 0) {
                    val view = findViewById<TextView>(ViewIds.tv_progress)
                    view.text = "当前上传进度${progress}%"
                    val view2 = findViewById<TextView>(ViewIds.tv_progress)
                    view2.visibility = View.VISIBLE
                } else {
                    val view = findViewById<TextView>(ViewIds.tv_progress)
                    view.text = "当前上传进度${progress}%"
                    val view2 = findViewById<TextView>(ViewIds.tv_progress)
                    view2.visibility = View.GONE
                }
            }
        }
        notifyUpdate()
    }

    fun setProgress(pros: Int) {
        this.progress = pros
        notifyUpdate()
    }

    fun resetWithTitle(msg: String) {
        this.progress = 0
        this.title = msg
        notifyUpdate()
    }

    fun dismissIfShowing() {
        if (this.isShowing()) {
            this.dismiss()
        }
    }

    fun notifyUpdate() {
        handler!!.sendEmptyMessage(0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true
        return super.onKeyDown(keyCode, event)
    }
}
