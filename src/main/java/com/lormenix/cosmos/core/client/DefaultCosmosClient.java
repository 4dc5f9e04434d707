/*
 * Sends Cosmos requests through one static AsyncHttpClient to the URL held in servicePort. The
 * execute, view, viewAndExecute and executeWithoutDomain methods write their routing values into
 * the caller's parameter map and then hand it to post. The verb methods convert the map with build
 * and pass the handler straight to the library. Overloads taking a Context first attach a
 * PersistentCookieStore to the shared client, which then applies to later requests too, including
 * ones sent without a Context.
 */
package com.lormenix.cosmos.core.client;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认与cosmos交互客户端类
 */
public class DefaultCosmosClient extends CosmosClient {

	/**
	 * Static, so every instance and every cancelRequest share this one client and its cookie
	 * store.
	 */
	private static final AsyncHttpClient CLIENT = buildClient();

	private static AsyncHttpClient buildClient() {
		return new AsyncHttpClient();
	}

	@Override
	public void execute(Context context, String domain, String command, Map<String, Object> params,
			CosmosHttpResponseHandler cosHttpResHandler) {
		// A null map is replaced because routing keys are added below. A non-null map is changed
		// in place, so a caller that reuses it will resend these keys, and any caller key named
		// "domain" or "command" is overwritten.
		if(params == null){
			params = new HashMap<String, Object>();
		}
		// The log lists parameter names only, never values, and is built before the routing keys
		// are added; two keys give something like "a&b&", in the map's iteration order.
		String log = "";
		for(Map.Entry<String, Object> entry : params.entrySet()){
			log += entry.getKey()+"&";
		}
		Log.i("RestNet", "command:\nhttp://203.0.113.10:88/cosmos.json?domain="+domain+"&command="+command+"&"+log);
		
		params.put("domain", domain);
		params.put("command", command);
    	post(context, params, cosHttpResHandler);
	}
	
	@Override
	public void execute(String domain, String command, Map<String, Object> params,
			CosmosHttpResponseHandler cosHttpResHandler) {
		if(params == null){
			params = new HashMap<String, Object>();
		}
		String log = "";
		for(Map.Entry<String, Object> entry : params.entrySet()){
			log += entry.getKey()+"&";
		}
		Log.i("RestNet", "command:\nhttp://203.0.113.10:88/cosmos.json?domain="+domain+"&command="+command+"&"+log);
		
		params.put("domain", domain);
		params.put("command", command);
    	post(params, cosHttpResHandler);
	}

	/**
	 * Same preparation as execute, but the routing key is "cosmosPageName".
	 */
	@Override
	public void view(Context context, String pageName, Map<String, Object> params, CosmosHttpResponseHandler cosHttpResHandler){
		if(params == null){
			params = new HashMap<String, Object>();
		}
		String log = "";
		for(Map.Entry<String, Object> entry : params.entrySet()){
			log += entry.getKey()+"&";
		}
		Log.i("RestNet", "page:\nhttp://203.0.113.10:88/cosmos.json?cosmosPageName="+pageName+"&"+log);
		
		params.put("cosmosPageName", pageName);
        post(context, params, cosHttpResHandler);
	}
	
	
	@Override
	public void view(String pageName,Map<String, Object>  params, CosmosHttpResponseHandler cosHttpResHandler) {
		if(params == null){
			params = new HashMap<String, Object>();
		}
		String log = "";
		for(Map.Entry<String, Object> entry : params.entrySet()){
			log += entry.getKey()+"&";
		}
		Log.i("RestNet", "page:\nhttp://203.0.113.10:88/cosmos.json?cosmosPageName="+pageName+"&"+log);
		
		params.put("cosmosPageName", pageName);
        post(params, cosHttpResHandler);
	}

	/**
	 * Both routings go in one request, so a reply carrying both objects reaches the handler as one
	 * Result and one Page together.
	 */
	@Override
	public void viewAndExecute(Context context, String pageName, String domain, String command, Map<String, Object> params,
			CosmosHttpResponseHandler cosHttpResHandler) {
		if(params == null){
			params = new HashMap<String, Object>();
		}
		String log = "";
		for(Map.Entry<String, Object> entry : params.entrySet()){
			log += entry.getKey()+"&";
		}
		Log.i("RestNet", "page+command:\nhttp://203.0.113.10:88/cosmos.json?cosmosPageName="+pageName+"&domain="+domain+"&command="+command+"&"+log);
		
		params.put("cosmosPageName", pageName);
		params.put("domain", domain);
		params.put("command", command);
        post(context, params, cosHttpResHandler);
	}
	
	@Override
	public void viewAndExecute(String pageName, String domain, String command, Map<String, Object> params,
			CosmosHttpResponseHandler cosHttpResHandler) {
		if(params == null){
			params = new HashMap<String, Object>();
		}
		String log = "";
		for(Map.Entry<String, Object> entry : params.entrySet()){
			log += entry.getKey()+"&";
		}
		Log.i("RestNet", "page+command:\nhttp://203.0.113.10:88/cosmos.json?cosmosPageName="+pageName+"&domain="+domain+"&command="+command+"&"+log);
		
		params.put("cosmosPageName", pageName);
		params.put("domain", domain);
		params.put("command", command);
        post(params, cosHttpResHandler);
	}
	
	/**
	 * Unlike the routing methods, the verb methods add nothing to params; a null map sends an
	 * empty parameter set via build.
	 */
	@Override
	public void get(Context context, Map<String, Object> params, CosmosHttpResponseHandler cosRes) {
		cookieStore(context);
		CLIENT.get(context, servicePort, build(params), cosRes);
	}
	
	@Override
	public void get(Map<String, Object> params, CosmosHttpResponseHandler cosRes){
		CLIENT.get(servicePort, build(params), cosRes);
	}
	
	@Override
	public void post(Context context, Map<String, Object> params, CosmosHttpResponseHandler cosRes){
		cookieStore(context);
		CLIENT.post(context, servicePort, build(params), cosRes);
	}
	
	@Override
	public void post(Map<String, Object> params, CosmosHttpResponseHandler cosRes){
		CLIENT.post(servicePort, build(params), cosRes);
	}
	
	@Override
	public void put(Context context, Map<String, Object> params, CosmosHttpResponseHandler cosRes){
		cookieStore(context);
		CLIENT.put(context, servicePort, build(params), cosRes);
	}
	
	@Override
	public void put(Map<String, Object> params, CosmosHttpResponseHandler cosRes){
		CLIENT.put(servicePort, build(params), cosRes);
	}
	
	@Override
	public void delete(Context context, Map<String, Object> params, CosmosHttpResponseHandler cosRes){
		cookieStore(context);
		// The null before the parameters fills the headers argument of the library's delete
		// overload.
		CLIENT.delete(context, servicePort, null, build(params), cosRes);
	}
	
	@Override
	public void delete(Map<String, Object> params, CosmosHttpResponseHandler cosRes){
    	CLIENT.delete(null, servicePort, null, build(params), cosRes);
	}
	
	/**
	 * Copies each entry through the Object overload of put, so the library chooses the encoding by
	 * the value's runtime type.
	 */
	protected RequestParams build(Map<String, Object> pms){
		RequestParams params = new RequestParams();
		if (pms != null) {
			for (Map.Entry<String, Object> entry : pms.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		return params;
	}
	
	/**
	 * Each call creates a new store and replaces the previous one on the shared client; the store
	 * is backed by the Context, so cookies carry over between requests and app runs.
	 */
	protected void cookieStore(Context context){
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		CLIENT.setCookieStore(cookieStore);
	}

	/**
	 * Sends only "command", with no "domain" key.
	 */
	@Override
	public void executeWithoutDomain(String command, Map<String, Object> params,
			CosmosHttpResponseHandler cosHttpResHandler) {
		if(params == null){
			params = new HashMap<String, Object>();
		}
		String log = "";
		for(Map.Entry<String, Object> entry : params.entrySet()){
			log += entry.getKey()+"&";
		}
		Log.i("RestNet", "command:\nhttp://203.0.113.10:88/cosmos.json?command="+command+"&"+log);
		
		params.put("command", command);
    	post(params, cosHttpResHandler);		
	}

	/**
	 * Passes false, so requests already running are not interrupted.
	 */
	@Override
	public void cancelRequest() {
		CLIENT.cancelAllRequests(false);
	}

	@Override
	public void execute(Context context, String path, CosmosHttpResponseHandler cosHttpResHandler) {
		
	}

}
