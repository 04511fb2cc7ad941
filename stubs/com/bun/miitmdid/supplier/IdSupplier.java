/*
 * Stand-in for the device-id SDK's id holder (com.bun.miitmdid.supplier.IdSupplier).
 * This is a stand-in, not the vendor library. It answers the OAID that MdidSdkHelper computed on this
 * machine.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();

    /** Releases the supplier once the caller has read the id. */
    void shutDown();
}
