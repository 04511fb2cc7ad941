/*
 * A dialog for real-name verification: it collects a name and an ID number, checks that they are
 * filled in and sends them through AccountApi.authRealName. The request carries the login uid from
 * SDKBridge's access token. The result reaches the ResponseCallback under the tag "view_auth".
 * loadData binds the input fields that authRealName reads later, so a submit click depends on
 * loadData having run first.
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
import com.garmevex.sdklib.utils.VerifyUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.StringCallback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;
import com.garmevex.sdklib.view.BaseDialogView;
import com.garmevex.sdklib.view.DialogManager;
import com.garmevex.sdklib.view.ResponseCallback;

/**
 * 实名认证界面
 */
public class RealNameAuthView extends BaseDialogView<UserInfo> {

    /**
     * Bound in loadData and read on submit, so they are null before loadData runs.
     */
    private EditText nameEt, idNumberEt;

    public RealNameAuthView(Activity context, ResponseCallback<UserInfo> callback) {
        super(context, callback);
    }

    @Override
    protected View createView() {
        // The layout is resolved by name at runtime and must contain each id name that loadData
        // looks up.
        return View.inflate(getContext(), ResourceUtils.getLayoutByName(getContext(), "zsdk_auth_view"), null);
    }

    @Override
    protected void loadData() {
        TextView nameTv = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_dialog_tv"));
        nameTv.setText("实名认证");

        //提交按钮
        Button submitBtn = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_submit_btn"));
        nameEt = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_name_et"));
        idNumberEt = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_id_number_et"));
        // The form opens empty, with the cursor in the name field.
        resetInputs();

        ImageView closeIv = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_close_iv"));
        // The close icon's image is also resolved by name. The icon and the submit button both
        // send their clicks to onClick.
        closeIv.setImageResource(ResourceUtils.getDrawableByName(getContext(), "zsdk_ic_close"));
        closeIv.setOnClickListener(this);

        //确定按钮
        submitBtn.setOnClickListener(this);
    }

    private void resetInputs() {
        nameEt.setText("");
        idNumberEt.setText("");
        nameEt.requestFocus();
    }

    @Override
    protected void onClose() {
        // The base close handling runs first. Code 3 is then reported under "view_auth" when a
        // callback exists.
        super.onClose();
        if (callback != null) {
            callback.onError("view_auth", 3);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the base handler first, and only the submit id starts verification.
        super.onClick(v);
        //提交
        if (v.getId() == ResourceUtils.getIdByName(getContext(), "zsdk_submit_btn")) {
            authRealName();
        }
    }

    /**
     * 提交实名认证
     */
    private void authRealName() {
        // Both values are trimmed before they are checked and sent.
        final String name = nameEt.getText().toString().trim();
        final String idNumber = idNumberEt.getText().toString().trim();
        //验证输入内容
        if (!VerifyUtils.verifyInputText(getContext(), nameEt, idNumberEt)) {
            return;
        }
        AuthAccessToken authAccessToken = SDKBridge.get().getAccess();
        // With no access token the uid goes out as "", so the request is still made.
        String uid = authAccessToken == null ? "" : authAccessToken.getLoginUid();
        AccountApi.getInstance().authRealName(uid, name, idNumber, 1, new StringCallback() {
            @Override
            public void onBefore(Request request) {
                DialogManager.showProgress(getContext());
            }

            @Override
            public void onAfter() {
                // Dismissing by the tag "dialog_progress" closes the spinner opened in onBefore,
                // whether the request succeeds or fails.
                DialogManager.exitDialog(getContext(), "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    // A network failure reports code 99 with a fixed message and drops the
                    // exception.
                    callback.onErrorWithMessage("view_auth", 99, "认证失败");
                }
            }

            @Override
            public void onResponse(String response) {
                ZLog.e(tag, "auth()-> response:" + response);
                if (callback != null) {
                    // An unparseable response gives null and is reported as code 99, the same as a
                    // network error.
                    BaseResp baseResp = ResponseParser.parseBaseResp(response);
                    if (baseResp != null) {
                        if (baseResp.getCode() == Constant.RespCode.SUCCESS) {//成功
                            // Success carries no data, and nothing is stored locally.
                            callback.onSuccess("view_auth", null);
                        } else {//失败
                            // The server's own code and message are forwarded to the callback.
                            callback.onErrorWithMessage("view_auth", baseResp.getCode(), baseResp.getMsg());
                        }
                    } else {
                        callback.onErrorWithMessage("view_auth", 99, "认证失败");
                    }
                }
            }
        });
    }
}
