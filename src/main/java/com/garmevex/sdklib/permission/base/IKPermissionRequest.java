package com.garmevex.sdklib.permission.base;

import java.util.List;

/**
 * 鉴权接口
 */
public interface IKPermissionRequest {

    /**
     * 进行 鉴权
     */
    void execute(IPermissionAction<List<String>> listener);

    /**
     * 遭到拒绝，引导弹窗
     */
    IKPermissionRequest refused(IRefusedListener<List<String>> refusedListener);

}
