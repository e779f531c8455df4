// Stand-in for material-dialogs' MaterialDialog: the served 0.9.x is built on the pre-androidx
// support library and cannot take an androidx adapter. A real dialog that shows the adapter's rows
// in a RecyclerView, with a neutral button.
package com.afollestad.materialdialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the adapter's rows in a RecyclerView inside a plain AlertDialog; show() styles the neutral
 * button only after dialog.show(), when AlertDialog has created it, and its listener replaces the
 * dialog's own dismiss-on-tap.
 */
class MaterialDialog private constructor(context: Context) : AlertDialog(context) {

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var neutralText: CharSequence? = null
        private var neutralColor: Int? = null
        private var autoDismiss = true
        private var adapter: RecyclerView.Adapter<*>? = null
        private var layoutManager: RecyclerView.LayoutManager? = null

        fun title(titleRes: Int) = apply { title = context.getText(titleRes) }

        fun neutralText(textRes: Int) = apply { neutralText = context.getText(textRes) }

        fun neutralColorRes(colorRes: Int) = apply { neutralColor = ContextCompat.getColor(context, colorRes) }

        // When set, a button tap closes the dialog.
        fun autoDismiss(dismiss: Boolean) = apply { autoDismiss = dismiss }

        fun adapter(adapter: RecyclerView.Adapter<*>, layoutManager: RecyclerView.LayoutManager) = apply {
            this.adapter = adapter
            this.layoutManager = layoutManager
        }

        fun show() = MaterialDialog(context).also { dialog ->
            dialog.setTitle(title)
            dialog.setView(RecyclerView(context).also {
                it.layoutManager = layoutManager
                it.adapter = adapter
            })
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, null as DialogInterface.OnClickListener?)
            dialog.show()
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.apply {
                neutralColor?.let { setTextColor(it) }
                setOnClickListener { if (autoDismiss) dialog.dismiss() }
            }
        }
    }
}
