package com.rl.ls;

/**
 * 打包配置文件
 */
public final class BuildConfig {
	/** 是否是调试 */
	public final static boolean DEBUG = true; 
}
