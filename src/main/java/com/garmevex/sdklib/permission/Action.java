package com.garmevex.sdklib.permission;

/**
 * <p>Necessary for Request, it contains a method {@link #onAction(Object) onAction}.</p>
 *
 */
public interface Action<T> {

    /**
     * Perform actions.
     *
     * @param data you can specify a variable to receive the data you want to bear, the default is a list of permissions.
     */
    void onAction(T data);

}
