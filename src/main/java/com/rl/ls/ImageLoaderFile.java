/*
 * Enum whose single constant DEFAULT gives the image folder "img/".
 */
package com.rl.ls;

public enum ImageLoaderFile {
	
	DEFAULT {

		@Override
		public String getFolder() {
			return "img/";
		}

	};

	public abstract String getFolder();

}
