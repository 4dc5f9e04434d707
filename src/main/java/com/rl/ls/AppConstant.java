/*
 * Holds app-wide constants: the app name, a broadcast action string, a page size of 20, and
 * storage subfolders that all build on FILE_BASE.
 */
package com.rl.ls;

public class AppConstant {

	/** 应用名称 */
	public static final String APP_NAME = "ls";

	public static final String ACTION_REFRESH = "com.rl.xdd.ACTION_REFRESH";

	public static final int PAGE_COUNT = 20;

	public static class FileSdConstant {

		/**
		 * Not final, but the paths below are built from it once, when the class loads, so changing
		 * it later leaves them as they were.
		 */
		public static String FILE_BASE = "/byron/" + APP_NAME + "/yz/";

		/**
		 * 图片缓存路径
		 */
		public static final String FILE_PHOTO_CACHE_PATH = FILE_BASE + "photo/";
		/**
		 * 下载或应用路径
		 */
		public static final String FILE_YZ_APP_PATH = FILE_BASE + "app/";
		/**
		 * 上传数据保存路径
		 */
		public static final String FILE_UPLOAD_CACHE_PATH = FILE_BASE
				+ "upload/";

		public static final String FILE_SOUND = FILE_BASE + "sound/";

	}

}
