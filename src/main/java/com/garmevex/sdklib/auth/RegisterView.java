/*
 * Collects a username and a password typed twice, checks them, salts and hashes the password and
 * sends the request, then reports the parsed UserInfo to the ResponseCallback under the tag
 * "view_register". loadData binds the fields and buttons and empties the inputs. onClick sends the
 * register button to submitRegister and turns the terms link into an error-code callback so the
 * caller decides what to show. A progress dialog covers the request from onBefore to onAfter.
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.common.app.ResponseParser;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.OSUtils;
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

import java.io.UnsupportedEncodingException;

/**
 * 注册界面
 */
public class RegisterView extends BaseDialogView<UserInfo> {

    /**
     * Looked up again in each loadData and read by submitRegister.
     */
    private EditText usernameEt, passwordEt, passwordAgainEt;

    public RegisterView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "zsdk_register_view"), null);
    }

    @Override
    protected void loadData() {
        TextView title = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_dialog_tv"));
        title.setText("账号注册");

        Button register = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_register_btn"));
        TextView terms = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_terms_btn"));
        // The flagged fromHtml form exists only from API 24, so older devices use the one-argument
        // form; both underline the link text.
        if(OSUtils.isAndroidN24()){
            terms.setText(Html.fromHtml("<u>阅读服务条款</u>", Html.FROM_HTML_MODE_COMPACT));
        }else {
            terms.setText(Html.fromHtml("<u>阅读服务条款</u>"));
        }

        usernameEt = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_username_et"));
        passwordEt = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_password_et"));
        passwordAgainEt = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_password_again_et"));

        // Runs on every load so a reopened dialog starts empty, with focus on the username field.
        clearInputs();
        ImageView close = contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "zsdk_close_iv"));
        close.setOnClickListener(this);
        register.setOnClickListener(this);
        terms.setOnClickListener(this);
    }

    /**
     * 清空控件内容
     */
    private void clearInputs() {
        usernameEt.setText("");
        passwordEt.setText("");
        passwordAgainEt.setText("");
        usernameEt.requestFocus();
    }

    @Override
    protected void onClose() {
        if (callback != null) {
            callback.onError("view_register", 3);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == ResourceUtils.getIdByName(getActivity(), "zsdk_register_btn")) {
            submitRegister();
        } else if (vid == ResourceUtils.getIdByName(getActivity(), "zsdk_terms_btn")) {
            // Code 4 hands the terms request to the caller instead of opening anything here.
            if (callback != null) {
                callback.onError("view_register", 4);
            }
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        // final because the response callback below captures it.
        final String username = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String passwordAgain = passwordAgainEt.getText().toString().trim();
        // The verifier receives the fields themselves rather than the trimmed strings; when it
        // returns false nothing is sent.
        if (!VerifyUtils.verifyInputText(getActivity(), new EditText[]{usernameEt, passwordEt, passwordAgainEt})) {
            return;
        }
        //两次密码不同，提示重新输入
        if (!password.equals(passwordAgain)) {
            ToastUtils.showToast(getActivity(), "两次输入的密码不同，请重新输入！");
            return;
        }
        // The password is salted with Constant.PWD_KEY and hashed before it leaves the device;
        // this hash, not the typed password, is what ends up in the returned UserInfo.
        final String md5Password = EncryptUtils.md5Encryption(password + Constant.PWD_KEY);
        String rawParam = "a=" + username + "&p=" + md5Password;
        String param = "";
        try {
            // URL-safe Base64 with no padding and no line breaks; if the encoding throws, param
            // stays empty and the check below stops the submit.
            param = Base64.encodeToString(rawParam.getBytes("utf-8"), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(param)) {
            ToastUtils.showToast(getActivity(), "网络异常！");
            return;
        }
        // onBefore opens the progress dialog and onAfter closes the one tagged "dialog_progress";
        // a transport error reports code 99.
        AccountApi.getInstance().login(username, md5Password, new StringCallback() {
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void onBefore(Request request) {
                DialogManager.showProgress(getActivity());
            }

            public void onAfter() {
                DialogManager.exitDialog(getActivity(), "dialog_progress");
            }

            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onErrorWithMessage("view_register", 99, "注册失败");
                }
            }

            public void handleResponse(String response) {
                if (callback != null) {
                    // A reply that cannot be parsed gives null and reports code 99 with the same
                    // generic message as a transport error.
                    UserInfo userInfo = ResponseParser.parseUserInfoFromBase(response);
                    ZLog.e(tag, "register response->" + response);
                    if (userInfo != null) {
                        if(userInfo.getCode() == Constant.RespCode.SUCCESS) {
                            // The entered username and the hashed password are written into the
                            // reply before it is passed on.
                            userInfo.setUsername(username);
                            userInfo.setPassword(md5Password);
                            callback.onSuccess("view_register", userInfo);
                        }else{
                            callback.onErrorWithMessage("view_register", userInfo.getCode(), userInfo.getMsg());
                        }
                    } else {
                        callback.onErrorWithMessage("view_register", 99, "注册失败");
                    }
                }
            }
        });
    }
}
