/*
 * A NetRequest subclass whose constructor accepts a Context but does not keep it.
 */
package com.rl.ls.net;

import android.content.Context;

import com.fwrestnet.NetRequest;

public class MyNetRequest extends NetRequest {
    public MyNetRequest(Context c) {
    }

}
