/*
 * Application class that adds nothing beyond BaseApp's own startup.
 */
package com.rl.ui;

import com.rl.BaseApp;

/**
 * 自定义Applicaiton
 */
public class MyApp extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
