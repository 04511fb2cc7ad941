/*
 * Overlay request factory picked by Options below API 23.
 */
package com.garmevex.sdklib.permission.overlay;

import com.garmevex.sdklib.permission.Options;
import com.garmevex.sdklib.permission.source.Source;

public class LRequestFactory implements Options.OverlayRequestFactory {

    @Override
    public OverlayRequest create(Source source) {
        return new OverlayRequest(source);
    }

}
