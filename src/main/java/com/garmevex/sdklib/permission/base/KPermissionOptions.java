/*
 * Common base returned by the KPermission.with overloads, leaving the request source to
 * subclasses.
 */
package com.garmevex.sdklib.permission.base;

public abstract  class KPermissionOptions {

    public abstract IKPermissionRequest permission(String... permissions);

}
