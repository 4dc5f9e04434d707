package com.base.utils;

/**
 * 框架库的常量
 */
public class Constant {
	/**
	 * 图片缓存目录，相对于外部存储根目录
	 */
	public static final String FILE_PHOTO_CACHE_PATH = "com.rl.ls/cache/photo";
}
