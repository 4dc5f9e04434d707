package com.rl.tools;

/**
 * The mall's name for the framework's device helper (version and screen size).
 */
public class DeviceUtil extends com.base.utils.DeviceUtil {
}
