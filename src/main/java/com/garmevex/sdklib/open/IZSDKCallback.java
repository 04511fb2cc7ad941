package com.garmevex.sdklib.open;

import com.garmevex.sdklib.open.respinfo.UserResp;

/**
 *
 * callback
 */

public interface IZSDKCallback {
    /**
     * callback login success
     */
    void onLoginSuccess(UserResp info);

    /**
     * callback login failure
     */
    void onLoginFailure(int code, String msg);

    /**
     * callback pay
     */
    void onPayResponse();

    /**
     * callback pay failure
     */
    void onPayFailure(int code, String msg);

    /**
     * callback logout
     */
    void onLogout();
}
