/*
 * Runs a dialog that binds a phone number to the logged-in account in two steps. requestVerifyCode
 * checks the phone field, starts a 60-second countdown on the "get code" view and asks the server
 * to send an SMS code. verifyPhone then sends the typed code. Both requests carry the login uid
 * from SDKBridge's access token, or an empty string when there is no token. Results go to the
 * ResponseCallback under "view_verify_phone": success only after a successful verify, code 3 on
 * close, 99 on network or parse failure, and otherwise the server's own code and message.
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
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.VerifyUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;
import com.garmevex.sdklib.view.BaseDialogView;
import com.garmevex.sdklib.view.DialogManager;
import com.garmevex.sdklib.view.ResponseCallback;

public class BindPhoneView extends BaseDialogView<UserInfo> {

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView getVerifyNumView;
    /**
     * Null until the first code request; each later request cancels the old timer and stores a new
     * one, and the close and verify paths read whichever timer is current.
     */
    private CodeCountDownTimer countDownTimer;

    public BindPhoneView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createView() {
        // The layout is looked up by resource name through ResourceUtils, so the name must match
        // the packaged layout.
        return View.inflate(getContext(), ResourceUtils.getLayoutByName(getContext(), "zsdk_verify_view"), null);
    }

    @Override
    protected void loadData() {
        // Every view is found by resource name inside contentView, the view that createView
        // inflated.
        TextView tv = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_dialog_tv"));
        tv.setText("手机绑定");
        phoneEdit = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_phone_et"));
        verifyCodeEdit = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_verify_num_et"));
        getVerifyNumView = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_get_verify_num"));

        Button commitBtn = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_commit_btn"));
        ImageView closeView = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_close_iv"));
        closeView.setImageResource(ResourceUtils.getDrawableByName(getContext(), "zsdk_ic_close"));
        // Empties both fields and puts focus on the phone field each time loadData runs.
        clearInputs();

        // All three views route to this onClick. The close id is not matched there, so only
        // super.onClick handles it.
        closeView.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        getVerifyNumView.setOnClickListener(this);
    }

    private void clearInputs() {
        phoneEdit.setText("");
        verifyCodeEdit.setText("");
        phoneEdit.requestFocus();
    }

    @Override
    protected void onClose() {
        // Stops the countdown and calls setButtonState(true) before reporting code 3, so the
        // caller learns the dialog was dismissed without a binding.
        super.onClose();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.setButtonState(true);
        }
        if (callback != null) {
            callback.onError("view_verify_phone", 3);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids are resolved by name again on every click and compared with the clicked view's id.
        if (id == ResourceUtils.getIdByName(getContext(), "zsdk_commit_btn")) {
            verifyPhone();
        } else if (id == ResourceUtils.getIdByName(getContext(), "zsdk_get_verify_num")) { // 获取验证码
            requestVerifyCode();
        }
    }


    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Only the phone field is checked here; the code field may still be empty when a code is
        // requested.
        boolean verified = VerifyUtils.verifyInputText(getContext(), new EditText[]{phoneEdit});

        if (!verified) {
            return;
        }
        // 60-second countdown in 1-second ticks, started before the request; any earlier timer is
        // cancelled and replaced.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CodeCountDownTimer(getVerifyNumView, phoneEdit, 60 * 1000,
                1000);
        countDownTimer.start();

        // With no access token the request is still sent, using an empty uid.
        AuthAccessToken accessToken = SDKBridge.get().getAccess();
        // bindPhone here only asks for the SMS code; the binding is confirmed in verifyPhone.
        AccountApi.getInstance().bindPhone(accessToken == null ? "" : accessToken.getLoginUid(), phone, new StringCallback() {
            @Override
            public void onResponse(String s) {
                handleSendCodeResponse(s);
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a transport error only setButtonState(true) is called; the timer itself is
                // not cancelled here.
                if (countDownTimer != null) {
                    countDownTimer.setButtonState(true);
                }
                if (callback != null) {
                    callback.onErrorWithMessage("view_verify_phone", 99, "网络异常");
                }
            }

            // On success it shows a toast and returns early, so the countdown keeps going. Any
            // other outcome reports an error and falls through to setButtonState(true). For
            // example, a reply whose code differs from SUCCESS is passed on with the server's code
            // and message.
            public void handleSendCodeResponse(String s) {
                BaseResp baseResp = ResponseParser.parseBaseResp(s);
                if (null != baseResp) {
                    if (baseResp.getCode() == Constant.RespCode.SUCCESS) {
                        ToastUtils.showToast(getContext(), "短信已发送");
                        return;
                    } else {
                        if (callback != null) {
                            callback.onErrorWithMessage("view_verify_phone", baseResp.getCode(), baseResp.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onErrorWithMessage("view_verify_phone", 99, "网络异常");
                    }
                }

                if (countDownTimer != null) {
                    countDownTimer.setButtonState(true);
                }
            }
        });
    }

    private void verifyPhone() {
        // Both fields must pass validation before the request. The request itself carries the
        // login uid and the trimmed code.
        boolean verified = VerifyUtils.verifyInputText(getContext(), new EditText[]{phoneEdit
                , verifyCodeEdit});

        if (!verified) {
            return;
        }

        AuthAccessToken accessToken = SDKBridge.get().getAccess();
        AccountApi.getInstance().verifyPhone(accessToken == null ? "" : accessToken.getLoginUid(), verifyCodeEdit.getText().toString().trim(), new StringCallback() {

            @Override
            public void onResponse(String s) {
                handleVerifyResponse(s);
            }

            @Override
            public void onBefore(Request request) {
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
                // A transport failure is reported as code 99 with a fixed message, regardless of
                // the exception.
                if (callback != null) {
                    callback.onErrorWithMessage("view_verify_phone", 99, "验证失败");
                }
            }

            // Logs the raw reply and does nothing more when there is no callback. Success hands
            // null as data, so callers get no user object from this view.
            public void handleVerifyResponse(String s) {
                ZLog.e(tag, "verifyPhone()-> response:" + s);
                if (callback != null) {
                    BaseResp baseResp = ResponseParser.parseBaseResp(s);
                    if (baseResp != null) {
                        if (baseResp.getCode() == Constant.RespCode.SUCCESS) {
                            callback.onSuccess("view_verify_phone", null);
                        } else {
                            callback.onErrorWithMessage("view_verify_phone", baseResp.getCode(), baseResp.getMsg());
                        }
                    } else {
                        callback.onErrorWithMessage("view_verify_phone", 99, "验证失败");
                    }
                }
            }
        });
    }
}
