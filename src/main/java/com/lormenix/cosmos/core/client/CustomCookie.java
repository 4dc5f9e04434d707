/*
 * Fixes the domain and path when the cookie is built, so a caller only supplies the name and
 * value.
 */
package com.lormenix.cosmos.core.client;

import com.lormenix.cosmos.core.client.constants.Constants;

import java.net.URI;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 写入本地 cookie 库的 cosmos 会话 cookie：属于 cosmos 服务器的主机，对其所有路径有效
 */
public class CustomCookie extends BasicClientCookie {

	private static final long serialVersionUID = 1L;

	public CustomCookie(String name, String value) {
		super(name, value);
		// The domain is only the host parsed from the service address, and a malformed address
		// makes URI.create throw here.
		setDomain(URI.create(Constants.DEFAULT_SERVICE_PORT).getHost());
		setPath("/");
	}
}
