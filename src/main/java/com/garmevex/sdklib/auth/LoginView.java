/*
 * Shows the account-login dialog and drives password login, saved-account selection and one-tap
 * quick registration. loadData wires the views and pre-fills credentials from a pending
 * registration or the saved accounts in UserDao, and onShown repeats the saved-account fill when
 * the dropdown arrow is still hidden. Two fields are shared by every path: users, the saved
 * accounts backing the dropdown adapter, and passwordHash, the value sent as the password. doLogin
 * hashes typed text unless passwordHash already holds a 32-character value, stores the account on
 * success and reports to the callback. The quick path verifies a device sign, shows the returned
 * credentials, screenshots them into the gallery, then stores and reports the account without a
 * server login.
 */
package com.garmevex.sdklib.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevex.sdklib.comm.compat.DeviceCompat;
import com.garmevex.sdklib.comm.compat.file.FileCompat;
import com.garmevex.sdklib.comm.compat.file.IFileCompatCallback;
import com.garmevex.sdklib.comm.constant.Constant;
import com.garmevex.sdklib.common.SimpleTextWatcher;
import com.garmevex.sdklib.common.api.AccountApi;
import com.garmevex.sdklib.common.api.ApiEndpoints;
import com.garmevex.sdklib.common.api.ReqCallbackAbs;
import com.garmevex.sdklib.common.app.AppManager;
import com.garmevex.sdklib.common.app.ResponseParser;
import com.garmevex.sdklib.database.UserDao;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.respinfo.QuickResp;
import com.garmevex.sdklib.utils.DensityUtils;
import com.garmevex.sdklib.utils.DialogUtils;
import com.garmevex.sdklib.utils.EncryptUtils;
import com.garmevex.sdklib.utils.FileUtils;
import com.garmevex.sdklib.utils.NetworkUtils;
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

import java.io.File;
import java.util.List;

/**
 * @Purpose 登录板块
 */

public class LoginView extends BaseDialogView<UserInfo> implements AdapterView.OnItemClickListener {

    private EditText usernameEt;
    private EditText passwordEt;
    /**
     * listLayout wraps the dropdown of saved accounts; footerView is the single "log in with
     * another account" row appended to that list.
     */
    private RelativeLayout listLayout, footerView;
    private RelativeLayout passwordLayout;
    /**
     * The arrow and the close icon are never visible together; setArrowVisible switches between
     * them.
     */
    private ImageView downArrow, closeIcon;
    private ListView userList;
    private TextView forgetPwdBtn;//忘记密码

    private AccountListAdapter adapter;

    /**
     * Loaded from UserDao and reloaded by onShown, autoFillAccount and the delete confirmation;
     * the adapter and onItemClick index into it directly, so it must match what the list shows.
     */
    private List<UserInfo> users; //数据库中的所有账号
    /**
     * Holds the stored password of a picked or pre-filled account, the temporary registration
     * password, or the MD5 computed in doLogin. A 32-character value is sent as-is, and the
     * password watcher clears it as soon as the field stops matching, which forces a fresh hash.
     */
    private String passwordHash = "";//选择好用户后，保存的是密码的hash值

    public LoginView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createView() {
        // The layout is looked up by name at runtime, so the resource must exist in the host
        // package under this name.
        return View.inflate(getContext(), ResourceUtils.getLayoutByName(getContext(), "zsdk_login_view"), null);
    }

    @Override
    protected void loadData() {

        // Marks the dialog as having a title bar for the base class, which reads this flag.
        hasTitle = true;

        TextView tv = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_dialog_tv"));
        tv.setText("账号登录");

        Button loginBtn = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_login_btn"));
        Button regBtn = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_register_btn"));
        Button quickBtn = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_quick_register_btn"));
        listLayout = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_list_rl"));
        forgetPwdBtn = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_forget_pwd_btn"));

        TextView label = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_notice_tv"));
        String notice = ApiEndpoints.getInstance().getNotice();
        // The server notice is optional; a null or empty notice leaves the label blank instead of
        // showing "null".
        label.setText(StringUtils.isEmpty(notice) ? "" : notice);

        userList = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_user_list"));

        // The footer is added before any adapter is set, because older ListView versions reject
        // addFooterView after setAdapter.
        addFooterView();

        passwordLayout = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_password_et_rl"));
        downArrow = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_down_iv"));
        closeIcon = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_close_iv"));

        usernameEt = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_username_et"));
        passwordEt = contentView.findViewById(ResourceUtils.getIdByName(getContext(), "zsdk_password_et"));

        // Both fields are emptied before autoFillAccount runs, so only values set there remain.
        clearInputs();

        setArrowVisible(false);
        autoFillAccount();

        loginBtn.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        quickBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        downArrow.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        userList.setOnItemClickListener(this);

        //账号长度监听
        usernameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end of the trimmed text after every change, including
                // programmatic setText; for example, setting "bob" puts the cursor at 3. Trailing
                // spaces stay after the cursor.
                if (usernameEt != null && usernameEt.getText().toString().length() > 0) {
                    usernameEt.setSelection(usernameEt.getText().toString().trim().length());
                }
            }
        });

        //密码长度监听
        passwordEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // When a stored 32-character hash is shown, any edit makes the text differ from
                // it, so the hash is dropped and doLogin hashes what was typed.
                if (!StringUtils.isEmpty(passwordHash) && passwordHash.length() == 32) {
                    if (s != null && !passwordHash.equals(s.toString())) {
                        passwordHash = "";
                    }
                }

                // A non-empty stored value of 16 characters or fewer is dropped on any change, so
                // it is never reused as a hash.
                if (!StringUtils.isEmpty(passwordHash) && passwordHash.length() <= 16) {
                    passwordHash = "";
                }
            }
        });
    }

    /**
     * Showing the arrow hides the close icon and the reverse; hiding the arrow also focuses the
     * username field so the user can type straight away.
     */
    private void setArrowVisible(boolean visible) {
        downArrow.setVisibility(visible ? View.VISIBLE : View.GONE);

        closeIcon.setVisibility(visible ? View.GONE : View.VISIBLE);

        if (!visible) {
            usernameEt.requestFocus();
        }
    }

    @Override
    protected void onShown() {
        super.onShown();

        // Skips the refill when accounts are already shown (arrow visible) or a registration login
        // is pending, so pre-filled registration credentials are not overwritten.
        if (downArrow.getVisibility() != View.GONE || SDKLibBridge.get().isRegisterLogin()) {
            return;
        }

        users = UserDao.getInstance(getContext()).getAllUsers();

        if (users == null || users.size() == 0) {
            return;
        }

        // The arrow is shown before the null check, so it stays visible even if the first entry is
        // null and nothing is filled.
        setArrowVisible(true);
        UserInfo user = users.get(0);
        if (user == null) {
            return;
        }

        usernameEt.setText(user.getUsername());
        // The stored value goes into passwordHash first, so the watcher sees a match when the
        // field text is set on the next line and keeps the hash.
        passwordHash = user.getPassword();
        passwordEt.setText(user.getPassword());
    }

    /**
     * Chooses what to pre-fill. A pending registration fills its temporary user, a first login
     * clears the fields, and otherwise the first saved account is filled with the arrow shown. No
     * saved account, or a null first entry, falls through to empty fields with the arrow hidden.
     */
    private void autoFillAccount() {
        passwordHash = "";
        if (SDKLibBridge.get().isRegisterLogin()) {
            setArrowVisible(false);
            UserInfo user = SDKLibBridge.get().getTempRegisterUser();

            if (user != null) {
                usernameEt.setText(user.getUsername());
                // passwordHash is set before the field text so the password watcher compares
                // against the new value and does not clear it.
                passwordHash = user.getPassword();
                passwordEt.setText(user.getPassword());
            }

        } else if (SDKLibBridge.get().isFirstLogin()) {
            setArrowVisible(false);
            clearInputs();
        } else {
            users = UserDao.getInstance(getContext()).getAllUsers();

            if (users != null && users.size() > 0) {
                UserInfo user = users.get(0);
                if (user != null) {
                    usernameEt.setText(user.getUsername());
                    String password = user.getPassword();
                    // A null or empty stored password becomes "" in both places, so doLogin takes
                    // the path that validates and hashes the typed password.
                    passwordHash = StringUtils.isEmpty(password) ? "" : password;
                    passwordEt.setText(StringUtils.isEmpty(password) ? "" : password);
                    setArrowVisible(true);
                    return;
                }
            }
            setArrowVisible(false);
            clearInputs();
        }
    }

    /**
     * The first call creates and binds the adapter; later calls only notify it, because the
     * adapter reads the users field on every bind rather than holding its own copy. Scrolling back
     * to row 0 happens only on refreshes with at least one account.
     */
    private void refreshUserList() {
        if (adapter == null) {
            adapter = new AccountListAdapter(getContext());
            userList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            if (adapter.getCount() > 0) {
                userList.setSelection(0);
            }
        }
    }

    /**
     * 给账号列表添加“登录其他账号”的尾部视图
     */
    private void addFooterView() {
        // The early return keeps the list to one footer no matter how often this is called.
        if (footerView != null) {
            return;
        }

        footerView = new RelativeLayout(getContext());
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 46.0F)));

        TextView quickTv = new TextView(getContext());
        quickTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        quickTv.setTextColor(Color.argb(255, 235, 149, 0));

        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        quickTv.setGravity(Gravity.CENTER);

        quickTv.setLayoutParams(tvParams);
        quickTv.setText("登录其他账号+");
        footerView.addView(quickTv);

        // Removes any footer already attached before adding this one.
        if (userList.getFooterViewsCount() > 0) {
            userList.removeFooterView(footerView);
        }

        userList.addFooterView(footerView);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing passwordHash along with the fields makes the next login hash whatever
                // is typed.
                passwordHash = "";
                clearInputs();
                listLayout.setVisibility(View.GONE);
                setArrowVisible(false);
            }
        });
    }

    private void clearInputs() {
        passwordEt.setText("");
        usernameEt.setText("");
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the ids below are compared by name because
        // resources are resolved at runtime.
        super.onClick(v);

        int id = v.getId();
        if (id == ResourceUtils.getIdByName(getContext(), "zsdk_login_btn")) {
            doLogin();

        } else if (id == ResourceUtils.getIdByName(getContext(), "zsdk_register_btn")) {
            if (callback != null) {
                // Registration is not opened here; the view reports code 1 under "view_login" and
                // leaves the switch to the callback owner.
                callback.onError("view_login", 1);
            }

        } else if (id == ResourceUtils.getIdByName(getContext(), "zsdk_quick_register_btn")) {
            doQuickRegister();

        } else if (id == ResourceUtils.getIdByName(getContext(), "zsdk_forget_pwd_btn")) {
            if (callback != null) {
                // Likewise, forgotten password is reported as code 6 for the callback owner to
                // handle.
                callback.onError("view_login", 6);
            }

        } else if (id == ResourceUtils.getIdByName(getContext(), "zsdk_down_iv")) {
            // The arrow toggles the dropdown, and each opening refreshes the list from the current
            // users field.
            if (listLayout.getVisibility() == View.GONE) {
                listLayout.setVisibility(View.VISIBLE);
                refreshUserList();
            } else {
                listLayout.setVisibility(View.GONE);
            }

        } else if (id == ResourceUtils.getIdByName(getContext(), "zsdk_list_rl")) {
            // A tap on the list container outside a row closes the dropdown.
            if (listLayout.getVisibility() == View.VISIBLE) {
                listLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds "a=<username>&p=<hash>" and sends it through SDKBridge.commLogin. With a 32-character
     * passwordHash only the username is validated and the hash is reused; otherwise both fields
     * are validated and passwordHash becomes MD5 of the trimmed password plus Constant.PWD_KEY.
     * For example, typing "abc" sends MD5("abc" + PWD_KEY).
     */
    private void doLogin() {
        final String username = usernameEt.getText().toString().trim();

        if(!StringUtils.isEmpty(passwordHash) && passwordHash.length() == 32) {
            if (!VerifyUtils.verifyInputText(getContext(), new EditText[]{usernameEt})) {
                return;
            }
        } else {
            if (!VerifyUtils.verifyInputText(getContext(), new EditText[]{usernameEt, passwordEt})) {
                return;
            }
            // The result is kept in passwordHash, so on success the hash, not the plain password,
            // is what gets saved to UserDao.
            passwordHash = EncryptUtils.md5Encryption(passwordEt.getText().toString().trim() + Constant.PWD_KEY);
        }

        // Values are appended as-is without URL encoding, so the username reaches the request
        // exactly as trimmed.
        StringBuilder params = new StringBuilder().append("a=").append(username).append("&p=").append(passwordHash);

        SDKBridge.get().commLogin(getContext(), params, new ReqCallbackAbs(getContext()) {

            @Override
            public void onError(boolean isToast) {
                // Transport failures are all reported as code 99 "login failed", whatever isToast
                // says.
                if (callback != null) {
                    callback.onErrorWithMessage("view_login", 99, "登录失败");
                }
            }

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    // parseLogin returning null counts as failure; a parsed user with a
                    // non-success code passes the server's code and message through.
                    UserInfo user = SDKBridge.get().parseLogin(response);
                    ZLog.e(tag, "login response->" + response);

                    if (user == null) {
                        callback.onErrorWithMessage("view_login", 99, "登录失败");
                    } else {
                        ZLog.e(tag, "UserInfo:" + user.toString());
                        if (user.getCode() == Constant.RespCode.SUCCESS) {
                            // The typed username and the sent hash are written onto the parsed
                            // user before saving, so the saved account can be re-filled and
                            // re-sent without hashing again.
                            user.setUsername(username);
                            user.setPassword(passwordHash);

                            // Deleting first and then adding leaves exactly one saved row per
                            // username.
                            if (UserDao.getInstance(getContext()).hasUser(user.getUsername())) {
                                UserDao.getInstance(getContext()).deleteUserByName(user.getUsername());
                            }

                            UserDao.getInstance(getContext()).addUser(user);

                            // The floating entry is shown only when the server returns floating ==
                            // 1.
                            SDKBridge.get().setFloatingShow(user.getFloating() == 1);

                            // Runs SDKBridge's post-login step before the callback is told of
                            // success.
                            SDKBridge.get().loginSuccessfulAfter(user);

                            callback.onSuccess("view_login", user);
                        } else {
                            callback.onErrorWithMessage("view_login", user.getCode(), user.getMsg());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into users, so the list rows must be in the same
        // order as that field.
        if (users != null && users.size() > 0) {
            clearInputs();
            listLayout.setVisibility(View.GONE);

            UserInfo user = users.get(position);
            if (user != null) {
                usernameEt.setText(user.getUsername());
                String password = user.getPassword();
                // As with auto-fill, an empty stored password becomes "", and the user must type
                // one that doLogin will then hash.
                passwordHash = StringUtils.isEmpty(password) ? "" : password;
                passwordEt.setText(StringUtils.isEmpty(password) ? "" : password);
            }
        }
    }

    /**
     * Checks the network first, then sends a sign built from the MD5 device id through
     * AccountApi.verify. A progress dialog covers the request via onBefore and onAfter, and the
     * response is handled in handleQuickResponse.
     */
    private void doQuickRegister() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), "网络异常！");
            return;
        }

        String origin = DeviceCompat.getDeviceIdMD5(getContext());
        String sign = AppManager.getInstance().buildDeviceSign(getContext(), origin);

        AccountApi.getInstance().verify(sign, new StringCallback() {

            @Override
            public void onResponse(Object response) {
                handleQuickResponse((String) response);
            }

            @Override
            public void onBefore(Request request) {
                DialogManager.showProgress(getContext());
            }

            @Override
            public void onAfter() {
                DialogManager.exitDialog(getContext(), "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    // A transport error is reported as code 99 with the quick-register failure
                    // message.
                    callback.onErrorWithMessage("view_login", 99, "一键注册失败");
                }
            }

            public void handleQuickResponse(String response) {
                if (callback != null) {
                    // A null parse result reports 99; a success code continues to
                    // fillQuickAccount; any other code passes the server's code and message
                    // through.
                    QuickResp quick = ResponseParser.parseQuickResp(response);
                    ZLog.e(tag, "quick register response code->" + (quick == null ? "null" : String.valueOf(quick.getCode())));

                    if (quick == null) {
                        callback.onErrorWithMessage("view_login", 99, "一键登录失败");
                    } else {
                        if (quick.getCode() == Constant.RespCode.SUCCESS) {
                            //登录账号
                            fillQuickAccount(quick.getData());
                        } else {
                            //登陆失败
                            callback.onErrorWithMessage("view_login", quick.getCode(), quick.getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the returned account and its plain origin password into the form. Setting the input
     * type to plain text makes the password readable, so the screenshot of contentView taken next
     * shows it. When no bitmap is produced, the screenshot step is skipped and the account is
     * logged in directly.
     */
    private void fillQuickAccount(final QuickResp.QuickData quickData) {
        usernameEt.setText(quickData.getAccount());

        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordEt.setText(quickData.getOrigin());

        Bitmap bitmap = FileUtils.screenshotsView(contentView);
        if (bitmap != null) {
            // The file name embeds the account, so each quick-registered account gets its own
            // image.
            String fileName = "ZSDK_" + quickData.getAccount() + ".png";
            saveRegisterScreenshot(getContext(), fileName, bitmap, quickData);
        } else {
            loginQuickAccount(quickData);
        }

    }

    /**
     * 保存注册截图，并展示保存对话框
     */
    private void saveRegisterScreenshot(final Context context, final String fileName, final Bitmap bitmap, final QuickResp.QuickData quickData) {
        // Saves through FileCompat, then asks the media scanner to index the file so it shows in
        // the gallery. A failed save still logs in; a successful one first shows a dialog with the
        // saved path.
        FileCompat.saveImage(context, bitmap, fileName, "sdk一键注册截图", new IFileCompatCallback() {
            @Override
            public void onResult(boolean success, String filePath) {
                if (success) {
                    if (!StringUtils.isEmpty(filePath)) {
                        try {
                            File file = new File(filePath);
                            // Uri.fromFile is wrapped in try/catch so a failing scan request only
                            // logs and does not stop the dialog or the login.
                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        } catch (Exception e) {
                            ZLog.e(tag, "Uri.fromFile(image) exception");
                            e.printStackTrace();
                        }
                    }

                    DialogUtils.showSimple(getContext(), "确认", "取消", "账号密码已截图保存至相册:" + filePath, false, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            // Login continues when DialogUtils reports button value 1 or 2 to this
                            // listener.
                            if (whichButton == 1
                                    || whichButton == 2) {
                                loginQuickAccount(quickData);
                            }
                        }
                    });
                } else {
                    loginQuickAccount(quickData);
                }
            }
        });
    }

    /**
     * Saves the quick account locally, replacing any row with the same name, and reports success
     * without a server login request.
     */
    private void loginQuickAccount(QuickResp.QuickData quickData) {
        // The saved row keeps quickData's password field, not the origin text shown in the form.
        final UserInfo userTemp = new UserInfo(
                quickData.getAccount(),
                quickData.getPassword(),
                quickData.getUid(),
                quickData.getToken());

        if (UserDao.getInstance(getContext()).hasUser(userTemp.getUsername())) {
            UserDao.getInstance(getContext()).deleteUserByName(userTemp.getUsername());
        }

        UserDao.getInstance(getContext()).addUser(userTemp);

        AuthAccessToken access = SDKBridge.get().getAccess();
        SDKBridge.get().setFloatingShow(quickData.getFloating() == 1);

        // With an access object present, the session is marked logged in, the first-login and
        // registration-login flags are cleared, and the user is attached with an empty password.
        // Without access those steps are skipped, but the callback is still told of success.
        if (access != null) {
            access.setLogged(true);
            SDKLibBridge.get().setIsFirstLogin(false);
            SDKLibBridge.get().setIsRegisterLogin(false);
            SDKLibBridge.get().setTempRegisterUser(null);
            userTemp.setPassword("");
            access.setUserInfo(userTemp);
        }

        // Success is reported under "view_quick_login", so the callback can tell this path from a
        // normal login.
        callback.onSuccess("view_quick_login", userTemp);
    }

    @Override
    protected int getDefaultWidth() {
        // Width handed to the base dialog.
        return 300;
    }

    /**
     * Draws one row per entry of the outer users field, built in code with a name label and a
     * delete icon. The count follows the current list, so replacing users and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private class AccountListAdapter extends BaseAdapter {
        private Context context;

        AccountListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return users == null ? 0 : users.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are built once and reused through the ViewHolder tag; only the text and the
            // delete listener are rebound on each call.
            if (convertView == null) {
                holder = new ViewHolder();
                RelativeLayout rl = new RelativeLayout(context);
                rl.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 46.0F)));
                rl.setPadding(DensityUtils.dp2px(context, 10.0F), 0, DensityUtils.dp2px(context, 15.0F), 0);

                holder.icon = new ImageView(context);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(context, 24.0F), DensityUtils.dp2px(context, 24.0F));
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.icon.setImageResource(ResourceUtils.getDrawableByName(context, "zsdk_ic_delete"));
                holder.icon.setLayoutParams(imageParams);

                holder.label = new TextView(context);
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                holder.label.setTextColor(Color.argb(255, 20, 20, 20));
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 46.0F));
                labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.label.setGravity(Gravity.CENTER_VERTICAL);
                holder.label.setLayoutParams(labelParams);

                rl.addView(holder.icon);
                rl.addView(holder.label);

                convertView = rl.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry keeps the label text from the recycled row.
            UserInfo user = users.get(position);
            if (user != null) {
                holder.label.setText(user.getUsername());
            }

            // The listener is attached again on every bind so that it captures this row's
            // position; reused views would otherwise delete the wrong account.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 创建删除确认对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // 设置对话框消息
                    builder.setMessage("是否删除？");
                    // 添加选择按钮并注册监听
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isDestroyed exists only from API 17, so older devices dismiss
                            // without checking the activity state.
                            if (Build.VERSION.SDK_INT >= 17) {
                                if (!getContext().isFinishing() && !getContext().isDestroyed()) {
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                            }

                            // Deletes by the name at the captured position, then reloads users
                            // from the database so the list, the adapter count and onItemClick
                            // indexes stay in step.
                            UserDao.getInstance(getContext()).deleteUserByName(users.get(position).getUsername());
                            users = UserDao.getInstance(getContext()).getAllUsers();
                            refreshUserList();

                            // When accounts remain, the first one is re-filled as in
                            // autoFillAccount; when none remain, the dropdown closes, the arrow
                            // hides and the inputs and passwordHash are cleared.
                            if (users != null && users.size() > 0) {
                                UserInfo user = users.get(0);
                                if (user != null) {
                                    usernameEt.setText(user.getUsername());
                                    String password = user.getPassword();
                                    passwordHash = StringUtils.isEmpty(password) ? "" : password;
                                    passwordEt.setText(StringUtils.isEmpty(password) ? "" : password);
                                }
                            } else {
                                listLayout.setVisibility(View.GONE);
                                setArrowVisible(false);
                                clearInputs();
                                passwordHash = "";
                            }
                        }
                    });
                    // 添加取消按钮并注册监听
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消确认对话框
                            if (Build.VERSION.SDK_INT >= 17) {
                                // When the activity is finishing or destroyed, the dismiss call is
                                // skipped.
                                if (getContext().isFinishing() || getContext().isDestroyed()) {
                                    return;
                                }
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    // 创建对话框
                    AlertDialog deleteDialog = builder.create();
                    // 显示对话框
                    deleteDialog.show();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }
}
