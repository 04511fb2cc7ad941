/*
 * Runs a dialog that confirms by SMS code the account whose password is to be changed.
 * requestVerifyCode checks the username field, starts a 60-second countdown and asks the server to
 * send a reset code for that username. submitVerify sends the username and code. A reply that
 * succeeds and carries data stores the returned token as SDKLibBridge session data and the
 * username in the static verifiedAccount, then reports success under "view_verify_change". Closing
 * reports code 3; network or parse failures report 99.
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.common.app.ResponseParser;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.VerifyUtils;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;
import com.garmevex.sdklib.view.BaseDialogView;
import com.garmevex.sdklib.view.DialogManager;
import com.garmevex.sdklib.view.ResponseCallback;

public class ChangePwdVerifyView extends BaseDialogView<UserInfo> {

    private EditText usernameEdit;
    private EditText verifyCodeEdit;
    private TextView getVerifyNumView;
    /**
     * Static, so it is shared by every instance and keeps the last verified username after the
     * dialog is gone. It is null until the first verify that succeeds with data, and a failed
     * verify leaves the old value in place.
     */
    public static String verifiedAccount;
    /**
     * Null until the first code request; it is replaced on each request and read by the close and
     * verify paths.
     */
    private CodeCountDownTimer countDownTimer;

    public ChangePwdVerifyView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createView() {
        // The layout is found by resource name, so the name must exist in the packaged resources.
        return View.inflate(getContext(), ResourceUtils.getLayoutByName(getContext(), "zsdk_verify_change_view"), null);
    }

    @Override
    protected void loadData() {
        TextView tv = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_dialog_tv"));
        tv.setText("修改密码手机验证");
        usernameEdit = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_username_et"));
        verifyCodeEdit = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_verify_num_et"));
        getVerifyNumView = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_get_verify_num"));

        Button commitBtn = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_commit_btn"));

        // The close icon is not given an image here; whatever the layout defines is shown.
        ImageView closeView = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_close_iv"));

        // Clears both fields and focuses the username field every time loadData runs.
        clearInputs();

        closeView.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        getVerifyNumView.setOnClickListener(this);
    }

    private void clearInputs() {
        usernameEdit.setText("");
        verifyCodeEdit.setText("");
        usernameEdit.requestFocus();
    }

    @Override
    protected void onClose() {
        // Cancels the countdown and calls setButtonState(true) before reporting code 3, which
        // marks a dismissal rather than a failed request.
        super.onClose();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.setButtonState(true);
        }
        if (callback != null) {
            callback.onError("view_verify_change", 3);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids are looked up by name on each click. The close id is not matched here and is left to
        // super.onClick.
        if (id == ResourceUtils.getIdByName(getContext(), "zsdk_commit_btn")) {
            submitVerify();
        } else if (id == ResourceUtils.getIdByName(getContext(), "zsdk_get_verify_num")) { // 获取验证码
            requestVerifyCode();
        }
    }

    private void requestVerifyCode() {
        String username = usernameEdit.getText().toString().trim();
        // Only the username is checked before a code is requested.
        boolean verified = VerifyUtils.verifyInputText(getContext(), new EditText[]{usernameEdit});
        if (!verified) {
            return;
        }
        // 60 seconds in 1-second ticks; a new timer replaces any earlier one, which is cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CodeCountDownTimer(getVerifyNumView, usernameEdit, 60 * 1000,
                1000);
        countDownTimer.start();
        // The reset code is requested by username alone; no access token is read in this flow.
        AccountApi.getInstance().sendResetCode(username, new StringCallback() {

            @Override
            public void onResponse(String s) {
                handleSendCodeResponse(s);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A transport error calls setButtonState(true) without cancelling the timer, then
                // reports code 99.
                if (countDownTimer != null) {
                    countDownTimer.setButtonState(true);
                }
                if (callback != null) {
                    callback.onErrorWithMessage("view_verify_change", 99, "网络异常");
                }
            }

            // Success shows a toast and returns before setButtonState(true), so the countdown
            // keeps running. Error codes and unparseable replies both reach setButtonState(true)
            // at the end.
            public void handleSendCodeResponse(String s) {
                BaseResp baseResp = ResponseParser.parseBaseResp(s);
                if (null != baseResp) {
                    if (baseResp.getCode() == Constant.RespCode.SUCCESS) {
                        ToastUtils.showToast(getContext(), "短信已发送");
                        return;
                    } else {
                        if (callback != null) {
                            callback.onErrorWithMessage("view_verify_change", baseResp.getCode(), baseResp.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onErrorWithMessage("view_verify_change", 99, "网络异常");
                    }
                }

                if (countDownTimer != null) {
                    countDownTimer.setButtonState(true);
                }
            }
        });
    }

    private void submitVerify() {
        boolean verified = VerifyUtils.verifyInputText(getContext(), new EditText[]{usernameEdit
                , verifyCodeEdit});

        if (!verified) {
            return;
        }

        // Declared final because the anonymous callback reads it later in handleVerifyResponse.
        final String username = usernameEdit.getText().toString().trim();
        String code = verifyCodeEdit.getText().toString().trim();
        AccountApi.getInstance().verifyResetCode(username, code, new StringCallback() {

            @Override
            public void onResponse(String s) {
                handleVerifyResponse(s);
            }

            @Override
            public void onBefore(Request request) {
                // Shows progress before the request. onAfter hides the "dialog_progress" dialog
                // and calls setButtonState(true) on the timer.
                DialogManager.showProgress(getContext());
            }

            @Override
            public void onAfter() {
                if (countDownTimer != null) {
                    countDownTimer.setButtonState(true);
                }
                DialogManager.exitDialog(getContext(), "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onErrorWithMessage("view_verify_change", 99, "验证失败");
                }
            }

            // Success needs both the SUCCESS code and non-null data. A reply with SUCCESS but no
            // data is still passed to onErrorWithMessage, carrying the success code and the
            // server's message. Nothing runs when callback is null, so the token and
            // verifiedAccount are then left unset as well.
            public void handleVerifyResponse(String s) {
                if (callback != null) {
                    VerifyResp verifyResp = ResponseParser.parseVerifyResp(s);
                    if (verifyResp != null) {
                        if (verifyResp.getCode() == Constant.RespCode.SUCCESS) {
                            VerifyResp.VerifyData data = verifyResp.getData();
                            if (data != null) {
                                // The token and verifiedAccount are stored before onSuccess, so
                                // code reached from the callback can already read both.
                                SDKLibBridge.get().setSessionData(data.getToken());
                                verifiedAccount = username;
                                callback.onSuccess("view_verify_change", null);
                            } else {
                                callback.onErrorWithMessage("view_verify_change", verifyResp.getCode(), verifyResp.getMsg());
                            }
                        } else {
                            callback.onErrorWithMessage("view_verify_change", verifyResp.getCode(), verifyResp.getMsg());
                        }
                    } else {
                        callback.onErrorWithMessage("view_verify_change", 99, "验证失败");
                    }
                }
            }
        });

    }
}
