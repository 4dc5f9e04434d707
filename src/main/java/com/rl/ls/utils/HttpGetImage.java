/*
 * Downloads a URL with a GET request and streams the body into a file, returning true only on an
 * HTTP 200 reply read to the end.
 */
package com.rl.ls.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetImage {

	
	public static boolean saveFileFromURL(String fileUrl,File destFile){
		URL url;
		BufferedInputStream bis =  null;
		BufferedOutputStream bos =  null;
		HttpURLConnection conn = null;
		try {
			// The file is opened, creating or truncating it, before connecting, so it can be left
			// empty when false is returned.
			bos = new BufferedOutputStream(new FileOutputStream(destFile));
			url = new URL(fileUrl);
			 conn = (HttpURLConnection) url.openConnection();  
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setConnectTimeout(5000);
			conn.connect();
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){ 
				bis =  new BufferedInputStream(conn.getInputStream());
				byte[] buf = new byte[8192];
				int size = 0;
				while ((size = bis.read(buf)) != -1) {
					bos.write(buf, 0, size);
					bos.flush();
				} 
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(bis!=null)bis.close();if(bos!=null)bos.close();if(conn!=null)conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
}
