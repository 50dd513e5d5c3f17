package belrevan.pd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows an alert with a title, a message and an OK button; callable from any thread, since the
 * dialog is always shown on the UI thread.
 */
public class AlertaUtil {
    private Context mContext;

    public AlertaUtil(Context context) {
        mContext = context;
    }

    public void mostrar(final String titulo, final String mensaje) {
        // Posting to the main looper lets callers on background threads show the alert. The
        // context must be one that can show dialogs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The OK button has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(mContext)
                        .setTitle(titulo)
                        .setMessage(mensaje)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
