/*
 * Uploads one file as a multipart/form-data POST on a new thread, writing any extra form fields
 * first and the file part last. The listener current at call time is captured, and every callback
 * is posted through one main-looper Handler, so they arrive in order: initUpload, a progress call
 * per buffer written, then exactly one onUploadDone. A missing file skips the thread and reports
 * code 2 straight away.
 */
package com.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以 HTTP multipart/form-data 上传文件。上传在后台线程进行，回调在主线程。
 * onUploadDone 的 responseCode：1 上传成功（message 为服务器返回的正文），
 * 2 文件不存在，3 服务器返回非 200，4 网络或读写出错（message 为原因）。
 */
public class UploadUtil {
	private static final String TAG = "UploadUtil";
	private static final int UPLOAD_SUCCESS_CODE = 1;
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;
	private static final int UPLOAD_IO_ERROR_CODE = 4;
	/**
	 * Connect gives up after 10 s, and each read waiting for the response gives up after 30 s.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private static UploadUtil uploadUtil;

	/**
	 * Bound to the main looper, so callbacks run on the UI thread even though the upload runs on a
	 * worker thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener l) {
		this.onUploadProcessListener = l;
	}

	/**
	 * 上传 file，表单字段名 fileKey，params 作为普通表单字段一起提交
	 */
	public void uploadFile(final File file, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Captured here so a later setOnUploadProcessListener does not redirect callbacks of an
		// upload already running.
		final OnUploadProcessListener l = onUploadProcessListener;
		// Even this early failure is posted through the Handler rather than called directly, so
		// onUploadDone never runs inside uploadFile.
		if (file == null || !file.exists()) {
			sendDone(l, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, params, l);
			}
		}, TAG).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL,
			Map<String, String> params, final OnUploadProcessListener l) {
		// A random UUID as boundary makes a clash with the file's bytes practically impossible;
		// the same value goes in the Content-Type header and every part delimiter.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunk length 0 means the platform's default chunk size, so the body streams out
			// without being buffered whole and needs no Content-Length.
			conn.setChunkedStreamingMode(0);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Each field becomes a part of the form "--boundary", its disposition and text/plain
			// type lines, an empty line, then the value; a null value is sent as an empty string.
			if (params != null) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					sb.append(e.getValue() == null ? "" : e.getValue()).append(LINE_END);
				}
				dos.write(sb.toString().getBytes("UTF-8"));
			}

			// The file part header ends with an empty line, after which the raw file bytes follow
			// directly.
			StringBuilder head = new StringBuilder();
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END);
			head.append(LINE_END);
			dos.write(head.toString().getBytes("UTF-8"));

			// Posted before the first write so the listener can size its progress bar before any
			// onUploadProcess arrives.
			final int fileSize = (int) file.length();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (l != null) {
						l.initUpload(fileSize);
					}
				}
			});
			InputStream is = new FileInputStream(file);
			try {
				byte[] bytes = new byte[8192];
				int len;
				int curLen = 0;
				// Progress is cumulative, one call per buffer: a 20000-byte file gives 8192,
				// 16384, then 20000.
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
					curLen += len;
					final int uploaded = curLen;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (l != null) {
								l.onUploadProcess(uploaded);
							}
						}
					});
				}
			} finally {
				is.close();
			}
			// The CRLF ends the file data, and the boundary with a trailing "--" closes the whole
			// multipart body.
			dos.write(LINE_END.getBytes("UTF-8"));
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			// Reading the response code waits for the server's answer; only 200 counts as success
			// and delivers the body text.
			int res = conn.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK) {
				String result = read(conn.getInputStream());
				sendDone(l, UPLOAD_SUCCESS_CODE, result);
			} else {
				sendDone(l, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
			}
		} catch (IOException e) {
			// Timeouts and connection or file errors all end up here as code 4; the finally block
			// below still disconnects.
			Log.e(TAG, "upload failed", e);
			sendDone(l, UPLOAD_IO_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Drains the stream into memory, closes it even on failure, and decodes the bytes as UTF-8.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * A null listener is checked on the main thread, so callbacks are dropped when none was set.
	 */
	private void sendDone(final OnUploadProcessListener l, final int responseCode, final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onUploadDone(responseCode, message);
				}
			}
		});
	}

	/**
	 * 上传过程的回调，均在主线程
	 */
	public static interface OnUploadProcessListener {
		/**
		 * 开始上传，fileSize 为文件字节数
		 */
		void initUpload(int fileSize);

		/**
		 * 已上传 uploadSize 字节
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * 上传结束，见类说明中的 responseCode
		 */
		void onUploadDone(int responseCode, String message);
	}
}
