package app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import arab.chatweb.online.R;

/**
 * The app's short messages: an alert with one OK button, and a toast (centred on the screen when
 * asked).
 */
public class DialogUtils {

    public static AlertDialog createMessageDialog(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** The same message as a framework dialog, with an icon (0 for none) and cancelable or not. */
    public static android.app.AlertDialog createMessageDialog(Context context, String message, int iconId, boolean cancelable) {
        return new android.app.AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setIcon(iconId)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static Toast makeToast(Context context, String message, int duration, boolean centered) {
        Toast toast = Toast.makeText(context, message, duration);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return toast;
    }
}
