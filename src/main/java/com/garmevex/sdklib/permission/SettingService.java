package com.garmevex.sdklib.permission;

/**
 * <p>支持用户设置服务。</p>
 *
 */
@Deprecated
@SuppressWarnings("deprecation")
public interface SettingService {

    /**
     * 取消这一请求。
     */
    @Deprecated
    void cancel();

    /**
     * 跳转至应用详情设置页面。
     */
    @Deprecated
    void execute();

    /**
     * 跳转到系统设置界面。
     *
     * @param requestCode 请求码，该码将返回onActivityResult（）。
     */
    @Deprecated
    void execute(int requestCode);

}
