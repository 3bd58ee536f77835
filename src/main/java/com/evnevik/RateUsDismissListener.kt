/*
 * Dismisses the dialog when the rate prompt's negative button is pressed.
 */
package com.evnevik

import android.content.DialogInterface

internal object RateUsDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
