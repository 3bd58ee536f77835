/*
 * Dismisses the dialog on click, as the negative button of the seven-launch store prompt.
 */
package com.evnevik

import android.content.DialogInterface

internal object WordOfDayDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
