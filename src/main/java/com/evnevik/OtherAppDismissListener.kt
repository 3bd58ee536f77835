/*
 * Dismisses the dialog on click, as the negative button of the first other-app prompt.
 */
package com.evnevik

import android.content.DialogInterface

internal object OtherAppDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
