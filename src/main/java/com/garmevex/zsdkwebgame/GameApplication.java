/*
 * Application class whose startup only runs the inherited WebApplication startup.
 */
package com.garmevex.zsdkwebgame;

import com.garmevex.webgame.WebApplication;

public class GameApplication extends WebApplication {
    @Override
    public void onCreate() {
        // Removing this would skip WebApplication's own onCreate entirely.
        super.onCreate();
    }
}
