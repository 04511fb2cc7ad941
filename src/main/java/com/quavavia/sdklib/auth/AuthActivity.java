/*
 * Hosts the SDK's login, registration, phone-binding, real-name and payment screens as PageView
 * objects stacked in one FrameLayout, showing one at a time. Pages are built lazily by switchPage,
 * cached in pageViews, and report back through pageListener (user pages) or an inline listener
 * (pay page). loginType, userInfo, orderResp and verifyRequired carry state between pages, so
 * checkNextStep, finishLogin and startPay can decide whether the caller gets a login result, the
 * pay page or a pay failure. Results leave through SDKBridge's callback, and the activity then
 * finishes with the hide animation.
 */
package com.quavavia.sdklib.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavavia.sdklib.common.Constant.Constants;
import com.quavavia.sdklib.common.lifecycle.AppLifecycleManager;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.SpUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.view.PageListener;
import com.quavavia.sdklib.view.PageView;

import java.util.HashMap;
import java.util.Map;

public class AuthActivity extends BaseActivity {

    /**
     * Of these two keys only INTENT_START_PAGER is read here; the order handed to PayView comes
     * from the static mOrderReq.
     */
    public static final String INTENT_PAY_ORDER = "intent_pay_order";
    public static final String INTENT_START_PAGER = "intent_start_pager";

    /**
     * Static so callers and CommonActivity can set, reuse and clear the pending order across
     * activity instances; PayView is built with whatever it holds when the pay page is first
     * created.
     */
    public static OrderReq mOrderReq;
    /**
     * Result of the pay page's first step; its condition and force values steer the phone and
     * real-name steps before payment.
     */
    private OrderResp orderResp;

    private final String logTag = "AuthActivity";
    /**
     * Page keys serve both as pageViews map keys and as the viewName that pages report in their
     * callbacks.
     */
    public static final String VIEW_LOGIN = "view_login";           //登录注册界面
    public static final String VIEW_REGISTER = "view_register";     //注册界面
    public static final String VIEW_TERMS = "view_terms";     //服务条款
    public static final String VIEW_VERIFY_PHONE = "view_verify_phone";
    public static final String VIEW_VERIFY_CHANGE = "view_verify_change";
    public static final String VIEW_CHANGE_PWD = "view_change_pwd";
    public static final String VIEW_AUTH = "view_auth";
    public static final String VIEW_PAY = "view_pay";
    public static final String VIEW_QUICK_LOGIN = "view_quick_login";//快速登录
    public static final String VIEW_SCREEN = "view_screen";


    public FrameLayout mRootView;
    /**
     * Cache of built pages; a page is created once and afterwards only shown or hidden.
     */
    private Map<String, PageView> pageViews = new HashMap<>();
    private String currentPage = VIEW_LOGIN;
    /**
     * User returned by a login page; checkNextStep reads its real-name flag and finishLogin builds
     * the UserResp from it.
     */
    private UserInfo userInfo;
    private int loginType = 1;      //1:登录流程，2: 支付流程
    /**
     * Set when the user skips phone binding or real-name auth; startPay refuses to pay when this
     * is set and the order's force value is 1.
     */
    private boolean verifyRequired;
    /**
     * Key of the first page, taken from INTENT_START_PAGER.
     */
    private String startPager = VIEW_LOGIN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = new FrameLayout(this);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mRootView);
        // Together with onKeyDown, this leaves the page flows below as the only way out of this
        // screen.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        if(intent != null){
            startPager = intent.getStringExtra(INTENT_START_PAGER);
            LLLog.e(logTag, "orderReq == null?" + (mOrderReq == null) + ", mStartPager:" + startPager);
        }
        showPage(startPager);
    }

    /**
     * register a page view and attach it to the root layout
     */
    private void addPageView(String viewName, PageView pageView) {

        if (pageViews.containsKey(viewName)) {
            pageViews.remove(viewName);
        }
        pageViews.put(viewName, pageView);
        mRootView.addView(pageView.getContentView());
    }


    /**
     * True only when a page is cached and already has its content view; otherwise switchPage
     * builds it.
     */
    private boolean isPageReady(String viewName) {
        if (pageViews.containsKey(viewName)) {
            PageView pageView = pageViews.get(viewName);
            if (pageView != null && pageView.getContentView() != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Shows a page with its animation; switchPage(name, false) is the unanimated variant used when
     * returning from the terms page.
     */
    private void showPage(String viewName) {
        switchPage(viewName, true);
    }

    /**
     * process before display page
     */
    private void switchPage(String viewName, boolean isAnim) {
        // Every cached page is hidden first, so only the target page is displayed once displayPage
        // runs.
        for (Map.Entry<String, PageView> entry : pageViews.entrySet()) {
            if (entry != null) {
                PageView pageView = entry.getValue();
                if (pageView != null) {
                    pageView.setDisplayed(false);
                }
            }
        }

        if (!isPageReady(viewName)) {
            // Names with no case here, such as VIEW_SCREEN or VIEW_QUICK_LOGIN, get no page built,
            // and displayPage then does nothing.
            switch (viewName) {

                case VIEW_LOGIN:
                    addPageView(viewName, new LoginView(this, pageListener));
                    break;
                case VIEW_REGISTER:
                    addPageView(viewName, new RegisterView(this, pageListener));
                    break;
                case VIEW_TERMS:
                    addPageView(viewName, new TermsView(this, pageListener));
                    break;
                case VIEW_VERIFY_PHONE:
                    addPageView(viewName, new VerifyPhoneView(this, pageListener));
                    break;
                case VIEW_VERIFY_CHANGE:
                    addPageView(viewName, new VerifyChangeView(this, pageListener));
                    break;
                case VIEW_CHANGE_PWD:
                    addPageView(viewName, new ChangePwdView(this, pageListener));
                    break;
                case VIEW_AUTH:
                    addPageView(viewName, new AuthView(this, pageListener));
                    break;
                case VIEW_PAY:
                    // The pay page has its own listener because its success data is an OrderResp,
                    // not a UserInfo.
                    addPageView(viewName, new PayView(this, mOrderReq, new PageListener<OrderResp>() {
                        @Override
                        public void onSuccess(String viewName, OrderResp data) {
                            orderResp = data;
                            if(orderResp != null){
                                // 1: real-name auth required, 2: phone required, 3: both required
                                int condition = orderResp.getCondition();
                                // All three cases set loginType to 2 so later steps lead to
                                // payment; for condition 3 the phone page comes first, then
                                // checkNextStep shows VIEW_AUTH before startPay.
                                if(condition == 2){
                                    loginType = 2;
                                    showPage(VIEW_VERIFY_PHONE);
                                    return;
                                }
                                if(condition == 1){
                                    loginType = 2;
                                    showPage(VIEW_AUTH);
                                    return;
                                }
                                if(condition == 3){
                                    loginType = 2;
                                    showPage(VIEW_VERIFY_PHONE);
                                    return;
                                }
                            }
                            // Any other condition, or no response, shows the pay page again, which
                            // is already cached.
                            showPage(VIEW_PAY);

                        }

                        @Override
                        public void onError(String viewName, int errorCode, String msg) {
                            // The activity finishes only when a callback is registered; without
                            // one the pay page stays open.
                            if (SDKBridge.get().getLlsdkCallback() != null) {
                                SDKBridge.get().getLlsdkCallback().onPayFailure(errorCode, msg);
                                finish();
                                overridePendingTransition(0, ResourceUtils.getStyleByName(AuthActivity.this, "llsdk_view_hide"));
                            }
                        }

                        @Override
                        public void onEvent(String viewName, int eventCode) {
                            // Event 3 closes the pay page and reports a pay response rather than a
                            // success or failure.
                            if (eventCode == 3) {
                                if (SDKBridge.get().getLlsdkCallback() != null) {
                                    SDKBridge.get().getLlsdkCallback().onPayResponse();
                                }
                                finish();
                                overridePendingTransition(0, ResourceUtils.getStyleByName(AuthActivity.this, "llsdk_view_hide"));
                            }
                        }
                    }));
                    break;
            }
        }

        displayPage(viewName, isAnim);
        currentPage = viewName;

    }

    /**
     * display on page
     *
     * @param viewName
     */
    private void displayPage(String viewName, boolean isAnim) {

        if (pageViews.containsKey(viewName)) {
            PageView pageView = pageViews.get(viewName);
            if (pageView != null && pageView.getContentView() != null) {
                pageView.display(true, isAnim);
            }
        }
    }

    private PageListener<UserInfo> pageListener = new PageListener<UserInfo>() {
        @Override
        public void onError(String viewName, int errorCode, String msg) {
            // Debug builds put the error code in front of the toast text.
            ToastUtils.showToast(AuthActivity.this, (LLLog.DBG_F || LLLog.DEBUG_LOG ? "debug mode->" + "errorCode:" + errorCode + " " : "") + msg);
        }

        @Override
        public void onSuccess(String viewName, UserInfo userInfo) {
            // After login, phone binding (telephone == 1) is asked before real-name auth (idCard
            // == 1); with neither flag set, login completes at once. Example: telephone 1 and
            // idCard 1 lead to VIEW_VERIFY_PHONE, then checkNextStep shows VIEW_AUTH, then
            // finishLogin.
            if(VIEW_LOGIN.equals(viewName) || VIEW_QUICK_LOGIN.equals(viewName)){
                AuthActivity.this.userInfo = userInfo;
                if(AuthActivity.this.userInfo != null){
                    if(AuthActivity.this.userInfo.getTelephone() == 1){
                        loginType = 1;
                        showPage(VIEW_VERIFY_PHONE);
                        return;
                    }else if(AuthActivity.this.userInfo.getIdCard() == 1){
                        loginType = 1;
                        showPage(VIEW_AUTH);
                        return;
                    }
                }
                finishLogin(viewName);

            }else if(VIEW_REGISTER.equals(viewName)){
                ToastUtils.showToast(AuthActivity.this, "注册成功");
                // Marks the registration and stores the new user (the callback argument, not the
                // field) before returning to the login page.
                SDKBridge.get().callRegSuc(true);
                SDKLibBridge.get().setIsRegisterLogin(true);
                SDKLibBridge.get().setTempRegisterUser(userInfo);
                showPage(VIEW_LOGIN);
            }else if(VIEW_CHANGE_PWD.equals(viewName)){
                ToastUtils.showToast(AuthActivity.this, "密码修改成功！");
                // After a password change the stored registration user is cleared and the login
                // page is shown again.
                SDKLibBridge.get().setIsFirstLogin(true);
                SDKLibBridge.get().setIsRegisterLogin(false);
                SDKLibBridge.get().setTempRegisterUser(null);
                showPage(VIEW_LOGIN);
            }else if(VIEW_VERIFY_PHONE.equals(viewName)){
                ToastUtils.showToast(AuthActivity.this, "绑定手机成功");
                // When SDKLibBridge reports not initialized, the login or pay chain continues;
                // otherwise the activity just closes.
                if(!SDKLibBridge.get().getInitialized()){
                    checkNextStep();
                }else{
                    closeActivity();
                }
            }else if(VIEW_VERIFY_CHANGE.equals(viewName)){
                ToastUtils.showToast(AuthActivity.this, "验证成功");
                showPage(VIEW_CHANGE_PWD);
            }else if(VIEW_AUTH.equals(viewName)){
                ToastUtils.showToast(AuthActivity.this, "实名认证成功");
                // A success here leaves verifyRequired as it was, so a skipped phone step still
                // counts in startPay.
                if(!SDKLibBridge.get().getInitialized()){
                    if(loginType == 1){
                        finishLogin(viewName);
                    }else{
                        startPay();
                    }
                }else{
                    closeActivity();
                }
            }
        }

        @Override
        public void onEvent(String viewName, int eventCode) {
            // Event codes depend on the page: 3 is back or skip on most pages, 1 opens
            // registration and 6 opens the check that comes before a password change.
            if (VIEW_LOGIN.equals(viewName)) {
                //登录界面
                switch (eventCode) {
                    case 1:
                        showPage(VIEW_REGISTER);
                        break;
                    case 6:
                        showPage(VIEW_VERIFY_CHANGE);
                        break;
                }
            }else if (VIEW_REGISTER.equals(viewName)) {
                //注册界面
                if (eventCode == 3) {
                    //返回登录
                    showPage(VIEW_LOGIN);
                } else if (eventCode == 4) {
                    //服务条款
                    showPage(VIEW_TERMS);
                }
            } else if (VIEW_VERIFY_PHONE.equals(viewName)) {
                // Skipping the phone step is recorded in verifyRequired, and the chain then
                // continues as it does after a successful binding.
                if (eventCode == 3) {
                    //跳过
                    if(!SDKLibBridge.get().getInitialized()){
                        verifyRequired = true;
                        checkNextStep();
                    }else{
                        closeActivity();
                    }
                }
            }else if (VIEW_VERIFY_CHANGE.equals(viewName)) {

                if (eventCode == 3) {
                    showPage(VIEW_LOGIN);
                }
            }else if (VIEW_CHANGE_PWD.equals(viewName)) {

                if (eventCode == 3) {
                    showPage(VIEW_LOGIN);
                }
            }else if (VIEW_TERMS.equals(viewName)) {
                // Returning from the terms page uses no animation, so the register page reappears
                // directly.
                if (eventCode == 3) {
                    //点击返回,服务条款返回注册界面
                    switchPage(VIEW_REGISTER, false);
                }
            }else if (VIEW_AUTH.equals(viewName)) {
                if (eventCode == 3) {
                    //back
                    if(!SDKLibBridge.get().getInitialized()){
                        // Skipping real-name auth ends the login, or goes to startPay, which may
                        // then refuse an order whose force value is 1.
                        verifyRequired = true;
                        if(loginType == 1){
                            finishLogin(viewName);
                        }else{
                            startPay();
                        }
                    }else{
                        closeActivity();
                    }
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the user can leave only through the page flows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Reports the login to the caller and closes. With no callback registered it goes straight to
     * the SDKBridge login flags; with a callback but no userInfo it reports failure and returns,
     * leaving the activity open.
     */
    private void finishLogin(String viewName){
        if (SDKBridge.get().getLlsdkCallback() != null) {
            if(userInfo == null){
                SDKBridge.get().getLlsdkCallback().onLoginFailure(Constants.RespCode.ERR_FAIL, "登录失败");
                return;
            }
            if (SDKBridge.get().isFloatingShow()) {
                // The stored value is a millisecond timestamp string; empty or unparsable text
                // leaves saveTime at 0, which forces a refresh.
                String floatingTime = SpUtils.getString(this,Constants.SP_FLOATINGVIEW_TIME,"");
                long saveTime = 0;
                try{
                    if(!StringUtils.isEmpty(floatingTime)){
                        saveTime = Long.parseLong(floatingTime);
                    }
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }

                // 48 * 60000 ms is 48 minutes. Example: a saved time of 1,000,000 and a current
                // time of 4,000,000 differ by 3,000,000, which is over 2,880,000, so the lifecycle
                // data is refreshed and the new time is stored.
                if(System.currentTimeMillis() - saveTime > 48 * 60000L){
                    AppLifecycleManager.get().refresh(AuthActivity.this);
                    SpUtils.setString(this,Constants.SP_FLOATINGVIEW_TIME, String.valueOf(System.currentTimeMillis()));
                }
                //保证 floating 显示
                startService(new Intent(this,LLService.class).putExtra(LLService.INTENT_REQ_FLOATING_VIEW_DATA, true));
            }
            SDKBridge.get().showFloatingView(this);
            SDKBridge.get().getLlsdkCallback().onLoginSuccess(new UserResp(userInfo.getCode(),
                    userInfo.getMsg(), userInfo.getUid(), userInfo.getToken()));
        }
        // A quick login also counts as a registration for SDKBridge.
        if(VIEW_QUICK_LOGIN.equals(viewName)){
            SDKBridge.get().callRegSuc(true);
        }
        SDKBridge.get().callLoginSuc(true);
        closeActivity();
    }


    /**
     * Finishes with no enter animation and the resource named llsdk_view_hide as the exit
     * animation.
     */
    private void closeActivity(){
        finish();
        overridePendingTransition(0, ResourceUtils.getStyleByName(this, "llsdk_view_hide"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets SDKLibBridge's initialized flag whenever this screen is destroyed, so the next
        // launch starts with it false.
        SDKLibBridge.get().setInitialized(false);
    }

    /**
     * Example: force 1 with a skipped step gives onPayFailure(99) and finishes the activity; force
     * 1 with both steps done, or any other force value, shows the pay page.
     */
    private void startPay(){
        if(orderResp != null && orderResp.getForce() == 1 && verifyRequired){
            SDKBridge.get().getLlsdkCallback().onPayFailure(99, "必须手机验证和实名后才能支付");
            finish();
            overridePendingTransition(0, ResourceUtils.getStyleByName(this, "llsdk_view_hide"));
        }else{
            showPage(VIEW_PAY);
        }
    }

    /**
     * Chooses the step after phone binding. In the login flow it shows the real-name page if
     * idCard is 1, otherwise it finishes login, passing VIEW_VERIFY_PHONE so no registration flag
     * is set. In the pay flow it shows the real-name page when condition is 3, otherwise it calls
     * startPay.
     */
    private void checkNextStep(){
        if(loginType == 1){
            if(userInfo != null && userInfo.getIdCard() == 1){
                showPage(VIEW_AUTH);
            }else{
                finishLogin(VIEW_VERIFY_PHONE);
            }
        }else{
            if(orderResp != null && orderResp.getCondition() == 3){
                showPage(VIEW_AUTH);
            }else{
                startPay();
            }
        }
    }
}
