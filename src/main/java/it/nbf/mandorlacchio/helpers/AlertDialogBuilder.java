/*
 * Builds and shows a simple alert dialog for a BaseActivity. Callers chain setters that store the
 * title, message, button labels, button visibility, a confirm callback and a logout flag, then
 * call show(). show() posts a task that reads those fields on the main thread when it runs. The
 * static helpers are shortcuts that show a plain message, a generic error or an offline error,
 * each with only the OK button. Whenever the dialog is dismissed, the stored dismiss listener runs
 * and, if logoutOnDismiss is set, the activity's logout() follows.
 */
package it.nbf.mandorlacchio.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;

public class AlertDialogBuilder {
    //Base activity
    BaseActivity activity;

    //Localizable strings
    String positiveText;
    /**
     * Both labels start as the localized OK and cancel strings loaded in the constructor, and the
     * setters replace them.
     */
    String negativeText;

    //Values
    String title = "";
    /**
     * An empty string means the value is not set. show() compares both values against "", so title
     * and message must not be null.
     */
    String message = "";
    /**
     * By default only the positive button is shown.
     */
    boolean showPositive = true;
    boolean showNegative = false;
    /**
     * The confirm callback runs after the positive button has closed the dialog.
     */
    public interface PositiveListener {
        public void onConfirm();
    }
    public interface NegativeListener {
        public void onCancel();
    }
    DialogInterface.OnDismissListener dismissListener;
    PositiveListener positiveListener;
    NegativeListener negativeListener;
    /**
     * When true, every dismissal, including one caused by either button, ends with
     * activity.logout().
     */
    boolean logoutOnDismiss = false;

    /**
     * The text is stored as the message. With the default empty title, show() displays it as the
     * body under an OK button.
     */
    public static void showMessage(BaseActivity activity, String title) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setMessage(title);
        alertDialogBuilder.show();
    }

    public static void showError(BaseActivity activity) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setMessage(activity.getString(R.string.lbl_erroreope));
        alertDialogBuilder.show();
    }

    public static void showOfflineError(BaseActivity activity) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setMessage(activity.getString(R.string.msg_alert_offline_ko));
        alertDialogBuilder.show();
    }

    /**
     * The default button labels are read from the activity's resources here, so the activity must
     * be live when the builder is created.
     */
    public AlertDialogBuilder(BaseActivity activity) {
        this.activity = activity;

        //Load the localizable strings
        positiveText = activity.getString(R.string.btn_ok);
        negativeText = activity.getString(R.string.btn_annulla);
    }

    public AlertDialogBuilder setShowPositive(boolean showPositive) {
        this.showPositive = showPositive;
        return this;
    }
    public AlertDialogBuilder setShowNegative(boolean showNegative) {
        this.showNegative = showNegative;
        return this;
    }

    public AlertDialogBuilder setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }


    public AlertDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public AlertDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public AlertDialogBuilder setLogoutOnDismiss(boolean value) {
        this.logoutOnDismiss = value;
        return this;
    }

    /**
     * Imposta il messaggio all'interno dell'Alert window
     * @param message - Messaggio all'interno dell'Alert window
     */
    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * This can be called from any thread, because the dialog work is posted to the main looper.
     * The outer catch only covers the MainActivity check and the post, since the posted task runs
     * later, outside it.
     */
    public void show() {
        try {

            // In MainActivity no dialog appears at all; the call is only logged before returning.
            if (activity instanceof MainActivity) {
                CrashLogger.logDebug("SP_SPAlertDialog", "ALERT DIALOG in MAIN ACTIVITY");
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    //Crea il dialog
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

                    // A title with no message (for example title "Error", message "") is shown as
                    // the body with no title. In every other case both are set, including an empty
                    // title.
                    if (!title.equals("") && message.equals(""))
                        alertDialog.setMessage(title);
                    else {
                        alertDialog.setMessage(message);
                        alertDialog.setTitle(title);
                    }

                    //Buttons
                    if (showPositive)
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() { //Positive Button
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling also dismisses the dialog, so the dismiss listener
                                // below, and any logout, still run after a button press.
                                dialog.cancel();

                                // With no listener, OK only closes the dialog.
                                if (positiveListener != null)
                                    positiveListener.onConfirm();
                            }
                        });
                    if (showNegative)
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() { //Negative Button
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                if (negativeListener != null)
                                    negativeListener.onCancel();
                            }
                        });


                    alertDialog.show();

                    // AlertDialog creates its buttons only when shown, so these layout changes
                    // must come after show(), when getButton no longer returns null.
                    try {
                        //Stretch the buttons to the full width and center them
                        if (showPositive) {
                            // Each visible button gets MATCH_PARENT width and weight 1, so when
                            // both are shown they split the row evenly.
                            Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.weight = 1;
                            layoutParams.gravity = Gravity.CENTER;
                            okButton.setLayoutParams(layoutParams);
                            ((LinearLayout) okButton.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
                        }

                        if (showNegative) {
                            Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.weight = 1;
                            layoutParams.gravity = Gravity.CENTER;
                            cancelButton.setLayoutParams(layoutParams);
                            ((LinearLayout) cancelButton.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
                        }
                    } catch (Throwable t) {
                        // The layout changes are cosmetic. If a button's parent is not a
                        // LinearLayout, the error is only logged and the dialog stays as the
                        // platform drew it.
                        CrashLogger.recordCaughtException("SP_SPAlertDialog", "1-", t);
                    }


                    // The listener is registered after show() and fires on every dismissal,
                    // whether by a button or by cancelling.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (AlertDialogBuilder.this.dismissListener != null)
                                dismissListener.onDismiss(dialog);

                            if (logoutOnDismiss)
                                activity.logout();
                        }
                    });
                }
            });

        } catch (Throwable t) {
            CrashLogger.recordCaughtException("SP_SPAlertDialog", "100-", t);
        }
    }
}
