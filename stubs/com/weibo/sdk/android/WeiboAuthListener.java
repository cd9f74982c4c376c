// Stand-in for the microblog SDK's WeiboAuthListener (com.weibo.sdk.android), written for this app's callers.
package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Told how a sign-in ended. onComplete gets "access_token", "expires_in" (seconds) and "uid".
 */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
