/*
 * Uploads one file as a multipart/form-data POST and hands the reply text to a callback. getPost
 * calls post, which puts the upload path and type in the query string. post then writes a "type"
 * form field through writeField, followed by the file part with a content type picked by
 * contentType, and reads the reply with read. Any exception or non-200 status becomes a
 * JSON-shaped text with flage "0", so a non-null callback always receives a string. The whole call
 * runs synchronously on the calling thread.
 */
package com.rl.ls.utils;

import com.rl.ls.net.MyNetApi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传附件：把文件以 multipart/form-data 提交到服务器，服务器保存后返回
 * {"flage":"1","id":["附件id"],"url":["附件地址"]}。
 * 在调用线程里同步执行（调用者都在子线程里调用），结束后把服务器返回的文本交给 uploadSuccess；
 * 连接失败时交给它的是 flage 为 "0" 的文本，调用者据此跳过这个文件
 */
public class HttpPostFujian {

	/** 上传接口的 path */
	public static final String UPLOAD_PATH = "wy/upload/file";

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds, so one stalled step
	 * can block the caller for up to 60 seconds.
	 */
	private static final int TIME_OUT = 60000;

	public interface uploadSuccess {
		void success(String result);
	}

	/**
	 * @param file 要上传的文件
	 * @param callBack 收到服务器答复后回调
	 * @param type 附件用途，如 "wywx:image"（维修）、"wyfw:image"（租售）、"wytx:image"（头像）
	 */
	public static void getPost(File file, uploadSuccess callBack, String type) {
		String result;
		try {
			result = post(file, type);
		} catch (Exception e) {
			e.printStackTrace();
			// When post throws, this failure text replaces the reply, so the callback still runs
			// once and the exception does not reach the caller.
			result = "{\"flage\":\"0\",\"msg\":\"上传失败\"}";
		}
		// A null callBack is allowed: the upload still happens and the result is dropped.
		if (callBack != null) {
			callBack.success(result);
		}
	}

	private static String post(File file, String type) throws Exception {
		// The timestamp makes the boundary differ per call; a multipart boundary must not occur
		// inside the body it separates.
		String boundary = "----ls" + System.currentTimeMillis();
		String path = MyNetApi.IMG_URL + "?path=" + URLEncoder.encode(UPLOAD_PATH, "UTF-8")
				+ "&type=" + URLEncoder.encode(type == null ? "" : type, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// A chunk length of 0 picks the platform default, so the body streams out without the
			// file size being known in advance.
			conn.setChunkedStreamingMode(0);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The text field goes first, then the file part; each part starts with "--" plus the
			// boundary, and its headers end with a blank line.
			writeField(out, boundary, "type", type == null ? "" : type);
			out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n")
					.getBytes("UTF-8"));
			out.write(("Content-Type: " + contentType(file.getName()) + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// The closing delimiter is the boundary followed by "--"; the leading CRLF ends the
			// file bytes.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			// This call waits for the server's answer after the body has been closed.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Example: a 500 response yields {"flage":"0","msg":"上传失败(500)"}, the same shape
				// that getPost builds for exceptions.
				return "{\"flage\":\"0\",\"msg\":\"上传失败(" + code + ")\"}";
			}
			return read(conn.getInputStream());
		} finally {
			// Runs after both the return and an exception, so the connection is released either
			// way.
			conn.disconnect();
		}
	}

	private static void writeField(DataOutputStream out, String boundary, String name, String value)
			throws Exception {
		out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
		out.write(value.getBytes("UTF-8"));
		out.write("\r\n".getBytes("UTF-8"));
	}

	/**
	 * Matches on the lower-cased name, so "PHOTO.JPG" gives image/jpeg; any other extension falls
	 * back to application/octet-stream.
	 */
	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".aac")) {
			return "audio/aac";
		} else if (n.endsWith(".amr")) {
			return "audio/amr";
		} else if (n.endsWith(".3gp")) {
			return "audio/3gpp";
		}
		return "application/octet-stream";
	}

	/**
	 * Collects the whole body in memory and decodes it as UTF-8 once, so multibyte characters
	 * split across 4096-byte reads stay intact.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
