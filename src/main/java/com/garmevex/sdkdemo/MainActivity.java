/*
 * Demo screen that drives the ZSDK singleton: buttons wired in onCreate lead through onClick to
 * small helpers that start init, login, logout, role upload, payments, account lookup, version
 * display and exit. Init registers sdkCallback, whose methods report login and payment results
 * back as log lines and toasts. Only a successful init response sets mIsInitSDKSucceed, which
 * login checks before doing anything. The lifecycle, new intent, configuration, activity result
 * and back press hooks each call super first and then pass the same event to ZSDK, so the SDK
 * follows the screen's lifecycle.
 */
package com.garmevex.sdkdemo;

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

import com.garmevex.openapi.ZSDK;
import com.garmevex.sdklib.auth.AuthAccessToken;
import com.garmevex.sdklib.open.IZSDKCallback;
import com.garmevex.sdklib.open.IZSDKExitCallback;
import com.garmevex.sdklib.open.IZSDKInitCallback;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.reqinfo.RoleInfoReq;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.sdklib.utils.ResourceUtils;

public class MainActivity extends Activity implements View.OnClickListener {

    private EditText mCustomPayEt;
    /**
     * Set only from the init callback when it reports code 1; nothing resets it, and of the
     * actions only login checks it.
     */
    private boolean mIsInitSDKSucceed;

    /**
     * Handed to ZSDK by initSdk; each result is shown as a toast, and all except onLogout are also
     * logged.
     */
    private IZSDKCallback sdkCallback = new IZSDKCallback() {
        @Override
        public void onLoginSuccess(UserResp resp) {
            Log.e("MainActivity", "登录成功: uid: " + resp.getUid());
            showToast("登录成功");
        }

        @Override
        public void onLoginFailure(int code, String msg) {
            Log.e("MainActivity", "登录失败" + code + " " + msg);
            showToast("登录失败" + code + " " + msg);
        }

        @Override
        public void onLogout() {
            showToast("已注销");
        }

        @Override
        public void onPayResponse() {
            Log.e("MainActivity", "支付操作完毕");
            showToast("支付操作完毕");
        }

        @Override
        public void onPayFailure(int code, String msg) {
            Log.e("MainActivity", "支付失败");
            showToast("支付失败" + code + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is requested before setContentView inflates the layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout and view ids are looked up by resource name through ResourceUtils, and every
        // button shares this Activity as its click listener.
        setContentView(ResourceUtils.getLayoutByName(this, "zsdk_demo_activity_main"));
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_init")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_login")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_logout")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_upload_role")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_pay001")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_pay01")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_pay1")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_pay6")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_pay_custom")).setOnClickListener(this);
        // Its text is read only when the custom pay button is tapped.
        mCustomPayEt = findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_pay_custom_et"));
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_login_info")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_sdk_version")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdByName(this, "zsdk_demo_exit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked id is compared against each name's id in turn; the first match wins and an
        // unmatched id does nothing.
        int id = v.getId();
        if (id == ResourceUtils.getIdByName(this, "zsdk_demo_init")) {
            initSdk();
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_login")) {
            login();
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_logout")) {
            logout();
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_upload_role")) {
            uploadRole();
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_login_info")) {
            getLoginInfo();
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_pay001")) {
            // 0.01元
            pay(1);
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_pay01")) {
            // 0.10元
            pay(10);
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_pay1")) {
            // 1元
            pay(100);
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_pay6")) {
            // 6元
            pay(600);
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_pay_custom")) {
            // Trimmed text is parsed as a whole number in the same unit as the preset buttons, so
            // typing 250 calls pay(250); blank text, zero or a negative number is ignored without
            // any message.
            String payMoney = mCustomPayEt.getText().toString().trim();
            if (!TextUtils.isEmpty(payMoney)) {
                try {
                    int money = Integer.parseInt(payMoney);
                    if (money > 0) {
                        // 自定义金额
                        pay(money);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Non-numeric text or a value beyond the int range, such as 3000000000, ends
                    // here and shows this toast instead of paying.
                    showToast("数值过长-金额必须为整型");
                }
            }
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_sdk_version")) {
            showToast("当前SDK版本：" + ZSDK.getInstance().getSDKVersion());
        } else if (id == ResourceUtils.getIdByName(this, "zsdk_demo_exit")) {
            exit();
        }
    }

    /**
     * Starts initialization; the result arrives later in onInitResponse, and any code other than 1
     * is only logged.
     */
    private void initSdk() {
        ZSDK.getInstance().initSDK(this, new IZSDKInitCallback() {
            @Override
            public void onInitResponse(int code, String msg) {
                Log.e("MainActivity", "code->" + code + " msg->" + msg);
                if (code == 1) {
                    mIsInitSDKSucceed = true;
                    showToast("初始化成功");
                }
            }
        });
        // The login and payment callback is registered right after the init request, without
        // waiting for its result, and again on every init tap.
        ZSDK.getInstance().setZSDKCallback(sdkCallback);
    }

    private void login() {
        // Login is refused with a toast until a successful init response has arrived.
        if (mIsInitSDKSucceed) {
            ZSDK.getInstance().login(this);
        } else {
            showToast("请先初始化SDK!");
        }
    }

    /**
     * Reports a fixed sample role: role 1 at level 1 and VIP level 1 in zone 100, with a balance
     * of 100 and type 1.
     */
    private void uploadRole() {
        RoleInfoReq req = new RoleInfoReq();
        req.setBalance(100);
        req.setRoleId("1");
        req.setRoleName("roleName");
        req.setRoleLevel(1);
        req.setRoleVipLevel(1);
        req.setZone("100");
        req.setZoneName("zoneName");
        req.setType(1);
        ZSDK.getInstance().setRoleData(req);
    }

    /**
     * 获取相关账号信息
     */
    private void getLoginInfo() {
        // When getAuth returns null the tap has no visible effect.
        AuthAccessToken authBean = ZSDK.getInstance().getAuth();
        if (null != authBean) {
            Log.e("MainActivity", " " + authBean.toString());
            showToast("登录信息" + authBean.toString());
        }
    }

    private void logout() {
        ZSDK.getInstance().logout(this);
    }

    /**
     * Builds an order for the given amount and hands it to ZSDK with this Activity; results come
     * back through the pay methods of sdkCallback.
     */
    private void pay(int amount) {
        OrderReq payGameInfo = new OrderReq();
        payGameInfo.setAmount(amount);
        // The order id is Test followed by the millisecond clock, so two orders built within the
        // same millisecond get the same id.
        payGameInfo.setOrderId("Test" + System.currentTimeMillis());
        payGameInfo.setGoodsName("大宝剑");
        payGameInfo.setGoodsDesc("购买一把大宝剑");
        payGameInfo.setCpInfo("");
        ZSDK.getInstance().pay(this, payGameInfo);
    }

    /**
     * Asks ZSDK to handle leaving; the Activity finishes only if onExit is called back, and
     * onCancel leaves it open.
     */
    private void exit() {
        ZSDK.getInstance().onExit(this, new IZSDKExitCallback() {
            @Override
            public void onExit() {
                MainActivity.this.finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each hook from here down calls super first and then passes the same event to ZSDK.
        ZSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ZSDK.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and turned into the exit flow, returning true so the
        // default key handling does not run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then notifies ZSDK.
        super.onBackPressed();
        ZSDK.getInstance().onKeyBack();
    }

    private void showToast(String str) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
    }

}
