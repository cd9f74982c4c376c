// Stand-in for the second microblog SDK's sign-in page (com.tencent.weibo.sdk.android.component.Authorize), written for this app's callers.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;

/**
 * The sign-in page the app opens when the SDK reports the client app missing or too old. The
 * stand-in's AuthHelper signs in without a client app and never reports that, so this page is
 * never opened; it is here because the app names it.
 */
public class Authorize extends Activity {
}
