/*
 * Builds and shows a two-button AlertDialog and sends right-button, left-button and dismiss events
 * to one listener. It uses the class's own codes instead of the platform's button constants. The
 * short overload makes the dialog cancelable and lets the Back key through.
 */
package com.quavavia.sdklib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogUtils {

    /*left的事件*/
    public static final int DIALOG_LEFT = 2;
    /*right的事件*/
    public static final int DIALOG_RIGHT = 1;
    /*dialog dismiss*/
    public static final int DIALOG_DISMISS = 3;

    /* 显示通用弹窗
     * @param context 上下文
     * @param strBtnLeft 左侧按钮字符串
     * @param strBtnRight 右侧按钮字符串
     * @param sMsg 提示文字
     * @param listener 响应事件
     */
    public static void showSimple(final Context context, final String strBtnLeft, final String strBtnRight, final String sMsg, final DialogInterface.OnClickListener listener) {
        // Delegates with cancelable and keyBack both set to true.
        showSimple(context,strBtnLeft,strBtnRight,sMsg,true,true,listener);
    }

    /*
     * 显示通用弹窗
     * @param context 上下文
     * @param strBtnLeft 左侧按钮字符串
     * @param strBtnRight 右侧按钮字符串
     * @param sMsg 提示文字
     * @param cancelable 是否可取消
     * @param keyBack 是否响应返回键
     * @param listener 响应事件
     */
    public static void showSimple(final Context context, final String strBtnLeft, final String strBtnRight, final String sMsg, final boolean cancelable, final boolean keyBack, final DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A message that StringUtils.isEmpty reports as empty is shown as "".
        builder.setMessage(StringUtils.isEmpty(sMsg) ? "" : sMsg);
        builder.setCancelable(cancelable);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key. So Back is swallowed only when keyBack is
                // false, and every other key passes through either way.
                return !keyBack && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The right label goes on the positive button and the left label on the neutral one. The
        // listener gets DIALOG_RIGHT or DIALOG_LEFT, not the platform's which value.
        builder.setPositiveButton(strBtnRight, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onClick(dialog, DIALOG_RIGHT);
            }
        });

        builder.setNeutralButton(strBtnLeft, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null)
                    listener.onClick(dialog, DIALOG_LEFT);
            }
        });

        final AlertDialog dialog = builder.create();
        // AlertDialog dismisses itself after a button press, so a click reaches the listener
        // twice: first the button code, then DIALOG_DISMISS. Back or an outside tap sends only
        // DIALOG_DISMISS.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                LLLog.e("[LLComm]-dialog dismiss");
                if (listener != null)
                    listener.onClick(d, DIALOG_DISMISS);
            }
        });
        // The context must be able to host a dialog window, such as an Activity.
        dialog.show();
    }

}
