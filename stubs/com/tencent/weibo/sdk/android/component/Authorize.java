// Stand-in for the second microblog SDK's sign-in page (com.tencent.weibo.sdk.android.component.Authorize), written for this app's callers.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.TencentUtil;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * The sign-in page opened when no client app can sign in. It shows nothing: it signs in the
 * local user, saves the token where TencentUtil.getSharePersistent reads it, and closes.
 */
public class Authorize extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiboToken token = AuthHelper.localToken(Long.valueOf(TencentUtil.getAppKey()));
        TencentUtil.saveSharePersistent(this, "ACCESS_TOKEN", token.accessToken);
        TencentUtil.saveSharePersistent(this, "EXPIRES_IN", String.valueOf(token.expiresIn));
        TencentUtil.saveSharePersistent(this, "OPEN_ID", token.openID);
        TencentUtil.saveSharePersistent(this, "REFRESH_TOKEN", "");
        TencentUtil.saveSharePersistent(this, "CLIENT_ID", TencentUtil.getAppKey());
        TencentUtil.saveSharePersistent(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
        setResult(RESULT_OK);
        finish();
    }
}
