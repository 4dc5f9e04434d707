/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.rl.ls;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.rl.ls.permission.JPUSH_MESSAGE";
    }
}
