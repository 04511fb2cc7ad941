/*
 * Hosts every login and payment page inside one full-screen FrameLayout, building each page view
 * on first use and switching between them by hiding all and showing one. The first page comes from
 * the launching Intent. Each page reports back with its page name plus success data or an error
 * code, through the shared listener or, for the pay page, a separate order callback, and those
 * handlers pick the next page. authSource records whether a phone-binding or real-name chain began
 * from a login or from an order. checkNextStep and the real-name handlers use it to decide whether
 * to finish the login or go on to payment. The window ends by reporting to the SDK callback and
 * finishing with a hide animation.
 */
package com.garmevex.sdklib.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.app.AppManager;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.open.ZSDKService;
import com.garmevex.sdklib.open.reqinfo.OrderReq;
import com.garmevex.sdklib.open.respinfo.OrderResp;
import com.garmevex.sdklib.open.respinfo.UserResp;
import com.garmevex.sdklib.utils.ResourceUtils;
import com.garmevex.sdklib.utils.SpUtils;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ToastUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.view.BaseDialogView;
import com.garmevex.sdklib.view.ResponseCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 登录、支付对应使用的窗口
 */

public class AuthActivity extends BaseActivity {

    public static final String INTENT_START_PAGER = "intent_start_pager";
    public static final String INTENT_PAY_ORDER = "intent_pay_order";
    public static final String VIEW_LOGIN = "view_login";
    public static final String VIEW_QUICK_LOGIN = "view_quick_login";
    public static final String VIEW_REGISTER = "view_register";
    public static final String VIEW_PAY = "view_pay";
    public static final String VIEW_TERMS = "view_terms";
    public static final String VIEW_VERIFY_PHONE = "view_verify_phone";
    public static final String VIEW_VERIFY_CHANGE = "view_verify_change";
    public static final String VIEW_CHANGE_PWD = "view_change_pwd";
    public static final String VIEW_AUTH = "view_auth";
    public static final String VIEW_SCREEN = "view_screen";
    private final String tag = "AuthActivity";

    // 支付信息
    public static OrderReq mOrderReq;
    public FrameLayout mRootView;

    // 视图对象，key(页面标识)为VIEW_XXX
    private Map<String, BaseDialogView> views = new HashMap<>();
    // 当前显示的是哪个视图
    private String currentView = VIEW_LOGIN;
    // 1->登录框逻辑，2->支付框逻辑
    private int authSource = 1;
    /**
     * Page named by the launching Intent; it stays VIEW_LOGIN when there is no Intent.
     */
    private String startPager = VIEW_LOGIN;
    /**
     * User from the last successful login page result; finishLogin reports failure when it is
     * still null.
     */
    private UserInfo userInfo;
    /**
     * Result of the last order, whose condition and force values steer checkNextStep and goToPay.
     */
    private OrderResp orderResp;
    /**
     * Set when the phone-binding or real-name page ends with errorCode 3 while the SDK is not
     * ready; together with a force value of 1 on the order, it makes goToPay refuse payment.
     */
    private boolean needsAuth;

    /**
     * Shared by all pages except payment; each handler branches on the page name it is given, so a
     * page must report its own VIEW_ constant.
     */
    private ResponseCallback<UserInfo> listener = new ResponseCallback<UserInfo>() {
        @Override
        public void onSuccess(String pager, UserInfo data) {
            // A login that needs phone binding is routed there first and to real-name after. For
            // example, telephone 1 and IDcard 1 shows VIEW_VERIFY_PHONE; after binding,
            // checkNextStep sees IDcard 1 and shows VIEW_AUTH, and that page's success finally
            // calls finishLogin.
            if (VIEW_LOGIN.equals(pager) || VIEW_QUICK_LOGIN.equals(pager)) {
                userInfo = data;
                if (userInfo != null) {
                    if (userInfo.getTelephone() == 1) {
                        authSource = 1;
                        navigateTo(VIEW_VERIFY_PHONE);
                        return;
                    } else if (userInfo.getIDcard() == 1) {
                        authSource = 1;
                        navigateTo(VIEW_AUTH);
                        return;
                    }
                }

                finishLogin(pager);

            } else if (VIEW_REGISTER.equals(pager)) {
                ToastUtils.showToast(AuthActivity.this, "注册成功");
                SDKBridge.get().callRegSuc(true);

                // 注册成功之后，直接登录
                SDKLibBridge.get().setIsRegisterLogin(true);
                SDKLibBridge.get().setTempRegisterUser(data);
                navigateTo(VIEW_LOGIN);
            } else if (VIEW_CHANGE_PWD.equals(pager)) {
                ToastUtils.showToast(AuthActivity.this, "密码修改成功！");

                // Marks first login and clears the registration hand-off set after registering,
                // then returns to the login page.
                SDKLibBridge.get().setIsFirstLogin(true);
                SDKLibBridge.get().setIsRegisterLogin(false);
                SDKLibBridge.get().setTempRegisterUser(null);
                navigateTo(VIEW_LOGIN);
            } else if (VIEW_VERIFY_PHONE.equals(pager)) {
                ToastUtils.showToast(AuthActivity.this,"绑定手机成功");
                // When the SDK is marked ready the window closes right away; otherwise
                // checkNextStep continues the login or pay chain chosen by authSource.
                if (!SDKLibBridge.get().isSdkReady()) {
                    checkNextStep();
                } else {
                    closeWithAnimation();
                }
            } else if (VIEW_VERIFY_CHANGE.equals(pager)) {
                ToastUtils.showToast(AuthActivity.this, "验证成功");

                // 验证成功之后才可以访问修改密码页面
                navigateTo(VIEW_CHANGE_PWD);
            } else if (VIEW_AUTH.equals(pager)) {
                ToastUtils.showToast(AuthActivity.this, "实名认证成功");

                // Same readiness rule; when not ready, authSource 1 finishes the login and any
                // other value goes on to payment.
                if (!SDKLibBridge.get().isSdkReady()) {
                    if (authSource == 1) {
                        finishLogin(pager);
                    } else {
                        goToPay();
                    }
                } else {
                    closeWithAnimation();
                }
            }
        }

        @Override
        public void onError(String pager, int errorCode) {
            // Error codes only route between pages here; codes not listed for a page do nothing,
            // and any message display is left to onErrorWithMessage.
            if (VIEW_LOGIN.equals(pager)) {
                if (errorCode == 1) {
                    navigateTo(VIEW_REGISTER);
                } else if (errorCode == 6) {
                    navigateTo(VIEW_VERIFY_CHANGE);
                }
            } else if (VIEW_REGISTER.equals(pager)) {
                if (errorCode == 3) {
                    navigateTo(VIEW_LOGIN);
                } else if (errorCode == 4) {
                    // 同意协议
                    navigateTo(VIEW_TERMS);
                }
            } else if (VIEW_VERIFY_PHONE.equals(pager)) {
                // errorCode 3 on binding skips it: needsAuth is recorded so a forced order can
                // later be refused, then the chain continues as it would after a success.
                if (errorCode == 3) {
                    if (!SDKLibBridge.get().isSdkReady()) {
                        needsAuth = true;

                        checkNextStep();
                    } else {
                        closeWithAnimation();
                    }
                }
            } else if (VIEW_VERIFY_CHANGE.equals(pager)) {
                if (errorCode == 3) {
                    navigateTo(VIEW_LOGIN);
                }
            } else if (VIEW_CHANGE_PWD.equals(pager)) {
                if (errorCode == 3) {
                    navigateTo(VIEW_LOGIN);
                }
            } else if (VIEW_TERMS.equals(pager)) {
                // Returns to registration without the show animation.
                if (errorCode == 3) {
                    showPage(VIEW_REGISTER, false);
                }
            } else if (VIEW_AUTH.equals(pager)) {
                // Skipping real-name works like skipping binding: needsAuth is set, then the login
                // finishes or payment is attempted according to authSource.
                if (errorCode == 3) {
                    if (!SDKLibBridge.get().isSdkReady()) {
                        needsAuth = true;
                        if (authSource == 1) {
                            finishLogin(pager);
                        } else {
                            goToPay();
                        }
                    } else {
                        closeWithAnimation();
                    }

                }
            }
        }

        @Override
        public void onErrorWithMessage(String pager, int errorCode, String message) {
            // Shows the page's message, prefixed with the error code when either ZLog debug flag
            // is set.
            ToastUtils.showToast(AuthActivity.this, (ZLog.DEBUG_LOG || ZLog.DBG_F ? "debug mode->errorCode:"+errorCode+" " : "") + message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root layout hosts every page's content view; showPage adds pages to it as they are
        // first built.
        mRootView = new FrameLayout(this);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mRootView);

        // Touches outside the window do not close it, and onKeyDown swallows back, so only page
        // results end the flow.
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        if (intent != null) {
            // The Intent names the first page, for example VIEW_PAY to open straight into payment
            // using mOrderReq.
            startPager = intent.getStringExtra(INTENT_START_PAGER);
            ZLog.e(tag, "orderReq == null?"+(mOrderReq == null)+", mStartPager:" + startPager);
        }
        navigateTo(startPager);
    }

    /**
     * Registers a page under its name and adds its content view to the root layout; any page
     * already stored under that name is replaced in the map.
     */
    private void attachView(String name, BaseDialogView view) {
        // 不要直接添加，检查是否存在，如果存在先删除
        if (views.containsKey(name)) {
            views.remove(name);
        }

        views.put(name, view);

        mRootView.addView(view.getContentView());
    }

    // 查看指定名称的视图是否存在
    private boolean hasView(String name) {
        // A page counts as present only if it is stored and still has a content view, so a page
        // whose view is gone is rebuilt by showPage.
        if (views.containsKey(name)) {
            BaseDialogView obj = views.get(name);
            return obj != null && obj.getContentView() != null;
        }

        return false;
    }

    private void navigateTo(String v) {
        showPage(v, true);
    }

    /**
     * Hides every page, builds the requested one if needed, then shows it, so at most one page is
     * visible afterwards; animating is true for navigateTo and false only for the return from the
     * terms page.
     */
    private void showPage(String v, boolean animating) {

        // 先隐藏所有页面
        Set<Map.Entry<String, BaseDialogView>> set = views.entrySet();
        Iterator<Map.Entry<String, BaseDialogView>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BaseDialogView> entry = iterator.next();
            if (entry != null) {
                BaseDialogView view = entry.getValue();
                if (view != null) {
                    view.setVisible(false);
                }
            }
        }

        // 页面是否存在，存在直接显示，否则，需要创建之后显示
        if (!hasView(v)) {
            // Page names map to a builder number; names without a builder, such as
            // VIEW_QUICK_LOGIN, keep -1, so nothing is attached and setViewVisible finds no page
            // to show.
            int type = -1;
            switch (v) {
                case VIEW_LOGIN:
                    type = 0;
                    break;
                case VIEW_REGISTER:
                    type = 1;
                    break;
                case VIEW_TERMS:
                    type = 2;
                    break;
                case VIEW_VERIFY_PHONE:
                    type = 3;
                    break;
                case VIEW_VERIFY_CHANGE:
                    type = 4;
                    break;
                case VIEW_CHANGE_PWD:
                    type = 5;
                    break;
                case VIEW_AUTH:
                    type = 6;
                    break;
                case VIEW_PAY:
                    type = 7;
                    break;
                case VIEW_QUICK_LOGIN:
                    type = -1;
                    break;
            }

            switch (type) {
                case 0:
                    LoginView loginView = new LoginView(AuthActivity.this, listener);
                    attachView(v, loginView);
                    break;
                case 1:
                    RegisterView registerView = new RegisterView(AuthActivity.this, listener);
                    attachView(v, registerView);
                    break;
                case 2:
                    TermsView termsView = new TermsView(AuthActivity.this, listener);
                    attachView(v, termsView);
                    break;
                case 3:
                    BindPhoneView bindPhoneView = new BindPhoneView(AuthActivity.this, listener);
                    attachView(v, bindPhoneView);
                    break;
                case 4:
                    ChangePwdVerifyView changePwdVerifyView = new ChangePwdVerifyView(AuthActivity.this, listener);
                    attachView(v, changePwdVerifyView);
                    break;
                case 5:
                    ChangePasswordView changePasswordView = new ChangePasswordView(AuthActivity.this, listener);
                    attachView(v, changePasswordView);
                    break;
                case 6:
                    RealNameAuthView realNameAuthView = new RealNameAuthView(AuthActivity.this, listener);
                    attachView(v, realNameAuthView);
                    break;
                case 7:
                    // The pay page has its own callback, typed for order results, which reports
                    // its outcome to the SDK callback directly.
                    PayView payView = new PayView(AuthActivity.this, mOrderReq, new ResponseCallback<OrderResp>() {
                        @Override
                        public void onSuccess(String webTag, OrderResp data) {
                            // 根据下单结果的条件走对应流程
                            orderResp = data;
                            if (orderResp != null) {
                                // The order condition picks the checks to run before paying: 1
                                // goes to real-name, and 2 and 3 go to phone binding, after which
                                // checkNextStep also sends condition 3 on to real-name. Any other
                                // value, or a null result, shows the pay page.
                                int condition = orderResp.getCondition();
                                if (condition == 2) {
                                    authSource = 2;
                                    navigateTo(VIEW_VERIFY_PHONE);
                                    return;
                                } else if (condition == 1) {
                                    authSource = 2;
                                    navigateTo(VIEW_AUTH);
                                    return;
                                } else if (condition == 3) {
                                    authSource = 2;
                                    navigateTo(VIEW_VERIFY_PHONE);
                                    return;
                                }
                            }

                            navigateTo(VIEW_PAY);
                        }

                        @Override
                        public void onError(String webTag, int errorCode) {
                            // 返回无操作时，退出支付
                            if (errorCode == 3) {
                                // 支付回调
                                if (SDKBridge.get().getZsdkCallback() != null) {
                                    SDKBridge.get().getZsdkCallback().onPayResponse();
                                }
                                // Closing mirrors closeWithAnimation: finish, then the hide
                                // animation as the exit transition.
                                finish();
                                overridePendingTransition(0, ResourceUtils.getStyleByName(AuthActivity.this, "zsdk_view_hide"));
                            }
                        }

                        @Override
                        public void onErrorWithMessage(String pager, int errorCode, String message) {
                            // 支付失败回调
                            if (SDKBridge.get().getZsdkCallback() != null) {
                                // When an SDK callback is registered, this reports the failure
                                // with the page's code and message and closes the window.
                                SDKBridge.get().getZsdkCallback().onPayFailure(errorCode, message);
                                finish();
                                overridePendingTransition(0, ResourceUtils.getStyleByName(AuthActivity.this, "zsdk_view_hide"));
                            }
                        }
                    });
                    attachView(v, payView);
                    break;
            }
        }

        setViewVisible(v, animating);
        currentView = v;
    }

    private void setViewVisible(String v, boolean animating) {
        if (views.containsKey(v)) {
            BaseDialogView view = views.get(v);
            if (view != null && view.getContentView() != null) {
                view.setVisible(true, animating);
            }
        }
    }

    /**
     * 屏蔽返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the window cannot be dismissed with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends a login: reports failure code 99 when no user was stored. Otherwise it handles the
     * floating window, reports the user to the SDK callback and closes the window.
     */
    private void finishLogin(String pager) {
        if (userInfo == null) {
            if (SDKBridge.get().getZsdkCallback() != null) {
                SDKBridge.get().getZsdkCallback().onLoginFailure(99, "登录失败");
            }
            return;
        }

        if (SDKBridge.get().isFloatingShow()) {
            // The stored time is read as milliseconds; an empty or unparsable value leaves it at
            // 0, so the check below passes and the time is rewritten.
            String temp = SpUtils.getString(AuthActivity.this, "sp_zsdk_floatingview_time", "");
            long time = 0L;
            try {
                if (!StringUtils.isEmpty(temp)) {
                    time = Long.parseLong(temp);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The overlay permission is written to Global on each login, whether or not the
            // reminder is due.
            boolean hasPermission = AppManager.getInstance().canShowOverlay(this);
            // 写入到全局变量
            Global.setFloatingPOpen(hasPermission);

            // Throttles the reminder: the permission toast can appear only when more than 2880000
            // milliseconds have passed since the stored time. For example, with a stored 1000 and
            // now 2881001 the check passes, and now becomes the stored time.
            if (System.currentTimeMillis() - time > 2880000) {
                if (!hasPermission) {
                    ToastUtils.showToast(AuthActivity.this, "当前游戏需要显示悬浮窗，请前往应用权限设置开启悬浮窗功能", 1);
                }
                SpUtils.setString(AuthActivity.this, "sp_zsdk_floatingview_time", String.valueOf(System.currentTimeMillis()));
            }

            // Asks ZSDKService to load the floating window.
            startService(new Intent(AuthActivity.this, ZSDKService.class).putExtra(ZSDKService.INTENT_SERVICE_TYPE, ZSDKService.SERVICE_TYPE_FLOATING_LOAD));
        }

        // 登录成功，显示悬浮窗
        SDKBridge.get().showFloatingView(this);

        // 登录成功，回调
        if (SDKBridge.get().getZsdkCallback() != null) {
            // Only code, message, uid and token are passed to the SDK callback.
            UserResp userResp = new UserResp(userInfo.getCode(), userInfo.getMsg(), userInfo.getUid(), userInfo.getToken());
            SDKBridge.get().getZsdkCallback().onLoginSuccess(userResp);
        }

        // 如果是快速登录，需要回调注册成功
        if (VIEW_QUICK_LOGIN.equals(pager)) {
            SDKBridge.get().callRegSuc(true);
        }

        // 回调登录成功
        SDKBridge.get().callLoginSuc(true);

        closeWithAnimation();
    }

    private void closeWithAnimation() {
        // 关闭
        finish();
        overridePendingTransition(0, ResourceUtils.getStyleByName(AuthActivity.this, "zsdk_view_hide"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the ready flag whenever this window is destroyed, so isSdkReady reads false until
        // something sets it again.
        SDKLibBridge.get().setSdkReady(false);
    }

    private void goToPay() {
        // A forced order (force 1) is refused with code 99 when a binding or real-name step was
        // skipped; otherwise the pay page is shown.
        if (orderResp != null && orderResp.getForce() == 1 && needsAuth) {
            if (SDKBridge.get().getZsdkCallback() != null) {
                SDKBridge.get().getZsdkCallback().onPayFailure(99, "必须手机验证和实名后才能支付");
            }

            finish();
            overridePendingTransition(0, ResourceUtils.getStyleByName(AuthActivity.this, "zsdk_view_hide"));
            return;
        }

        navigateTo(VIEW_PAY);
    }

    private void checkNextStep() {
        // Runs after phone binding. From a login, IDcard 1 leads to real-name and anything else
        // finishes the login; from an order, condition 3 leads to real-name and anything else goes
        // to goToPay.
        if (authSource == 1) {
            if (userInfo != null && userInfo.getIDcard() == 1) {
                navigateTo(VIEW_AUTH);
            } else {
                finishLogin(VIEW_VERIFY_PHONE);
            }
        } else {
            if (orderResp != null && orderResp.getCondition() == 3) {
                navigateTo(VIEW_AUTH);
            } else {
                goToPay();
            }
        }

    }
}
