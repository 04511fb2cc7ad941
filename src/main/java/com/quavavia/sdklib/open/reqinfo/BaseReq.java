/*
 * Empty serializable base type for request objects; it declares no fields or methods.
 */
package com.quavavia.sdklib.open.reqinfo;

import java.io.Serializable;

public class BaseReq implements Serializable {
}
