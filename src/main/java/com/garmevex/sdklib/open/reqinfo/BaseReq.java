/*
 * Empty serializable base type, with no fields, for request objects.
 */
package com.garmevex.sdklib.open.reqinfo;

import java.io.Serializable;

public class BaseReq implements Serializable {

}
