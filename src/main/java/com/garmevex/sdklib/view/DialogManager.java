/*
 * Keeps at most one live Dialog per string type in a static map, so registering a new dialog of a
 * type first dismisses the one already held for it. ProgressView registers itself here through
 * checkDialog under DIALOG_PROGRESS when it is constructed. dismissProgress and exitDialog later
 * look the dialog up by type, dismiss it if it is still showing and its Activity is still alive,
 * and drop the entry. The map is shared by every caller, so exitDialog(Activity) clears dialogs of
 * all types no matter which Activity opened them. setDialogWindowSize is a separate helper that
 * caps a 280 by 300 dp window to the screen.
 */
package com.garmevex.sdklib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.garmevex.sdklib.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于弹框管理
 *
 */
public class DialogManager {

    /**
     * Registry keyed by dialog type; an entry stays until exitDialog removes it or checkDialog
     * replaces it.
     */
    private static Map<String, Dialog> sDialogMaps = new HashMap<>();

    //弹窗类型定义

    /**
     * 进度条弹窗
     */
    public static final String DIALOG_PROGRESS = "dialog_progress";

    /**
     * 注册弹窗
     */
    public static final int HANDLE_REGISTER = 1;

    /**
     * 验证码绑定手机号弹窗
     */
    public static final int HANDLE_VERIFY_PHONE = 2;

    /**
     * 返回弹窗
     */
    public static final int HANDLE_BACK = 3;

    /**
     * 协议弹窗
     */
    public static final int HANDLE_TERMS = 4;

    /**
     * 修改密码弹窗
     */
    public static final int HANDLE_CHANGE_PWD = 5;

    /**
     * 验证码更改手机号弹窗
     */
    public static final int HANDLE_VERIFY_CHANGE = 6;

    /**
     * Constructing ProgressView shows and registers it, so no reference is kept here; the registry
     * finds it later by type.
     */
    public static void showProgress(Activity context) {
        new ProgressView(context);
    }

    public static void showProgress(Context context) {
        new ProgressView(context);
    }

    /**
     * Goes through exitDialog so the finishing and destroyed checks on the Activity apply before
     * dismissing.
     */
    public static void dismissProgress(Activity context) {
        exitDialog(context, DIALOG_PROGRESS);
    }

    /**
     * Sets the window to 280 dp wide and 300 dp high, each shrunk to the screen size minus 48 dp
     * when the screen is smaller; returns unchanged when the dialog has no window.
     */
    public static void setDialogWindowSize(Context context, Dialog dialog) {

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        int screenHeight = DensityUtils.getScreenHeight(context);
        int screenWidth = DensityUtils.getScreenWidth(context);
        int dialogHeight = DensityUtils.dp2px(context, 300);
        int dialogWidth = DensityUtils.dp2px(context, 280);

        // Example at density 2: the default height is 600 px, and a 560 px tall screen gives 560 -
        // 96 = 464, which is smaller, so the height becomes 464 px.
        dialogHeight = screenHeight - DensityUtils.dp2px(context, 48) < dialogHeight ? screenHeight - DensityUtils.dp2px(context, 48) : dialogHeight;
        dialogWidth = screenWidth - DensityUtils.dp2px(context, 48) < dialogWidth ? screenWidth - DensityUtils.dp2px(context, 48) : dialogWidth;

        lp.width = dialogWidth;
        lp.height = dialogHeight;

        dialogWindow.setAttributes(lp);
    }

    /**
     * Any dialog already under this type is dismissed if still showing and then replaced;
     * ProgressView calls this after show(), so the old progress dialog closes only once the new
     * one is visible.
     */
    public static void checkDialog(Dialog dialog, String dialogType) {
        if (sDialogMaps.containsKey(dialogType)) {
            Dialog layout = sDialogMaps.get(dialogType);
            if (layout != null && layout.isShowing()) {
                layout.dismiss();
            }
            sDialogMaps.remove(dialogType);
        }
        sDialogMaps.put(dialogType, dialog);
    }

    /**
     * 移除并退出弹框
     */
    public static void exitDialog(Context c, String dialogType) {

        if (sDialogMaps.containsKey(dialogType)) {
            Dialog layout = sDialogMaps.get(dialogType);
            if (layout != null && layout.isShowing()) {

                // isDestroyed exists only from API 17, so older versions check nothing; on newer
                // ones a dialog whose Activity is already destroyed is left undismissed.
                if (c instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!((Activity) c).isDestroyed()) {
                            layout.dismiss();
                        }
                    } else {
                        layout.dismiss();
                    }
                } else {
                    layout.dismiss();
                }

            }
            // The entry is removed even when dismiss was skipped, leaving the type free for the
            // next dialog.
            sDialogMaps.remove(dialogType);
        }
    }

    /**
     * 移除并退出所有弹框
     */
    public static void exitDialog(Activity activity) {

        // The loop dismisses dialogs without removing entries, and the single clear afterwards
        // empties the map without changing it during iteration.
        for (Map.Entry<String, Dialog> entry : sDialogMaps.entrySet()) {

            Dialog layout = entry.getValue();
            if (Build.VERSION.SDK_INT >= 17) {
                if (layout != null && layout.isShowing()) {
                    if (!activity.isDestroyed()) {
                        layout.dismiss();
                    }
                }
            } else {
                layout.dismiss();
            }

        }

        sDialogMaps.clear();
    }

}
