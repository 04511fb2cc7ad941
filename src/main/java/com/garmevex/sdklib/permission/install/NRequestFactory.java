/*
 * Install request factory picked by Options below API 26.
 */
package com.garmevex.sdklib.permission.install;

import com.garmevex.sdklib.permission.Options;
import com.garmevex.sdklib.permission.source.Source;

public class NRequestFactory implements Options.InstallRequestFactory {

    @Override
    public InstallRequest create(Source source) {
        return new InstallRequest(source);
    }

}
