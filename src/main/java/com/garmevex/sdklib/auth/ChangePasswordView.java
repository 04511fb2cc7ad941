/*
 * A dialog for setting a new password: it collects the password twice, checks the two entries,
 * hashes the result and sends it through AccountApi.resetPassword. The outcome goes to the
 * ResponseCallback under the tag "view_change_pwd". loadData fills the two input fields from
 * contentView, and changePassword later reads them. A click on the submit id can only work after
 * loadData has bound those fields. A progress dialog covers the time the request is in flight.
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevex.sdklib.comm.bean.BaseResp;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.common.app.ResponseParser;
import com.garmevex.sdklib.database.UserDao;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.VerifyUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;
import com.garmevex.sdklib.view.BaseDialogView;
import com.garmevex.sdklib.view.DialogManager;
import com.garmevex.sdklib.view.ResponseCallback;

/**
 * 修改密码界面
 */
public class ChangePasswordView extends BaseDialogView<UserInfo> {

    private LinearLayout changePwdLayout;
    /**
     * Set in loadData and read in changePassword, so they are null until loadData has run.
     */
    private EditText newPwdEt, confirmPwdEt;

    /**
     * 构造方法
     *
     * @param context  Activity
     * @param callback 回调
     */
    public ChangePasswordView(Activity context, ResponseCallback<UserInfo> callback) {
        super(context, callback);
    }

    @Override
    protected View createView() {
        // The layout is looked up by its name at runtime, so it must contain every id name that
        // loadData resolves.
        return View.inflate(getContext(), ResourceUtils.getLayoutByName(getContext(), "zsdk_forget_view"), null);
    }

    @Override
    protected void loadData() {
        TextView nameTv = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_dialog_tv"));
        nameTv.setText("修改密码");
        changePwdLayout = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_change_pwd_rl"));
        //提交按钮
        Button changeBtn = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_change_btn"));
        newPwdEt = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_new_pwd_et"));
        confirmPwdEt = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_submit_new_pwd_et"));
        // Each time the view loads, both fields start empty and the first field has focus.
        resetInputs();

        ImageView closeIv = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_close_iv"));
        // The close icon and the submit button share this class as their click listener, and
        // onClick tells them apart by id.
        closeIv.setOnClickListener(this);

        //确定按钮
        changeBtn.setOnClickListener(this);
    }

    private void resetInputs() {
        newPwdEt.setText("");
        confirmPwdEt.setText("");
        newPwdEt.requestFocus();
    }

    @Override
    protected void onClose() {
        // Closing reports code 3 under "view_change_pwd". With a null callback, closing reports
        // nothing.
        if (callback != null) {
            callback.onError("view_change_pwd", 3);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and only the submit id goes on to start the
        // request.
        super.onClick(v);
        //修改密码
        if (v.getId() == ResourceUtils.getIdByName(getContext(), "zsdk_change_btn")) {
            changePassword();
        }
    }

    /**
     * 忘记密码修改密码提交
     */
    private void changePassword() {
        // Both entries are trimmed, so "abc1 " and "abc1" count as equal.
        final String newPwd = newPwdEt.getText().toString().trim();
        String confirmPwd = confirmPwdEt.getText().toString().trim();
        // VerifyUtils receives the fields themselves, and when it returns false no request is
        // sent.
        if (!VerifyUtils.verifyInputText(getContext(), newPwdEt, confirmPwdEt)) {
            return;
        }
        // For example, "abc1" against "abc2" shows the mismatch toast and stops before any network
        // call.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showToast(getContext(), "两次输入的密码不同，请重新输入！");
            return;
        }
        // A null or empty session value is sent as "".
        String loginName = SDKLibBridge.get().getSessionData();
        // Only the MD5 of the new password joined with Constant.PWD_KEY is sent, never the plain
        // text.
        final String encryptPass = EncryptUtils.md5Encryption(newPwd + Constant.PWD_KEY);
        AccountApi.getInstance().resetPassword(StringUtils.isEmpty(loginName) ? "" : loginName, encryptPass, new StringCallback() {
            @Override
            public void onBefore(Request request) {
                DialogManager.showProgress(getContext());
            }

            @Override
            public void onAfter() {
                // The progress dialog is closed by its tag "dialog_progress", matching the one
                // opened in onBefore.
                DialogManager.exitDialog(getContext(), "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    // A transport failure becomes code 99 with a fixed message. The exception is
                    // not passed on.
                    callback.onErrorWithMessage("view_change_pwd", 99, "修改密码失败");
                }
            }

            @Override
            public void onResponse(String response) {
                ZLog.e(tag, "changePwd()-> response:" + response);
                if (callback != null) {
                    // If the response cannot be parsed into a BaseResp, the result is null and the
                    // code falls through to code 99.
                    BaseResp baseResp = ResponseParser.parseBaseResp(response);
                    if (baseResp != null) {
                        if (baseResp.getCode() == Constant.RespCode.SUCCESS) {//成功
                            // On success, the local record for ChangePwdVerifyView.verifiedAccount
                            // has its stored password replaced with an empty value. The callback
                            // then gets null data.
                            UserDao.getInstance(getContext()).updatePwdByName(ChangePwdVerifyView.verifiedAccount, "");
                            callback.onSuccess("view_change_pwd", null);
                        } else {//失败
                            // A non-success server code and its message are passed through
                            // unchanged.
                            callback.onErrorWithMessage("view_change_pwd", baseResp.getCode(), baseResp.getMsg());
                        }
                    } else {
                        callback.onErrorWithMessage("view_change_pwd", 99, "修改密码失败");
                    }
                }
            }
        });

    }
}
