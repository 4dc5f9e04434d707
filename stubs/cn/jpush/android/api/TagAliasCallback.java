// Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback: the answer to a request
// that sets the alias and tags of this device (see JPushInterface).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/**
	 * Called on the main thread when the request is done. code is 0 on success, otherwise one of
	 * the SDK's 6xxx error codes; alias and tags are the ones the request carried.
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
