/*
 * Overlay request factory picked by Options from API 23 on.
 */
package com.garmevex.sdklib.permission.overlay;

import com.garmevex.sdklib.permission.Options;
import com.garmevex.sdklib.permission.source.Source;

public class MRequestFactory implements Options.OverlayRequestFactory {

    @Override
    public OverlayRequest create(Source source) {
        return new OverlayRequest(source);
    }

}
