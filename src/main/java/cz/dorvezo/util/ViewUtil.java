package cz.dorvezo.util;

import androidx.appcompat.app.AlertDialog;

public final class ViewUtil {
    public static void setDialogShowListener(AlertDialog dialog) {
        throw new UnsupportedOperationException("issue 3");
    }
}
