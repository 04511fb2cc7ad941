/*
 * Runtime (dangerous) permissions for one Source: each call builds a new PermissionRequest.
 */
package com.garmevex.sdklib.permission.runtime;

import com.garmevex.sdklib.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Runtime {

    private Source mSource;

    public Runtime(Source source) {
        this.mSource = source;
    }

    /**
     * <p>Request one or more permissions.</p>
     *
     * @param permissions permissions to request.
     * @return {@link PermissionRequest}.
     */
    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(mSource, Arrays.asList(permissions));
    }

    /**
     * <p>Request several permission groups as one flat list.</p>
     *
     * @param groups permission groups.
     * @return {@link PermissionRequest}.
     */
    public PermissionRequest permission(String[]... groups) {
        List<String> permissions = new ArrayList<>();
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        return new PermissionRequest(mSource, permissions);
    }

}
