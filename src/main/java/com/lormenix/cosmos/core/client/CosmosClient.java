/*
 * Defines the request API for the Cosmos server and a lazily built shared instance returned by
 * getClient. The holder class builds a DefaultCosmosClient and sets its servicePort on first
 * access, so every caller of getClient shares that one object and its port value.
 */
package com.lormenix.cosmos.core.client;

import android.content.Context;

import com.lormenix.cosmos.core.client.constants.Constants;

import java.util.Map;

/**
 * 与cosmos交互客户端抽象类
 */
public abstract class CosmosClient {
	/**
	 * DefaultCosmosClient passes this as the request URL on every call; the constructor leaves it
	 * null, and only the holder-built instance gets the default.
	 */
	protected String servicePort = null;
	
	/**
	 * The JVM initializes this class, and so builds CLIENT, only on the first getClient call, and
	 * does it once even when several threads call first at the same time.
	 */
	private static class CosmosClientHolder {
		
		private static final CosmosClient CLIENT = buildClient();
		
		private static CosmosClient buildClient(){
			CosmosClient client = new DefaultCosmosClient();
			client.servicePort = Constants.DEFAULT_SERVICE_PORT;
			return client;
		}
	}
	
	protected CosmosClient(){}
	
	public static CosmosClient getClient(){
		return CosmosClientHolder.CLIENT;
	}
	
    /**
     * @param domain
     * @param command
     * @param params 参数1：domain；参数2：command；参数3-：根据实际情况而定
     * @param cosHttpResHandler
     */
    public abstract void execute(String domain, String command, Map<String, Object> params, CosmosHttpResponseHandler cosHttpResHandler);
    
    /**
     * In DefaultCosmosClient the Context overloads attach a persistent cookie store before
     * sending.
     */
    public abstract void execute(Context context, String domain, String command, Map<String, Object> params, CosmosHttpResponseHandler cosHttpResHandler);
    
    /**
     * Like execute, but only the command is sent, with no domain parameter.
     */
    public abstract void executeWithoutDomain(String command, Map<String, Object> params, CosmosHttpResponseHandler cosHttpResHandler);
	
    public abstract void execute(Context context, String path, CosmosHttpResponseHandler cosHttpResHandler);

    public abstract void view(String pageName, Map<String, Object> params, CosmosHttpResponseHandler cosHttpResHandler);

    public abstract void view(Context context, String pageName, Map<String, Object> params, CosmosHttpResponseHandler cosHttpResHandler);

    public abstract void viewAndExecute(String pageName, String domain, String command, Map<String, Object> params, CosmosHttpResponseHandler cosHttpResHandler);
    
    public abstract void viewAndExecute(Context context, String pageName, String domain, String command, Map<String, Object> params, CosmosHttpResponseHandler cosHttpResHandler);
    
    public abstract void get(Map<String, Object> params, CosmosHttpResponseHandler cosRes);
    
    public abstract void get(Context context, Map<String, Object> params, CosmosHttpResponseHandler cosRes);
    
    public abstract void post(Map<String, Object> params, CosmosHttpResponseHandler cosRes);
    
    public abstract void post(Context context, Map<String, Object> params, CosmosHttpResponseHandler cosRes);
    
    public abstract void put(Map<String, Object> params, CosmosHttpResponseHandler cosRes);
    
    public abstract void put(Context context, Map<String, Object> params, CosmosHttpResponseHandler cosRes);
    
    public abstract void delete(Map<String, Object> params, CosmosHttpResponseHandler cosRes);
    
    public abstract void delete(Context context, Map<String, Object> params, CosmosHttpResponseHandler cosRes);
    
    /**
     * In DefaultCosmosClient this cancels every request on the shared HTTP client, not just this
     * caller's.
     */
    public abstract void cancelRequest();
}
