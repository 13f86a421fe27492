/*
 * A dialog click listener that ignores both the dialog and the button index passed in.
 */
package app.ads;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Intentionally does nothing.
    }
}
