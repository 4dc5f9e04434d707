package com.ui;

import android.app.Application;

/**
 * 框架的 Application 基类
 */
public class App extends Application {
}
