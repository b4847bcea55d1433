/*
 * When an alert dialog is shown, re-sets the text of its three standard buttons through
 * Util.getFontSpannableString.
 */
package cz.dorvezo.util;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public final class ViewUtil {
    /**
     * Sets the dialog's buttons in the app's font once it is shown.
     */
    public static void setDialogShowListener(AlertDialog dialog) {
        // The buttons are fetched inside the show listener because an AlertDialog creates them
        // only when it is shown.
        dialog.setOnShowListener(shown -> {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                final Button button = dialog.getButton(which);
                button.setText(Util.getFontSpannableString(button.getText().toString()));
            }
        });
    }
}
