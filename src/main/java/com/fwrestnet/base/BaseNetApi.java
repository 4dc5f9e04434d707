/*
 * An abstract base for NetApi that adds nothing; subclasses supply every setting.
 */
package com.fwrestnet.base;

import com.fwrestnet.NetApi;

public abstract class BaseNetApi implements NetApi {
}
