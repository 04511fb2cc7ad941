/*
 * Request for the permission to install packages. Nothing in the SDK calls Options.install(), so
 * only the type and the source it is made for are here.
 */
package com.garmevex.sdklib.permission.install;

import com.garmevex.sdklib.permission.source.Source;

public class InstallRequest {

    private Source mSource;

    InstallRequest(Source source) {
        this.mSource = source;
    }

}
