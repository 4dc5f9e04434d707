// Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback: the answer to a request
// that sets the alias and tags of this device (see JPushInterface).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** Called on the main thread when the request is done, code 0 on success. */
	void gotResult(int code, String alias, Set<String> tags);
}
