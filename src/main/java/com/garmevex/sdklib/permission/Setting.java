/*
 * Extends the deprecated SettingService with a chainable onComeback hook and a start method, used
 * to ask again after a rationale has been shown.
 */
package com.garmevex.sdklib.permission;

/**
 * <p>再次调用请求。</p>
 *
 */
public interface Setting extends SettingService {

    /**
     * Again if still not granted call rationale refresh permission list,
     * if it still is not list in the list call again this requirement.
     *
     * @param comeback is refresh the permission execution.
     * @return {@link Setting}.
     */
    Setting onComeback(Action comeback);

    /**
     * Again request permission with rationale has been displayed.
     */
    void start();

    /**
     * Callback with no data, separate from the package-level generic Action.
     */
    interface Action {
        /**
         * 在重新申请权限之前执行的操作。
         */
        void onAction();
    }

}
