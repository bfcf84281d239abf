package unnamed

import android.app.AlertDialog
import android.content.Context
import android.view.View

/**
 * Two-button message dialog. builder(), init() and reset() start a fresh dialog; each setter
 * returns this so calls can be chained. A button closes the dialog, then runs its listener.
 */
class AlertDialogBuilder(private val context: Context?) {
    private var builder = AlertDialog.Builder(context)

    fun builder(): AlertDialogBuilder {
        builder = AlertDialog.Builder(context)
        return this
    }

    fun init() = builder()

    fun reset() = builder()

    fun setTitle(title: String): AlertDialogBuilder {
        builder.setTitle(title)
        return this
    }

    fun setMessage(message: String): AlertDialogBuilder {
        builder.setMessage(message)
        return this
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener): AlertDialogBuilder {
        builder.setPositiveButton(text) { dialog, which -> listener.onClick((dialog as AlertDialog).getButton(which)) }
        return this
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener): AlertDialogBuilder {
        builder.setNegativeButton(text) { dialog, which -> listener.onClick((dialog as AlertDialog).getButton(which)) }
        return this
    }

    fun show(): AlertDialog = builder.show()
}
