/*
 * Stateless click listener that ignores every click, whatever the button index.
 */
package answer

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
