/*
 * Response bean for SDK initialization: a set of api-prefixed strings, a notice text, an int
 * report value, and redirect, message and h5url strings. Each has a getter and setter that store
 * the value as given, with no checks or defaults. Strings that are never set stay null and report
 * stays 0. toString lists every field and then the code and msg fields inherited from BaseResp.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

public class SDKInitResp extends BaseResp {

    /**
     * Each api-prefixed field is a separate string, one per operation; this class never builds,
     * joins or checks their contents.
     */
    private String apiRegister;
    private String apiLogin;
    private String apiBindPhoneVNum;
    private String apiBindPhoneSend;
    private String apiHistoryAccount;
    private String apiAuth;
    private String apiChangePwdVNum;
    private String apiChangePwdSend;
    private String apiChangePwd;
    private String apiQuickRegister;
    private String apiReqOrder;
    private String apiPayH5;
    private String apiTerms;
    private String apiReport;
    private String apiFV;
    /**
     * Free text, kept apart from message below; the class does not combine or compare the two.
     */
    private String notice;
    /**
     * The only primitive field, so a response that never sets it reads as 0 rather than null.
     */
    private int report;
    /**
     * Stored as given; whether it is empty or a real target is left to callers.
     */
    private String redirect;
    private String message;
    /**
     * Separate from apiPayH5; the two are stored and returned independently.
     */
    private String h5url;

    /**
     * The redirect and message accessors come before the api accessors, but they behave the same
     * way: a straight get or set.
     */
    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getApiRegister() {
        return apiRegister;
    }

    public void setApiRegister(String apiRegister) {
        this.apiRegister = apiRegister;
    }

    public String getApiLogin() {
        return apiLogin;
    }

    public void setApiLogin(String apiLogin) {
        this.apiLogin = apiLogin;
    }

    public String getApiBindPhoneVNum() {
        return apiBindPhoneVNum;
    }

    public void setApiBindPhoneVNum(String apiBindPhoneVNum) {
        this.apiBindPhoneVNum = apiBindPhoneVNum;
    }

    public String getApiBindPhoneSend() {
        return apiBindPhoneSend;
    }

    public void setApiBindPhoneSend(String apiBindPhoneSend) {
        this.apiBindPhoneSend = apiBindPhoneSend;
    }

    public String getApiHistoryAccount() {
        return apiHistoryAccount;
    }

    public void setApiHistoryAccount(String apiHistoryAccount) {
        this.apiHistoryAccount = apiHistoryAccount;
    }

    public String getApiAuth() {
        return apiAuth;
    }

    public void setApiAuth(String apiAuth) {
        this.apiAuth = apiAuth;
    }

    public String getApiChangePwdVNum() {
        return apiChangePwdVNum;
    }

    public void setApiChangePwdVNum(String apiChangePwdVNum) {
        this.apiChangePwdVNum = apiChangePwdVNum;
    }

    public String getApiChangePwdSend() {
        return apiChangePwdSend;
    }

    public void setApiChangePwdSend(String apiChangePwdSend) {
        this.apiChangePwdSend = apiChangePwdSend;
    }

    public String getApiChangePwd() {
        return apiChangePwd;
    }

    public void setApiChangePwd(String apiChangePwd) {
        this.apiChangePwd = apiChangePwd;
    }

    public String getApiQuickRegister() {
        return apiQuickRegister;
    }

    public void setApiQuickRegister(String apiQuickRegister) {
        this.apiQuickRegister = apiQuickRegister;
    }

    public String getApiReqOrder() {
        return apiReqOrder;
    }

    public void setApiReqOrder(String apiReqOrder) {
        this.apiReqOrder = apiReqOrder;
    }

    public String getApiPayH5() {
        return apiPayH5;
    }

    public void setApiPayH5(String apiPayH5) {
        this.apiPayH5 = apiPayH5;
    }

    public String getApiTerms() {
        return apiTerms;
    }

    public void setApiTerms(String apiTerms) {
        this.apiTerms = apiTerms;
    }

    public String getApiReport() {
        return apiReport;
    }

    public void setApiReport(String apiReport) {
        this.apiReport = apiReport;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getReport() {
        return report;
    }

    /**
     * Any int is accepted; no range is enforced here.
     */
    public void setReport(int report) {
        this.report = report;
    }

    public String getApiFV() {
        return apiFV;
    }

    public void setApiFV(String apiFV) {
        this.apiFV = apiFV;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    @Override
    public String toString() {
        // Reads code and msg directly from BaseResp, so those inherited fields must be visible to
        // subclasses. The print order differs from the declaration order (apiFV comes after
        // report), so log readers should match fields by name, not by position. Note that report
        // prints without quotes because it is an int.
        return "SDKInitResp{" +
                "apiRegister='" + apiRegister + '\'' +
                ", apiLogin='" + apiLogin + '\'' +
                ", apiBindPhoneVNum='" + apiBindPhoneVNum + '\'' +
                ", apiBindPhoneSend='" + apiBindPhoneSend + '\'' +
                ", apiHistoryAccount='" + apiHistoryAccount + '\'' +
                ", apiAuth='" + apiAuth + '\'' +
                ", apiChangePwdVNum='" + apiChangePwdVNum + '\'' +
                ", apiChangePwdSend='" + apiChangePwdSend + '\'' +
                ", apiChangePwd='" + apiChangePwd + '\'' +
                ", apiQuickRegister='" + apiQuickRegister + '\'' +
                ", apiReqOrder='" + apiReqOrder + '\'' +
                ", apiPayH5='" + apiPayH5 + '\'' +
                ", apiTerms='" + apiTerms + '\'' +
                ", apiReport='" + apiReport + '\'' +
                ", notice='" + notice + '\'' +
                ", report=" + report +
                ", apiFV='" + apiFV + '\'' +
                ", redirect='" + redirect + '\'' +
                ", message='" + message + '\'' +
                ", h5url='" + h5url + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
