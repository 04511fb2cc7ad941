/*
 * Demo activity that drives LLSDK end to end. onCreate turns on debug mode, starts initSDK,
 * registers the result and exception callbacks and wires every button, each found by resource
 * name. Clicks go through onClick, which matches the view id against the same names and starts
 * login, account switch, auth display, version display or a payment. Login is allowed only after
 * the init callback has set mIsInitSDKSucceed. Lifecycle, intent, configuration, result and
 * back-key events are handed on to LLSDK.
 */
package com.quavavia.sdkdemoas;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.open.IExceptionCallback;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.ResourceUtils;

public class MainActivity extends Activity implements View.OnClickListener {

    private EditText mCustomPayEt;
    /**
     * Set only by the init callback when respCode is 1; while false, login() shows a toast and
     * does not call the SDK.
     */
    private boolean mIsInitSDKSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are applied before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and all view ids are looked up by name through ResourceUtils, so the names
        // used here must match those in onClick.
        setContentView(ResourceUtils.getLayoutByName(this, "llsdk_demo_activity_main"));

        LLSDK.getInstance().setDebugMode(true);
        // Until this callback reports code 1, the login button is refused; any other code is only
        // logged.
        LLSDK.getInstance().initSDK(this, new ILLSDKInitCallback() {
            @Override
            public void onInitResponse(int respCode, String respMsg) {
                Log.e("MainActivity","code->" + respCode + " msg->" + respMsg);

                // 1 means the SDK initialised successfully
                if (respCode == 1) {

                    mIsInitSDKSucceed = true;
                    showToast("初始化成功");
                }
            }
        });
        LLSDK.getInstance().setLLSDKCallback(sdkCallback);

        findViewById(ResourceUtils.getIdByName(this, "ll_demo_login")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "ll_demo_switch_account")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "ll_demo_login_info")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "ll_demo_pay001")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "ll_demo_pay01")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "ll_demo_pay1")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "ll_demo_pay6")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "ll_demo_pay_custom")).setOnClickListener(this);
        // Holds the free-text amount that the custom pay button parses in onClick.
        mCustomPayEt = (EditText) findViewById(ResourceUtils.getIdByName(this, "ll_demo_pay_custom_et"));
        findViewById(ResourceUtils.getIdByName(this, "ll_demo_sdk_version")).setOnClickListener(this);

        // This handler only logs; it neither rethrows nor shows anything to the user.
        LLSDK.getInstance().setExceptionCallback(new IExceptionCallback() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("MainActivity", "收到异常");
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Ids are resolved again by name on every click; an id that matches none of the branches
        // does nothing.
        if (id == ResourceUtils.getIdByName(this, "ll_demo_login")) {
            login();
        } else if (id == ResourceUtils.getIdByName(this, "ll_demo_switch_account")) {
            LLSDK.getInstance().switchAccount();
        } else if (id == ResourceUtils.getIdByName(this, "ll_demo_login_info")) {

            // getAuth may return null, and then nothing is shown.
            AuthAccessToken auth = LLSDK.getInstance().getAuth();
            if (auth != null) {
                Log.e("MainActivity", " " + auth.toString());
                showToast("登录信息" + auth.toString());
            }
        } else if (id == ResourceUtils.getIdByName(this, "ll_demo_pay001")) {
            // The fixed buttons pass 1, 10, 100 and 600 to pay() as they are.
            pay(1);
        } else if (id == ResourceUtils.getIdByName(this, "ll_demo_pay01")) {
            pay(10);
        } else if (id == ResourceUtils.getIdByName(this, "ll_demo_pay1")) {
            pay(100);
        } else if (id == ResourceUtils.getIdByName(this, "ll_demo_pay6")) {
            pay(600);
        } else if (id == ResourceUtils.getIdByName(this, "ll_demo_pay_custom")) {
            // Example: empty input returns at once; "12abc" or "99999999999" fails parseInt and
            // shows a toast; "0" or "-5" returns silently; "25" calls pay(25).
            String customAmount = mCustomPayEt.getText().toString().trim();
            if (TextUtils.isEmpty(customAmount)) {
                return;
            }
            int money;
            try {
                money = Integer.parseInt(customAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast("数值过长-金额必须为整型");
                return;
            }
            if (money <= 0) {
                return;
            }
            pay(money);
        } else if (id == ResourceUtils.getIdByName(this, "ll_demo_sdk_version")) {
            showToast("当前SDK版本：" + LLSDK.getInstance().getSDKVersion());
        }
    }

    private void pay(int money) {

        // The order id is "LLTest" plus the current time in milliseconds, so two orders made in
        // the same millisecond get the same id.
        OrderReq orderReq = new OrderReq("LLTest" + (System.currentTimeMillis()), money, "一把大宝剑", "");
        LLSDK.getInstance().pay(this, orderReq);
    }

    private void login() {

        if (mIsInitSDKSucceed) {
            LLSDK.getInstance().login(this);
        } else {

            showToast("请先初始化SDK!");
        }
    }

    /**
     * Registered with LLSDK in onCreate; each method below is the demo's reaction to an SDK
     * result.
     */
    private ILLSDKCallback sdkCallback = new ILLSDKCallback() {
        @Override
        public void onLoginSuccess(UserResp userResp) {

            Log.e("MainActivity","登录成功:" + (userResp != null ? userResp.toString() : ""));

            showToast("登录成功");

            // A fixed role record is sent to the SDK after every successful login.
            RoleInfoReq roleData = new RoleInfoReq(100, 10, 10, "roleId", "roleName", "zone");
            LLSDK.getInstance().setRoleData(roleData);
        }

        @Override
        public void onLoginFailure(int errorCode, String errorMsg) {
            Log.e("MainActivity", "登录失败" + errorCode + " " + errorMsg);

            showToast("登录失败" + errorCode + " " + errorMsg);
        }

        @Override
        public void onLogout() {
            // A logout starts login again at once, which still depends on mIsInitSDKSucceed.
            login();
        }

        @Override
        public void onPayResponse() {
            Log.e("MainActivity", "支付操作完毕");

            showToast("支付操作完毕");
        }

        @Override
        public void onPayFailure(int errorCode, String errorMsg) {
            Log.e("MainActivity", "支付失败");

            showToast("支付失败" + errorCode + " " + errorMsg);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first and then forwards the same event to LLSDK.
        LLSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LLSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LLSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LLSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LLSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LLSDK.getInstance().onDestory();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LLSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LLSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities the SDK started come back here and are passed on unchanged.
        LLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes the back key, so this handler runs the
        // SDK's back and exit calls instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LLSDK.getInstance().onKeyBack();
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Exiting is handed entirely to the SDK; the activity does not finish itself here.
        LLSDK.getInstance().onExit();
    }

    private void showToast(String msg) {
        // Null or empty messages are skipped instead of showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
