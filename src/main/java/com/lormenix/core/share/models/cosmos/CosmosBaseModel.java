package com.lormenix.core.share.models.cosmos;

import android.content.Context;

import com.lormenix.cosmos.core.client.CosmosClient;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;

import java.util.Map;

/**
 * Base of the cosmos models: sends commands of the commerce domain (scommerce), of the config
 * domain, without a domain, and page views, through the cosmos client. The calls that take the
 * context carry the stored session cookies (the passport that login keeps).
 */
public class CosmosBaseModel {

	/**
	 * Passed to every call except executeWithoutDomain, and held for as long as the model lives.
	 */
	protected final Context context;

	public CosmosBaseModel(Context context) {
		this.context = context;
	}

	protected CosmosClient client() {
		return CosmosClient.getClient();
	}

	/**
	 * 执行商务域（scommerce）的命令
	 */
	protected void execute(String command, Map<String, Object> params, CosmosHttpResponseHandler handler) {
		client().execute(context, CosmosConstants.DOMAIN, command, params, handler);
	}

	/**
	 * 执行配置域（config）的命令
	 */
	protected void executeInConfig(String command, Map<String, Object> params, CosmosHttpResponseHandler handler) {
		client().execute(context, CosmosConstants.CONFIG_DOMAIN, command, params, handler);
	}

	protected void executeWithoutDomain(String command, Map<String, Object> params,
			CosmosHttpResponseHandler handler) {
		// Takes no context, so no stored session cookies go with this call.
		client().executeWithoutDomain(command, params, handler);
	}

	/**
	 * 请求页面
	 */
	protected void view(String pageName, Map<String, Object> params, CosmosHttpResponseHandler handler) {
		client().view(context, pageName, params, handler);
	}

	/**
	 * 请求页面并执行商务域的命令
	 */
	protected void viewAndExecute(String pageName, String command, Map<String, Object> params,
			CosmosHttpResponseHandler handler) {
		client().viewAndExecute(context, pageName, CosmosConstants.DOMAIN, command, params, handler);
	}

	/**
	 * Cancels on the client returned by getClient(), the same lookup every call here uses, not on
	 * one chosen request.
	 */
	public void cancelRequest() {
		client().cancelRequest();
	}
}
