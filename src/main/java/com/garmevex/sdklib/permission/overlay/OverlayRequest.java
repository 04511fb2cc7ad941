/*
 * Request for the permission to draw overlay windows. Nothing in the SDK calls Options.overlay(),
 * so only the type and the source it is made for are here.
 */
package com.garmevex.sdklib.permission.overlay;

import com.garmevex.sdklib.permission.source.Source;

public class OverlayRequest {

    private Source mSource;

    OverlayRequest(Source source) {
        this.mSource = source;
    }

}
