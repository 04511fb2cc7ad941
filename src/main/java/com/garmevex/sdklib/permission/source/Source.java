/*
 * What a request needs from its caller: a context, a way to start activities, and the platform's
 * answer to whether a rationale should be shown for a permission.
 */
package com.garmevex.sdklib.permission.source;

import android.content.Context;
import android.content.Intent;

public abstract class Source {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * <p>Whether the platform asks to explain this permission before requesting it again.</p>
     */
    public abstract boolean isShowRationalePermission(String permission);

}
