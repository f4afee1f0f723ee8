// Stand-in for the push service SDK's alias callback (cn.jpush.android.api); the push service can't be had here.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answers a {@link JPushInterface#setAlias} call. Code 0 means the alias was set.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
