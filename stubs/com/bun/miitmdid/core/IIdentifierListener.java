/*
 * Stand-in for the device-id SDK's result listener (com.bun.miitmdid.core.IIdentifierListener).
 * This is a stand-in, not the vendor library. MdidSdkHelper.InitSdk answers through it.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean supported, IdSupplier idSupplier);
}
