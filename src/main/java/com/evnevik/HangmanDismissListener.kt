/*
 * Dismisses the dialog on click; MainActivity uses it as one store prompt's negative button.
 */
package com.evnevik

import android.content.DialogInterface

internal object HangmanDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
