/*
 * Runs one HTTP request as an AsyncTask. onPreExecute reports the start, doInBackground builds the
 * URL or form body from NetRequest, sends the stored cookie, saves any new one and reads the text
 * answer, and onPostExecute hands the result and outcome type back to the callback. The background
 * step also sleeps until the interface's minimum time has passed, so even a fast answer is
 * delivered no sooner than getMinTime.
 */
package com.fwrestnet;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.galnevan.framework.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 发送一个请求：onPreExecute 调 onNetStart，后台按接口的地址、方式、超时发送，onPostExecute 调 onNetEnd
 */
public class RestSyncTask extends AsyncTask<Void, Void, NetResponse> {
	public static final int NET_SUCCESS = 1;
	public static final int NET_TIMEOUT = 2;
	public static final int NET_ERROR = 3;

	protected final Context mContext;
	protected final NetApi mApi;
	protected final NetRequest mRequest;
	protected final String mAction;
	protected final NetCallBack mCallBack;
	/**
	 * Starts as NET_ERROR and changes only on a 200 answer or a timeout, so every other outcome
	 * reports an error.
	 */
	private int mType = NET_ERROR;

	public RestSyncTask(Context c, NetApi api, NetRequest request, String action, NetCallBack callBack) {
		mContext = c;
		mApi = api;
		mRequest = request;
		mAction = action;
		mCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		if (mCallBack != null) {
			mCallBack.onNetStart(mAction);
		}
	}

	@Override
	protected NetResponse doInBackground(Void... params) {
		long start = SystemClock.uptimeMillis();
		NetResponse response = new NetResponse();
		try {
			// Entries with null values are left out before the method is chosen, so they are sent
			// neither in the URL nor in the form.
			String query = encode(mRequest.getHttpParams());
			boolean post = mApi.getNetMethod() == NetMethod.GET_POST;
			String path = mApi.getPath();
			if (!post && query.length() > 0) {
				path += (path.contains("?") ? "&" : "?") + query;
			}
			if (mApi.isLog()) {
				Log.i("RestNet", path + (post ? " POST " + query : ""));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(mApi.getTimeOut());
			conn.setReadTimeout(mApi.getTimeOut());
			// Reads the cookie saved by an earlier response, so login state carries from one
			// request to the next.
			FwCookieStore cookies = new FwCookieStore(mContext);
			if (cookies.getCookie() != null) {
				conn.setRequestProperty("Cookie", cookies.getCookie());
			}
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// The cookie is stored whatever the status code, before the body is read.
			if (conn.getHeaderField("Set-Cookie") != null) {
				cookies.setCookie(conn.getHeaderField("Set-Cookie"));
			}
			if (code == HttpURLConnection.HTTP_OK) {
				response.body = read(conn.getInputStream());
				mType = NET_SUCCESS;
			} else {
				// A non-200 answer leaves body null and puts the error text with the code in
				// brackets in statusDesc.
				response.statusDesc = mContext.getString(R.string.fm_net_call_error) + "(" + code + ")";
			}
			conn.disconnect();
		} catch (SocketTimeoutException e) {
			mType = NET_TIMEOUT;
			response.statusDesc = mContext.getString(R.string.fm_net_call_timeout);
		} catch (Exception e) {
			e.printStackTrace();
			response.statusDesc = mContext.getString(R.string.fm_net_call_error);
		}
		// Pads short requests: with a minimum of 500 ms and 200 ms spent, the task sleeps 300 ms;
		// if the request already took longer, there is no wait.
		long rest = mApi.getMinTime() - (SystemClock.uptimeMillis() - start);
		if (rest > 0) {
			SystemClock.sleep(rest);
		}
		return response;
	}

	@Override
	protected void onPostExecute(NetResponse result) {
		if (mCallBack != null) {
			mCallBack.onNetEnd(mAction, mType, result);
		}
	}

	/**
	 * Keys and values are form-encoded in UTF-8 (a space becomes '+') and joined with '&', with no
	 * leading separator.
	 */
	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
