/*
 * Receives register and login results relayed by SDKBridge.callRegSuc and callLoginSuc.
 */
package com.garmevex.sdklib.open;

public interface IHandlerCallback {
    void onRegister(boolean success);

    void onLogin(boolean success);
}
