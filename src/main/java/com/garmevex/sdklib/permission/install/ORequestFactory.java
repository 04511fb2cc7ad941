/*
 * Install request factory picked by Options from API 26 on.
 */
package com.garmevex.sdklib.permission.install;

import com.garmevex.sdklib.permission.Options;
import com.garmevex.sdklib.permission.source.Source;

public class ORequestFactory implements Options.InstallRequestFactory {

    @Override
    public InstallRequest create(Source source) {
        return new InstallRequest(source);
    }

}
