/*
 * Formats a string resource with the given arguments and shows it as a long toast.
 */
package cz.dorvezo.util;

import android.widget.Toast;

import cz.dorvezo.ali.AndroidUtil;

public final class ToastUtil {
    public static void longToast(int message, Object... args) {
        Toast.makeText(AndroidUtil.getContext(), AndroidUtil.getResources().getString(message, args), Toast.LENGTH_LONG).show();
    }
}
