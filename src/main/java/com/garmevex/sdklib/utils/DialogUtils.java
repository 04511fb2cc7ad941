/*
 * Shows an alert dialog with two buttons and reports every outcome to one listener, using this
 * class's codes instead of the platform's button values. The right label becomes the positive
 * button and sends DIALOG_RIGHT, the left label becomes the neutral button and sends DIALOG_LEFT,
 * and the dismiss listener sends DIALOG_DISMISS. Clicking a button also dismisses the dialog, so
 * the listener then receives the button code followed by DIALOG_DISMISS.
 */
package com.garmevex.sdklib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogUtils {

    public static final int DIALOG_RIGHT = 1;
    public static final int DIALOG_LEFT = 2;
    public static final int DIALOG_DISMISS = 3;
    public static void showSimple(Context context, String left, String right, String msg, DialogInterface.OnClickListener listener) {
        // Short form: the dialog is cancelable and the back key is allowed.
        showSimple(context, left, right, msg, true, true, listener);
    }

    public static void showSimple(Context context, String left, String right,
                                  String msg, boolean isCancel,
                        boolean isAwayExit, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(StringUtils.isEmpty(msg) ? "": msg);
        builder.setCancelable(isCancel);
        // With isAwayExit false the back key is consumed, so back cannot close the dialog even
        // when isCancel is true; returning false lets normal key handling run.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (!isAwayExit && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        builder.setPositiveButton(right, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (null != listener)
                    listener.onClick(dialog, DIALOG_RIGHT);
            }
        });

        builder.setNeutralButton(left, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (null != listener)
                    listener.onClick(dialog, DIALOG_LEFT);
            }
        });

        AlertDialog gameExitDialog = builder.create();
        // Set on the created dialog, so it fires however the dialog closes, whether by a button or
        // a cancel.
        gameExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ZLog.e("[LLComm]-dialog dismiss");
                if (null != listener) listener.onClick(dialog, DIALOG_DISMISS);
            }
        });
        gameExitDialog.show();
    }
}
